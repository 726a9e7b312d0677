/*
 * Shows ListItem objects as rows of one layout resource. getView reuses or inflates a row, then
 * fills whichever title, subtitle and icon views the layout has. isEnabled uses the same
 * availability flag, so unavailable rows cannot be selected.
 */
package com.garletia.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youxibang.gameemulator.R;

public final class ItemAdapter extends ArrayAdapter {
   private final Context context;
   private final int layoutResId;

   public ItemAdapter(Context context, int layoutResId) {
      super(context, layoutResId);
      this.context = context;
      this.layoutResId = layoutResId;
   }
   
   @Override
   public boolean isEnabled(int position) {
	   // Every item added to this adapter must be a ListItem; any other type fails here with a
	   // ClassCastException.
	   ListItem item = (ListItem) getItem(position);
	   return item.isAvailable();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;

      // A recycled row is refilled as it is. A new row is inflated with the parent's layout params
      // but not attached, because the list adds the returned view itself.
      if (rowView == null) {
         LayoutInflater inflater = LayoutInflater.from(context);
         rowView = inflater.inflate(layoutResId, parent, false);
      }

      ListItem item = (ListItem) getItem(position);
      boolean available = item.isAvailable();

      // Each view is looked up by id and skipped when the layout lacks it.
      TextView nameText = (TextView) rowView.findViewById(R.id.name);
      if (nameText != null) {
         nameText.setText(item.getTitle());
         nameText.setEnabled(available);
      }

      TextView subNameText = (TextView) rowView.findViewById(R.id.sub_name);
      if (subNameText != null) {
         String subtitle = item.getSubtitle();
         // A null subtitle hides the view, so a recycled row shows no earlier text.
         if (subtitle != null) {
            subNameText.setVisibility(View.VISIBLE);
            subNameText.setEnabled(item.isAvailable());
            subNameText.setText(subtitle);
         } else {
            subNameText.setVisibility(View.GONE);
         }
      }
      
      final ImageView iconImage = (ImageView) rowView.findViewById(R.id.icon);

      if (iconImage != null) {
         if (available) {
            int iconResId = item.getIconResId();
            // A nonzero resource id takes precedence. With 0 the drawable is used, and a null
            // drawable leaves the icon blank.
            if (iconResId != 0) {
               iconImage.setImageResource(iconResId);
            } else {
               iconImage.setImageDrawable(item.getIcon());
            }
         } else {
            // Clearing the image also removes an icon left over from a recycled row.
            iconImage.setImageDrawable(null);
         }
      }

      return rowView;
   }
   
   
}
