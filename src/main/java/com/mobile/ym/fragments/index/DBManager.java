/*
 * Opens or creates the sitebase database in the app's standard database directory and makes sure
 * the Site history table exists. The constructor only works out the path. openDateBase() must be
 * called before use, and closeDatabase() afterwards.
 */
package com.mobile.ym.fragments.index;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 历史地点数据库 sitebase，确保 Site 表存在
 */
public class DBManager {

	/** 数据库所在目录（不带结尾的/） */
	public static String DB_PATH;
	private static final String DB_NAME = "sitebase";

	private SQLiteDatabase database;

	public DBManager(Context context) {
		// Every new instance overwrites this static field with the parent directory of the
		// database file.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDateBase() {
		new File(DB_PATH).mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
		// IF NOT EXISTS makes repeated opens harmless; coordinates are stored as TEXT, matching
		// Site's String lat and lon.
		database.execSQL("CREATE TABLE IF NOT EXISTS Site (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " cityname TEXT, placename TEXT, lon TEXT, lat TEXT)");
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
