// Host set-up for Robolectric: lets TabActivity find its own TabHost (see RealTabHost).
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
