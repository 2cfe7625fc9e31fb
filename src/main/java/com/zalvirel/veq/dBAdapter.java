/*
 * Keeps presets in a SQLite table that is made on first open. open must run before any other call,
 * because mDb is set only there. Rows are added with createPreset, listed by id and title, read
 * whole by id, and deleted by id.
 */
package com.zalvirel.veq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved presets: one row each, a title and the five band, bass and virtualizer values.
 */
public class dBAdapter {
	private static final String DATABASE_NAME = "presets.db";
	private static final String DATABASE_TABLE = "presets";
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the column Android's CursorAdapter needs, and autoincrement never reuses the
			// ids of deleted rows.
			db.execSQL("create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "title text not null, F60 integer, F230 integer, F910 integer, F3 integer, F14 integer, BASS integer, VIRT integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public dBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public dBAdapter open() {
		mDb = new DatabaseHelper(mCtx).getWritableDatabase();
		return this;
	}

	public long createPreset(String title, String F60, String F230, String F910, String F3, String F14,
			String BASS, String VIRT) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", title);
		initialValues.put("F60", F60);
		initialValues.put("F230", F230);
		initialValues.put("F910", F910);
		initialValues.put("F3", F3);
		initialValues.put("F14", F14);
		initialValues.put("BASS", BASS);
		initialValues.put("VIRT", VIRT);
		// Returns the new row id, or -1 if the insert fails; the value strings land in integer
		// columns, where SQLite stores numeric text as integers.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deletePreset(int id) {
		// True when a row was removed; ids are unique, so at most one row goes.
		return mDb.delete(DATABASE_TABLE, "_id=?", new String[] {String.valueOf(id)}) > 0;
	}

	public Cursor fetchAllPresets() {
		return mDb.query(DATABASE_TABLE, new String[] {"_id", "title"}, null, null, null, null, null);
	}

	/**
	 * The cursor comes back positioned on the row, so callers read it without moving.
	 */
	public Cursor fetchPreset(int id) {
		Cursor cursor = mDb.query(DATABASE_TABLE, null, "_id=?", new String[] {String.valueOf(id)}, null, null, null);
		// With no matching row, moveToFirst returns false and the cursor sits before the first
		// row; the caller owns the cursor and closes it.
		cursor.moveToFirst();
		return cursor;
	}
}
