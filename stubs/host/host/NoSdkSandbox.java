// Host set-up for Robolectric: a tab's child activity is never an SDK-sandbox activity. Robolectric's
// ActivityThread has no system context for the platform's own check, which LocalActivityManager reaches.
package host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSdkSandbox {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Ignores the intent, unlike the platform's check.
		return false;
	}
}
