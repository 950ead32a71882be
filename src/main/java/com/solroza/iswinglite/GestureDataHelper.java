/*
 * Keeps one row per gesture id in the "gesture" SQLite table, and reads, upserts and deletes that
 * row as a GestureVo. The constructor opens the writable database once, and every method shares
 * that handle until Close is called.
 */
package com.solroza.iswinglite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GestureDataHelper {

	public static String DB_NAME = "gesture.db";
	public static int DB_VERSION = 1;

	private SqliteHelper dbHelper;
	private SQLiteDatabase db;


	public GestureDataHelper(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
		db.close();
	}

	public GestureVo getGestureInfo(String gestId) {
		// A null projection returns all columns in table order, so columns 0, 1 and 2 are read as
		// gestid, bindapp and other1; when no row matches, the method returns null.
		Cursor cursor = db.query("gesture", null, GestureVo.GESTID + "=?",
				new String[] { String.valueOf(gestId) }, null, null, null);

		GestureVo p = null;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			p = new GestureVo();
			p.setGestid(cursor.getString(0));
			p.setBindapp(cursor.getString(1));
			p.setOther1(cursor.getString(2));
			cursor.close();
		}else {
			cursor.close();	
		}
		return p;
	}

	public long UpdateGestureInfo(GestureVo gest) {
		ContentValues values = new ContentValues();
		values.put(GestureVo.GESTID, gest.getGestid());
		values.put(GestureVo.BINDAPP, gest.getBindapp());
		values.put(GestureVo.OTHER1, gest.getOther1());

		if (getGestureInfo(gest.getGestid()) == null) { // insert
			// Returns the new row id, or -1 if the insert fails, while the update below returns
			// the count of rows changed instead.
			return db.insert("gesture", GestureVo.GESTID, values);
		} 
		
		return db.update("gesture", values, GestureVo.GESTID + "=?",
				new String[] { String.valueOf(gest.getGestid()) }); // update
	}
	
	public int DelGestureInfo(String gestId) {
		return db.delete("gesture", GestureVo.GESTID + "=?", new String[] { String.valueOf(gestId) });
	}

}
