/*
 * Stands in for the emulator engine's loading: NativeActivity.onCreate loads the engine's native
 * library (meta-data android.app.lib_name), which does not exist on the JVM. This Robolectric
 * shadow runs Activity.onCreate in its place, so a NativeActivity subclass runs create..destroy.
 * The engine starting here begins a new record of its entry point calls (ShadowRetroEngine.calls).
 * Enable with @Config(shadows = {ShadowNativeActivity.class, ShadowRetroEngine.class}).
 */
package engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import host.FinishToParent;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends FinishToParent {

	@RealObject
	NativeActivity nativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		ShadowRetroEngine.calls.clear();
		// Only Activity.onCreate runs; the real NativeActivity also loads native code here.
		reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
