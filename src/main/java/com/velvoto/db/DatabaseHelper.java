/*
 * Opens one shared SQLite database through a synchronized lazy getInstance; the first open creates
 * a single table.
 */
package com.velvoto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "velvoto.db";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	/**
	 * Synchronized so two threads cannot each build a helper; once one exists, later calls ignore
	 * their context argument.
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user1 (name text)");
	}

	/**
	 * The version is fixed at 1 in the constructor, and this method changes nothing if it is
	 * called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
