/*
 * Stands in for the emulator engine (the native library of RetroActivityCamera) and its entry
 * points saveState, loadState, exitGame and resumeGame, which are native methods with no library
 * on the JVM. This Robolectric shadow records each call in order; exitGame ends the game as the
 * engine does, through the activity's onGarleTiaExit. A new engine run (ShadowNativeActivity's
 * onCreate) starts a new record. Declare no onCreate here: a shadow method of RetroActivityCamera
 * would replace the activity's own.
 * Enable with @Config(shadows = {ShadowNativeActivity.class, ShadowRetroEngine.class}).
 */
package engine;

import com.garletia.browser.retroactivity.RetroActivityCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(RetroActivityCamera.class)
public class ShadowRetroEngine extends ShadowNativeActivity {

	/** Entry points called since the engine started, by name, in order. */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void saveState() {
		calls.add("saveState");
	}

	@Implementation
	protected static void loadState() {
		calls.add("loadState");
	}

	@Implementation
	protected static void exitGame() {
		calls.add("exitGame");
		RetroActivityCamera.INSTANCE.onGarleTiaExit();
	}

	@Implementation
	protected static void resumeGame() {
		calls.add("resumeGame");
	}
}
