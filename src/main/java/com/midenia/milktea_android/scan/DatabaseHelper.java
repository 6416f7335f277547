/*
 * Creates the app's SQLite schema at version 1: a Course table and a History table of scanned
 * items, both keyed by Code, where History.CourseCode refers to Course.Code. It also seeds one
 * course with code "other" and a fixed early ScanTime.
 */
package com.midenia.milktea_android.scan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "milktea.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists Course (Code nvarchar(20) primary key, Name nvarchar(20), ScanTime datetime);");
		db.execSQL("create table if not exists History (Code nvarchar(20) primary key, Title nvarchar(30), Content nvarchar(2000), Attachments NVarChar(8000), UpdateDate datetime, Type tinyint, Status tinyint, ScanTime datetime, CourseCode nvarchar(20), FOREIGN KEY(CourseCode) REFERENCES Course(Code));");

		db.execSQL("Insert Into Course VALUES(?, '其他', datetime('1990-10-10'))",
				new Object[] { "other" });
	}

	/**
	 * No upgrade steps exist, so raising the version changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
