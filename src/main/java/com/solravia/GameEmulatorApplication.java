/*
 * Application subclass that publishes itself as a static singleton on creation, initialises an SDK
 * and AppUtils, then creates a cache directory and tries to make it and a save-state directory
 * world-accessible. It also keeps a category page number that other code shares through
 * getInstance.
 */
package com.solravia;

import android.app.Application;

import com.solravia.util.AppUtils;
import com.qihoo.gamehome.sdk.core.init.SdkInitializer;

import java.io.File;

public class GameEmulatorApplication extends Application {

	private static GameEmulatorApplication instance = null;
	private int categoryPage = 0;

	/**
	 * Returns null until onCreate has run.
	 */
	public static GameEmulatorApplication getInstance() {
		return instance;
	}

	private void grantDirectoryPermissions() {
		// Both folders sit beside files/ in the app's private data directory.
		String dataPath = this.getFilesDir().getParent() + File.separator + ".cachedata";
		String savePath = this.getFilesDir().getParent() + File.separator + "savestates";

		File dataDir = new File(dataPath);
		// Only the data directory is created here; savePath is not created.
		dataDir.mkdirs();

		// Argument lists, so no shell reads the paths; busybox comes last, as it may be missing.
		String[][] procCmd = new String[][] { { "chmod", "777", dataPath }, { "chmod", "777", savePath },
				{ "busybox", "chmod", "777", dataPath }, { "busybox", "chmod", "777", savePath } };
		try {
			// The catch wraps the whole loop, so the first command that throws skips all commands
			// after it, and the error is dropped.
			for (String[] command : procCmd)
				Runtime.getRuntime().exec(command);
		} catch (Exception e) {
		}
	}

	public void setCategoryPage(int value) {
		categoryPage = value;
	}

	public int getCategoryPage() {
		return categoryPage;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the SDK and AppUtils init so getInstance already works during the rest of
		// startup.
		instance = this;

		SdkInitializer.getInstance().init(getApplicationContext());
		AppUtils.init(this);
		grantDirectoryPermissions();
	}

}
