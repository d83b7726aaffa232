/*
 * Keeps a single shared manager over DatabaseHelper that reads and writes friend names in the
 * user1 table's name column. The instance is created when the class loads, and getInstance builds
 * a new one only if the field is null. Both data methods are synchronized on that instance, so a
 * read and a write from different threads never run at the same time.
 */
package com.velvoto.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvoto.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	// 数据库帮助类
	private DatabaseHelper dbHelper = null;
	/**
	 * Eager creation means MyApplication.getInstance() must already return a usable application
	 * when this class first loads.
	 */
	private static DBManager dbMgr = new DBManager();

	private DBManager() {
		dbHelper = DatabaseHelper.getInstance(MyApplication.getInstance().getApplicationContext());
	}

	public synchronized static DBManager getInstance() {
		if (dbMgr == null) {
			dbMgr = new DBManager();
		}
		return dbMgr;
	}

	/**
	 * 取出数据库里面好友的列表
	 */
	public synchronized List<String> GetFriendsList() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 使用sql语句从数据库中查找数据
		Cursor c = db.rawQuery("select * from user1", null);
		// 定义一个列表存储获取的用户名
		List<String> peopleName = new ArrayList<String>();
		// Names come back in whatever order SQLite returns them, because the query has no ORDER
		// BY. An empty table gives an empty list.
		while (c.moveToNext()) {
			peopleName.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return peopleName;
	}

	/**
	 * 保存好友列表到数据库
	 */
	public synchronized void SaveFriendsList(List<String> peopleName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// One ContentValues is reused and put replaces "name" on each pass, so each insert adds
		// one row. Existing rows are not removed first, so calling this twice with the same list
		// stores each name twice.
		for (int i = 0; i < peopleName.size(); i++) {
			values.put("name", peopleName.get(i));
			db.insert("user1", null, values);
		}
		Log.e("---","数据插入成功");
	}
}
