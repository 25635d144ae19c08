/*
 * Stores a single Login row in the login table of gfs100.db: save swaps the old row for the new
 * one in one transaction, find rebuilds a Login from the first row, and remove empties the table.
 * Each method closes the helper when it is done, so callers hold no open database.
 */
package gfs100.cn.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gfs100.cn.entity.Login;

/**
 * Keeps the one logged-in Login in the app's database. Every field comes back as it was saved.
 */
public class DBUtils extends SQLiteOpenHelper {
	/**
	 * This order sets the cursor indexes read in find and the order of the twelve placeholders in
	 * save; change all three together.
	 */
	private static final String COLUMNS = "name, duty, NO, bj, grade, school, id, phone, password, headicon, code, cardno";

	public DBUtils(Context context) {
		super(context, "gfs100.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE login (name TEXT, duty TEXT, NO TEXT, bj TEXT, grade TEXT, school TEXT, "
				+ "id INTEGER, phone TEXT, password TEXT, headicon TEXT, code TEXT, cardno TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The saved login, or null when there is none.
	 */
	public Login find() {
		Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM login", null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Login login = new Login();
			login.setName(c.getString(0));
			login.setDuty(c.getString(1));
			login.setNO(c.getString(2));
			login.setBj(c.getString(3));
			login.setGrade(c.getString(4));
			login.setSchool(c.getString(5));
			login.setId(c.getInt(6));
			login.setPhone(c.getString(7));
			login.setPassword(c.getString(8));
			login.setHeadicon(c.getString(9));
			login.setCode(c.getString(10));
			login.setCardno(c.getString(11));
			return login;
		} finally {
			c.close();
			close();
		}
	}

	/**
	 * Saves login in place of the one saved before.
	 */
	public void save(Login login) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first keeps the table at one row; if the insert throws, endTransaction
			// without setTransactionSuccessful rolls the delete back, so the old login stays.
			db.delete("login", null, null);
			db.execSQL("INSERT INTO login (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { login.getName(), login.getDuty(), login.getNO(), login.getBj(),
							login.getGrade(), login.getSchool(), login.getId(), login.getPhone(),
							login.getPassword(), login.getHeadicon(), login.getCode(), login.getCardno() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	public void remove() {
		getWritableDatabase().delete("login", null, null);
		close();
	}
}
