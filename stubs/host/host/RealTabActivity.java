// Host set-up for Robolectric: lets TabActivity find its own TabHost (see RealTabHost), and finish when a tab's
// screen hands its finish over (see FinishToParent).
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
