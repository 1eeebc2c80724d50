/*
 * Stores and reads user rows in the Usuarios table through DatabaseHelper, mapping each row into a
 * User. Each method opens the database on its own through helper.getWritableDatabase, so callers
 * need no setup or call order beyond constructing the DAO. Writes close the database afterwards.
 * "Active" is a flag that the callers toggle: deactivateAll clears it on every row, and
 * updateActive sets it on one row and stamps the time.
 */
package es.torsania.managerwechat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.torsania.managerwechat.users.User;

import java.util.ArrayList;

public class UserDao {

	/**
	 * Built in the constructor and kept for the DAO's lifetime; passing this lets the helper keep
	 * a reference back to its owner.
	 */
	private DatabaseHelper helper;

	public UserDao(Context context) {
		helper = new DatabaseHelper(this, context);
	}

	public long insertUser(String name, boolean active) {
		long result;
		// The timestamp is taken in code rather than left to the column default, so every insert
		// carries a millisecond value.
		long fecha = System.currentTimeMillis();

		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			// A null database gives 0; otherwise the result is whatever SQLiteDatabase.insert
			// returns, the new row id or -1 on failure.
			result = 0;
		} else {
			ContentValues values = new ContentValues();
			values.put("nombre", name);
			values.put("activado", active);
			values.put("fecha", fecha);

			result = db.insert("Usuarios", null, values);

			db.close();
		}
		return result;
	}

	/**
	 * Returns null only when no database is opened, and an empty list when the table has no rows.
	 * Columns are read by position, which relies on the create order id, nombre, activado, fecha.
	 */
	public ArrayList getAllUsers() {
		ArrayList users = null;
		SQLiteDatabase db = helper.getWritableDatabase();

		if (db != null) {
			users = new ArrayList();
			Cursor cursor = db.rawQuery("select * from Usuarios order by id",
					null);
			if (cursor.moveToFirst()) {
				do {
					User user = new User();
					user.setUserId(cursor.getInt(0));
					user.setName(cursor.getString(1));
					// SQLite stores the boolean as an integer, so any value above zero counts as
					// active.
					user.setActive(cursor.getInt(2) > 0 ? true : false);
					user.setDate(cursor.getLong(3));
					users.add(user);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return users;
	}

	public void deleteUser(int userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			db.delete("Usuarios", "id = ?", new String[] { String.valueOf(userId) });
			db.close();
		}
	}

	/**
	 * The id is passed as a String and bound straight into the "id = ?" placeholder; an id that
	 * matches no row updates nothing.
	 */
	public void updateName(String userId, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("nombre", name);
			db.update("Usuarios", values, "id = ?", new String[] { userId });
			db.close();
		}
	}

	/**
	 * Always returns a User when the database opens. If the table is empty, its fields keep their
	 * defaults (id 0, null name, inactive), and the date is never filled in either case.
	 */
	public User getLastUser() {
		User user;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			user = null;
		} else {
			user = new User();
			Cursor cursor = db.rawQuery("select * from Usuarios order by id ",
					null);
			if (cursor.moveToLast()) {
				user.setUserId(cursor.getInt(0));
				user.setName(cursor.getString(1));
				user.setActive(cursor.getInt(2) > 0 ? true : false);
			}
			cursor.close();
		}
		return user;
	}

	public void updateActive(String userId, boolean active) {
		long fecha = System.currentTimeMillis();

		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("activado", active);
			values.put("fecha", fecha);
			db.update("Usuarios", values, "id = ?", new String[] { userId });
			db.close();
		}
	}

	/**
	 * Matches "1" because ContentValues stores true as 1, so only active rows are rewritten. The
	 * fecha value is left unchanged here.
	 */
	public void deactivateAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("activado", false);
			db.update("Usuarios", values, "activado = ?", new String[] { "1" });
			db.close();
		}
	}

	/**
	 * Returns the id of the last active row the query yields, or -1 when no row is active.
	 */
	public int getActiveUserId() {
		int userId = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from Usuarios where activado = ?", new String[] { "1" });
			if (cursor.moveToLast()) {
				userId = cursor.getInt(0);
			}
			cursor.close();
		}
		return userId;
	}
	
	/**
	 * Loads and maps every row just to count them.
	 */
	public int getUserCount() {
		return getAllUsers().size();
	}
}
