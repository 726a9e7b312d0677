/*
 * Opens the local SQLite database that holds one row per installable game, and creates the
 * installmanager table the first time the database is opened.
 */
package com.solravia.activity.install;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class InstallDbHelper extends SQLiteOpenHelper {
	// sqlite 数据库名
	private static final String DATABASE_NAME     = "install";
	// 数据库版本号
	private static final int  	DATABASE_VERSION  = 1;
	
	private static final String TAG = "InstallDBHelper";
	
	public InstallDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表：安装管理
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS installmanager(");
		sql.append("gameName VARCHAR, ");
		sql.append("gamePlatform VARCHAR, ");
		sql.append("gamePath VARCHAR, ");
		sql.append("gameIcon VARCHAR, ");
		sql.append("gameSize VARCHAR, ");
		sql.append("gamePackage VARCHAR, ");
		// gameId is the primary key, so inserting a second row with the same id fails;
		// InstallDbManager deletes any old row before each insert.
		sql.append("gameId VARCHAR PRIMARY KEY");
		sql.append(")");
		Log.d(TAG, sql.toString());
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
