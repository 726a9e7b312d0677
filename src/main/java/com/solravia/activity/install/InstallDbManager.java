/*
 * Stores and reads game install records in the installmanager table through one shared instance.
 * getInstance builds that instance once and binds the static helper to the application context.
 * Every write goes through executeSql, which runs one statement in its own transaction and then
 * closes the database. addInstallInfo replaces any row with the same game id, and
 * getAllInstallInfos rebuilds SoftSummary objects from every row. Each public instance method is
 * synchronized, so calls from different threads run one at a time.
 */
package com.solravia.activity.install;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solravia.GameEmulatorApplication;
import com.solravia.soft.SoftSummary;

import java.util.ArrayList;

public class InstallDbManager {
	
	// 数据库帮助类实例
	private static InstallDbHelper dbHelper;
	
	// 数据库管理器类实例
	private static InstallDbManager instance;
	
	private static final String TAG = "InstallDBManager";
	
	// 以绑定参数方式执行写操作
	private synchronized void executeSql(String sql, Object... args) {
		// A failing statement is logged and swallowed: the transaction ends without being marked
		// successful, so the change is rolled back and the caller sees no error.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql, args);
			db.setTransactionSuccessful();
		} catch (Exception x) {
			Log.d(TAG, "sql语句执行错误");
		} finally {
			db.endTransaction();
		}
		// The database is closed after every write, so the next call opens it again through the
		// helper.
		db.close();
	}
	
	private InstallDbManager() {
		Context context = GameEmulatorApplication.getInstance();
		init(context);
	}
	
	public synchronized static InstallDbManager getInstance() {
		if (instance == null) {
			instance = new InstallDbManager();
		}
		
		return instance;
	}
	
	/**
	 * Only the first call creates the helper; later calls keep the first context, whatever context
	 * they pass.
	 */
	public synchronized void init(Context context) {
		if (dbHelper == null) {
			dbHelper = new InstallDbHelper(context);
		}
	}
	
	// 插入一条安装记录 
	public synchronized void addInstallInfo(SoftSummary soft) {
		// Removing any existing row for this id first means adding the same game twice leaves one
		// row instead of a primary-key conflict; a null or empty id skips this delete.
		deleteInstallInfo(soft.getSoftId());
		
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ").append("installmanager (");
		sql.append("gameId").append(", ");
		sql.append("gameIcon").append(", ");
		sql.append("gameName").append(", ");
		sql.append("gamePath").append(", ");
		sql.append("gamePackage").append(", ");
		sql.append("gameSize").append(", ");
		sql.append("gamePlatform").append(") ");
		sql.append("values (?, ?, ?, ?, ?, ?, ?)");
		// String.valueOf turns a null object from any getter into the text "null", so that text is
		// stored rather than SQL NULL.
		Object[] args = new Object[] {
				String.valueOf(soft.getSoftId()),
				String.valueOf(soft.getLogoUrl()),
				String.valueOf(soft.getSoftName()),
				String.valueOf(soft.getPath()),
				String.valueOf(soft.getPackageName()),
				String.valueOf(soft.getApkSize()),
				String.valueOf(soft.getPlatform())
		};
		
		Log.v(TAG, "addInstallInfo = " + sql.toString());
		
		executeSql(sql.toString(), args);	
	}	
	
	// 删除一条安装记录
	public synchronized void deleteInstallInfo(String gameId) {
		// Null or empty ids are ignored and nothing is deleted.
		if (!TextUtils.isEmpty(gameId)) {
			StringBuilder condition = new StringBuilder();
			condition.append("delete from ").append("installmanager");
			condition.append(" where ").append("gameId");
			condition.append(" = ?");
			
			Log.v(TAG, "delete = " + condition.toString());
			executeSql(condition.toString(), gameId);
		}
	}
	
	// 读取全部安装记录列表
	public synchronized ArrayList getAllInstallInfos() {
		// 根据id降序排序
		StringBuilder condition = new StringBuilder();
		condition.append("select * from ").append("installmanager");
		// gameId is stored as text, so the descending order compares strings: "9" sorts before
		// "10".
		condition.append(" order by ").append("gameId");
		condition.append(" DESC");
		
		ArrayList items = new ArrayList();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(condition.toString(), null); // 读取数据
        
        // When the cursor is null the method skips reading and returns an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {			
    			SoftSummary soft = new SoftSummary();
    			// Each column is looked up by name, so the order of columns in the table does not
    			// matter here.
    			soft.setSoftId(cursor.getString(cursor.getColumnIndex("gameId")));
    			soft.setSoftName(cursor.getString(cursor.getColumnIndex("gameName")));
    			soft.setPlatform(cursor.getString(cursor.getColumnIndex("gamePlatform")));
    			soft.setPath(
    					cursor.getString(cursor.getColumnIndex("gamePath")));
    			soft.setPackageName(cursor.getString(
    					cursor.getColumnIndex("gamePackage")));
    			soft.setApkSize(cursor.getString(cursor.getColumnIndex("gameSize")));
    			soft.setLogoUrl(
    					cursor.getString(cursor.getColumnIndex("gameIcon")));
                items.add(soft);
            }
            
            cursor.close();
        }
        
        db.close();
        
        Log.v(TAG, "getAllInstallInfos = " + condition.toString() + "item count :" + items.size());
        return items;
	}
	
	// 删除所有记录
	public synchronized void deleteAllInstallInfos() {
		StringBuilder condition = new StringBuilder();
		condition.append("delete from ").append("installmanager");
		
		Log.v(TAG, "delete all = " + condition.toString());
		// No arguments are passed, so executeSql binds an empty argument array and every row is
		// removed.
		executeSql(condition.toString());
	}

}
