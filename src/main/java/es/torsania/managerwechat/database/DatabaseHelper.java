/*
 * Creates and versions the SQLite file "config.db" behind UserDao, holding one Usuarios table. On
 * any version change it drops the table and builds it again, so every stored row is lost.
 */
package es.torsania.managerwechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	final UserDao dao;

	DatabaseHelper(UserDao dao, Context context) {
		super(context, "config.db", null, 1);
		this.dao = dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The fecha default is strftime seconds times 1000, so it holds milliseconds, the same
		// unit UserDao writes from System.currentTimeMillis.
		db.execSQL("CREATE TABLE Usuarios (id INTEGER primary key autoincrement, nombre TEXT, activado BOOLEAN, fecha INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Usuarios");
		onCreate(db);
	}

}
