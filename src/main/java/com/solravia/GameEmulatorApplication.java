package com.solravia;

import android.app.Application;

import com.solravia.util.AppUtils;
import com.qihoo.gamehome.sdk.core.init.SdkInitializer;

import java.io.File;

public class GameEmulatorApplication extends Application {

	private static GameEmulatorApplication instance = null;
	private int counter = 0;

	public static GameEmulatorApplication getInstance() {
		return instance;
	}

	private void grantDirectoryPermissions() {
		String dataPath = this.getFilesDir().getParent() + File.separator + ".cachedata";
		String savePath = this.getFilesDir().getParent() + File.separator + "savestates";

		File dataDir = new File(dataPath);
		dataDir.mkdirs();

		String[] procCmd = new String[2];
		procCmd[0] = "chmod " + dataPath + " 777 && busybox chmod " + dataPath + " 777";
		procCmd[1] = "chmod " + savePath + " 777 && busybox chmod " + savePath + " 777";
		try {
			for (String command : procCmd)
				Runtime.getRuntime().exec(command);
		} catch (Exception e) {
		}
	}

	public void setCounter(int value) {
		counter = value;
	}

	public int getCounter() {
		return counter;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		SdkInitializer.getInstance().init(getApplicationContext());
		AppUtils.init(this);
		grantDirectoryPermissions();
	}

}
