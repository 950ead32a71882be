/*
 * Creates the single "gesture" table with three text columns named by GestureVo's constants.
 * SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the version passed in is
 * higher than the stored one. An upgrade drops and rebuilds the table, so every stored binding is
 * lost.
 */
package com.solroza.iswinglite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind GestureDataHelper. The columns of "gesture" are read by position, so
 * their order gestid, bindapp, other1 must stay.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade reuse this method right after its DROP.
		db.execSQL("CREATE TABLE IF NOT EXISTS gesture (" + GestureVo.GESTID + " TEXT, "
				+ GestureVo.BINDAPP + " TEXT, " + GestureVo.OTHER1 + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS gesture");
		onCreate(db);
	}
}
