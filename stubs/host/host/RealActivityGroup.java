// Host set-up for Robolectric: lets ActivityGroup run its own code (its current activity is its
// LocalActivityManager's) and keeps FinishToParent for the activities that hold tabs (see RealTabActivity).
package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

@Implements(ActivityGroup.class)
public class RealActivityGroup extends FinishToParent {
}
