// Host set-up for Robolectric: stands in for Activity.finish of a child activity (a tab's screen), which on the
// platform hands over to its parent (getParent().finishFromChild(child)), so that the parent finishes. Robolectric's
// activity shadow only marks the activity itself finished; the rest of that shadow is kept.
package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class FinishToParent extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Override
	@Implementation
	protected void finish() {
		Activity parent = ReflectionHelpers.getField(activity, "mParent");
		if (parent == null)
			super.finish();
		else
			parent.finishFromChild(activity);
	}
}
