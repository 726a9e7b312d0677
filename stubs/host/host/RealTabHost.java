// Host set-up for Robolectric: lets TabHost run its own code (tabs and their child activities) in place of
// Robolectric's default shadow, which only records the tab specs.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
