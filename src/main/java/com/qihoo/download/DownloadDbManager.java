/*
 * Stores download tasks as rows of the manager table, which the queries look up by softId or
 * package name, and rebuilds SoftInfo objects from those rows. The database helper is a static
 * field set by init. getTaskById, getTaskByPackageName, getAllTasks and getTasksMappedById create
 * it on demand, but addDownloadTask, updateTaskStatus, deleteTask and getNextTaskByStatus use it
 * as is, so init must run before any of those. Each public instance method is synchronized on the
 * single instance and opens and closes the database within the call. Writes run inside a
 * transaction.
 */
package com.qihoo.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solravia.GameEmulatorApplication;
import com.solravia.soft.SoftInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadDbManager {
	/**
	 * Static and shared through the single instance. It stays null until init is called, either
	 * directly or through one of the getters that call it.
	 */
	private static DownloadDatabaseHelper dbHelper;
	private static DownloadDbManager instance;

	private DownloadDbManager() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still produce one instance.
	 */
	public static synchronized DownloadDbManager getInstance() {
		if (instance == null) {
			instance = new DownloadDbManager();
		}
		return instance;
	}

	/**
	 * setTransactionSuccessful runs only after execSQL returns, so a throwing statement is rolled
	 * back by endTransaction. The database is closed after each statement.
	 */
	private synchronized void executeSql(String sql, Object[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Returns true when a new row is written: either no row had this softId, or the stored version
	 * name or size no longer matched, so the old row is deleted and replaced. Returns false when
	 * the stored row matches, and in that case only a stored status of 5 is changed to 1.
	 */
	public synchronized boolean addDownloadTask(SoftInfo item) {
		String deleteSql = null;
		Object[] deleteArgs = null;
		String querySql = "select * from manager where softId = ?";
		Log.v("DownloadDBManager", "addDownloadTask = " + querySql);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(querySql, new String[] { String.valueOf(item.getSoftId()) });
		String addSql = null;
		Object[] addArgs = null;
		boolean needAdd = true;

		// Only the first row with this softId is compared.
		if (cursor.moveToNext()) {
			// matching
			String localVersion = cursor.getString(cursor
					.getColumnIndex("softVersionName"));
			long localSize = cursor.getLong(cursor
					.getColumnIndex("softSize"));
			long localStatus = cursor.getInt(cursor
					.getColumnIndex("softDownloadStatus"));
			if (!localVersion.equals(item.getVersionName())
					|| !item.matchesSize(localSize)) {
				deleteSql = "delete from manager where softId = ?";
				deleteArgs = new Object[] { String.valueOf(item.getSoftId()) };
				Log.v("DownloadDBManager", "addDownloadTask = " + deleteSql);
			} else {
				needAdd = false;
				if (localStatus == 5) {
					addSql = "update manager set softDownloadStatus = " + 1
							+ " where softId = ?";
					addArgs = new Object[] { String.valueOf(item.getSoftId()) };
					Log.v("DownloadDBManager", "addDownloadTask = " + addSql);
				}
			}
		}
		cursor.close();
		if (needAdd) {
			int downloadStatus = item.getDownloadStatus();
			// The status is raised on the item before the insert text is built, because the insert
			// reads item.getDownloadStatus().
			if (downloadStatus == 0) {
				downloadStatus = 1;
				item.setDownloadStatus(downloadStatus);
			}
			// The key is the package name, so a row of that package under another soft id is
			// replaced.
			addSql = "insert or replace into manager ("
					+ "softId, "
					+ "softName, "
					+ "softPackageName, "
					+ "softVersionCode, "
					+ "softVersionName, "
					+ "softSize, "
					+ "softLogo, "
					+ "softDownloadUrl, "
					+ "softDownloadStatus, "
					+ "softDownloadProgress, "
					+ "gamePlatform, "
					+ "gameScreenShot, "
					+ "gameDownloadProgress, "
					+ "time, "
					+ "toInstall) " + "values ("
					+ "?, " + "?, " + "?, "
					+ item.getVersionCode() + ", " + "?, "
					+ item.getApkSize() + ", "
					+ "?, " + "?, "
					+ item.getDownloadStatus() + ", "
					+ item.getDownloadProgress() + ", "
					+ "?, " + "?, " + "?, "
					+ System.currentTimeMillis() + ", "
					+ item.getToInstall() + ")";
			// Order must match the nine placeholders: softId, softName, softPackageName,
			// softVersionName, softLogo, softDownloadUrl, gamePlatform, gameScreenShot,
			// gameDownloadProgress. Numeric values are concatenated into the text instead. The
			// description is stored in the gameDownloadProgress column, and every reader maps that
			// column back to description.
			addArgs = new Object[] {
					String.valueOf(item.getSoftId()),
					String.valueOf(item.getSoftName()),
					String.valueOf(item.getPackageName()),
					String.valueOf(item.getVersionName()),
					String.valueOf(item.getLogoUrl()),
					String.valueOf(item.getDownloadUrl()),
					String.valueOf(item.getPlatform()),
					String.valueOf(item.getScreenshot()),
					String.valueOf(item.getDescription()) };

			Log.v("DownloadDBManager", "addDownloadTask = " + addSql);
		}
		// The delete and the insert share one transaction, so either both apply or neither does.
		if (deleteSql != null || addSql != null) {
			db.beginTransaction();
			try {
				if (deleteSql != null) {
					db.execSQL(deleteSql, deleteArgs);
				}
				if (addSql != null) {
					db.execSQL(addSql, addArgs);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		db.close();
		return needAdd;
	}

	/**
	 * Status and progress are concatenated into the statement and only the id is bound. If no row
	 * has this id, nothing changes.
	 */
	public synchronized void updateTaskStatus(String taskId, int status, int progress) {
		String updateSql = "update manager set "
				+ "softDownloadStatus = " + status + ", "
				+ "softDownloadProgress = " + progress
				+ " where softId = ?";
		Log.v("DownloadDBManager", "updateTaskStatus = " + updateSql);
		executeSql(updateSql, new Object[] { String.valueOf(taskId) });
	}

	public synchronized void deleteTask(String taskId) {
		String delSql = "delete from manager where softId = ?";
		Log.v("DownloadDBManager", "delete = " + delSql);
		executeSql(delSql, new Object[] { String.valueOf(taskId) });
	}

	/**
	 * Returns null when no row matches. If several rows share the id, the loop overwrites task and
	 * the last row wins.
	 */
	public synchronized SoftInfo getTaskById(String id) {
		if( dbHelper == null ){
			init(GameEmulatorApplication.getInstance());
		}
		SoftInfo task = null;
		String querySql = "select * from manager where softId = ?";
		Log.v("DownloadDBManager", "getOneTask = " + querySql);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(querySql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				task = new SoftInfo();
				task.setSoftId(cursor.getString(cursor
						.getColumnIndex("softId")));
				task.setSoftName(cursor.getString(cursor
						.getColumnIndex("softName")));
				task.setPackageName(cursor.getString(cursor
						.getColumnIndex("softPackageName")));
				task.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("softVersionCode")));
				task.setVersionName(cursor.getString(cursor
						.getColumnIndex("softVersionName")));
				task.setApkSize(cursor.getLong(cursor
						.getColumnIndex("softSize")));
				task.setLogoUrl(cursor.getString(cursor
						.getColumnIndex("softLogo")));
				task.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex("softDownloadUrl")));
				task.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("softDownloadStatus")));
				task.setDownloadProgress(cursor.getInt(cursor
						.getColumnIndex("softDownloadProgress")));
				task.setPlatform(cursor.getString(cursor
						.getColumnIndex("gamePlatform")));
				// Mirrors the insert, which stores the description in this column.
				task.setDescription(cursor.getString(cursor
						.getColumnIndex("gameDownloadProgress")));
				task.setScreenshot(cursor.getString(cursor
						.getColumnIndex("gameScreenShot")));
				task.setToInstall(cursor.getInt(cursor
						.getColumnIndex("toInstall")));
			}
			cursor.close();
		}

		db.close();
		return task;
	}

	/**
	 * Same mapping as getTaskById, but matched on package name. It returns null when no row
	 * matches, and the last row when several do.
	 */
	public synchronized SoftInfo getTaskByPackageName(String pkgName) {
		if( dbHelper == null ){
			init(GameEmulatorApplication.getInstance());
		}
		SoftInfo task = null;
		String querySql = "select * from manager where softPackageName = ?";
		Log.v("DownloadDBManager", "getOneTask = " + querySql);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(querySql, new String[] { String.valueOf(pkgName) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				task = new SoftInfo();
				task.setSoftId(cursor.getString(cursor
						.getColumnIndex("softId")));
				task.setSoftName(cursor.getString(cursor
						.getColumnIndex("softName")));
				task.setPackageName(cursor.getString(cursor
						.getColumnIndex("softPackageName")));
				task.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("softVersionCode")));
				task.setVersionName(cursor.getString(cursor
						.getColumnIndex("softVersionName")));
				task.setApkSize(cursor.getLong(cursor
						.getColumnIndex("softSize")));
				task.setLogoUrl(cursor.getString(cursor
						.getColumnIndex("softLogo")));
				task.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex("softDownloadUrl")));
				task.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("softDownloadStatus")));
				task.setDownloadProgress(cursor.getInt(cursor
						.getColumnIndex("softDownloadProgress")));
				task.setPlatform(cursor.getString(cursor
						.getColumnIndex("gamePlatform")));
				task.setDescription(cursor.getString(cursor
						.getColumnIndex("gameDownloadProgress")));
				task.setScreenshot(cursor.getString(cursor
						.getColumnIndex("gameScreenShot")));
				task.setToInstall(cursor.getInt(cursor
						.getColumnIndex("toInstall")));
			}
			cursor.close();
		}

		db.close();
		return task;
	}
	

	/**
	 * Rows are sorted by time ascending and the loop breaks after the first row, so this returns
	 * the oldest task with the given status, or null if there is none.
	 */
	public synchronized SoftInfo getNextTaskByStatus(int status) {
		SoftInfo task = null;
		String querySql = "select * from manager where "
				+ "softDownloadStatus = " + status + " order by "
				+ "time ASC";
		Log.v("DownloadDBManager", "getNextSameStatusTask = " + querySql);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(querySql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				task = new SoftInfo();
				task.setSoftId(cursor.getString(cursor
						.getColumnIndex("softId")));
				task.setSoftName(cursor.getString(cursor
						.getColumnIndex("softName")));
				task.setPackageName(cursor.getString(cursor
						.getColumnIndex("softPackageName")));
				task.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("softVersionCode")));
				task.setVersionName(cursor.getString(cursor
						.getColumnIndex("softVersionName")));
				task.setApkSize(cursor.getLong(cursor
						.getColumnIndex("softSize")));
				task.setLogoUrl(cursor.getString(cursor
						.getColumnIndex("softLogo")));
				task.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex("softDownloadUrl")));
				task.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("softDownloadStatus")));
				task.setDownloadProgress(cursor.getInt(cursor
						.getColumnIndex("softDownloadProgress")));
				task.setPlatform(cursor.getString(cursor
						.getColumnIndex("gamePlatform")));
				task.setDescription(cursor.getString(cursor
						.getColumnIndex("gameDownloadProgress")));
				task.setScreenshot(cursor.getString(cursor
						.getColumnIndex("gameScreenShot")));
				task.setToInstall(cursor.getInt(cursor
						.getColumnIndex("toInstall")));
				break;

			}
			cursor.close();
		}

		db.close();
		return task;
	}

	/**
	 * Returns an untyped list of SoftInfo, oldest first, or an empty list when the table has no
	 * rows.
	 */
	public synchronized ArrayList getAllTasks() {
		if( dbHelper == null ){
			init(GameEmulatorApplication.getInstance());
		}
		String querySql = "select * from manager order by "
				+ "time ASC";
		Log.v("DownloadDBManager", "getAllTask = " + querySql);
		ArrayList taskList = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(querySql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SoftInfo task = new SoftInfo();
				task.setSoftId(cursor.getString(cursor
						.getColumnIndex("softId")));
				task.setSoftName(cursor.getString(cursor
						.getColumnIndex("softName")));
				task.setPackageName(cursor.getString(cursor
						.getColumnIndex("softPackageName")));
				task.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("softVersionCode")));
				task.setVersionName(cursor.getString(cursor
						.getColumnIndex("softVersionName")));
				task.setApkSize(cursor.getLong(cursor
						.getColumnIndex("softSize")));
				task.setLogoUrl(cursor.getString(cursor
						.getColumnIndex("softLogo")));
				task.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex("softDownloadUrl")));
				task.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("softDownloadStatus")));
				task.setDownloadProgress(cursor.getInt(cursor
						.getColumnIndex("softDownloadProgress")));
				task.setPlatform(cursor.getString(cursor
						.getColumnIndex("gamePlatform")));
				task.setDescription(cursor.getString(cursor
						.getColumnIndex("gameDownloadProgress")));
				task.setScreenshot(cursor.getString(cursor
						.getColumnIndex("gameScreenShot")));
				task.setToInstall(cursor.getInt(cursor
						.getColumnIndex("toInstall")));
				taskList.add(task);
			}
			cursor.close();
		}
		db.close();
		return taskList;
	}

	/**
	 * Only rows whose status matches the quoted literal 9 are included, keyed by softId. When two
	 * rows share an id, the later, newer row replaces the earlier one.
	 */
	public synchronized Hashtable getTasksMappedById() {
		if( dbHelper == null ){
			init(GameEmulatorApplication.getInstance());
		}
		String querySql = "select * from manager where "
				+ "softDownloadStatus = \""
				+ 9 + "\"" + " order by "
				+ "time ASC";
		Log.v("DownloadDBManager", "getAllTask = " + querySql);
		Hashtable map = new Hashtable();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(querySql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SoftInfo task = new SoftInfo();
				task.setSoftId(cursor.getString(cursor
						.getColumnIndex("softId")));
				task.setSoftName(cursor.getString(cursor
						.getColumnIndex("softName")));
				task.setPackageName(cursor.getString(cursor
						.getColumnIndex("softPackageName")));
				task.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("softVersionCode")));
				task.setVersionName(cursor.getString(cursor
						.getColumnIndex("softVersionName")));
				task.setApkSize(cursor.getLong(cursor
						.getColumnIndex("softSize")));
				task.setLogoUrl(cursor.getString(cursor
						.getColumnIndex("softLogo")));
				task.setDownloadUrl(cursor.getString(cursor
						.getColumnIndex("softDownloadUrl")));
				task.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("softDownloadStatus")));
				task.setDownloadProgress(cursor.getInt(cursor
						.getColumnIndex("softDownloadProgress")));
				task.setPlatform(cursor.getString(cursor
						.getColumnIndex("gamePlatform")));
				task.setDescription(cursor.getString(cursor
						.getColumnIndex("gameDownloadProgress")));
				task.setScreenshot(cursor.getString(cursor
						.getColumnIndex("gameScreenShot")));
				task.setToInstall(cursor.getInt(cursor
						.getColumnIndex("toInstall")));
				map.put(task.getSoftId(), task);
			}
			cursor.close();
		}
		db.close();
		return map;
	}

	/**
	 * Only the first context is used; once the helper exists, later calls change nothing.
	 */
	public synchronized void init(Context context) {
		if (dbHelper == null) {
			dbHelper = new DownloadDatabaseHelper(context);
		}
	}
}
