// Host set-up for Robolectric: lets TabHost.TabSpec run its own code (see RealTabHost).
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
