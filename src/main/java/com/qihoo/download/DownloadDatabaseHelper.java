/*
 * Creates the SQLite database named by dbName at version 1, holding a single manager table with
 * one row per downloadable app, including its download URL, status, progress and install flag.
 * onCreate runs the CREATE TABLE statement once when the database is first opened, and onUpgrade
 * leaves existing data untouched.
 */
package com.qihoo.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

	public static final String dbName = "download";

	private static final int dbVersion = 1;

	public DownloadDatabaseHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	public void onCreate(SQLiteDatabase db) {

		// softPackageName is the primary key, so SQLite rejects a second row with the same package
		// name even when softId differs.
		String sql = "CREATE TABLE IF NOT EXISTS manager(softId INTEGER, softName VARCHAR, softPackageName CHAR(64) PRIMARY KEY, softVersionCode INTEGER, softVersionName CHAR(32), softSize INTEGER, softLogo VARCHAR, softDownloadUrl VARCHAR, softDownloadStatus INTEGER, softDownloadProgress INTEGER, gamePlatform VARCHAR, gameScreenShot VARCHAR, gameDownloadProgress VARCHAR, time INTEGER, toInstall INTEGER)";
		Log.d("DownloadDBHelper", sql);
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {



	}


}
