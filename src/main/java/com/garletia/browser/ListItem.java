/*
 * Row data the adapter reads: availability, texts and an icon source.
 */
package com.garletia.browser;

import android.graphics.drawable.Drawable;

interface ListItem {
   boolean isAvailable();
   String getTitle();
   String getSubtitle();
   int getIconResId();
   Drawable getIcon();
}
