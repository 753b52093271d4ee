// Stand-in for the Easemob demo's UserDao: the contact list in SQLite.
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	/** Saves or replaces each contact by username. */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = context.openOrCreateDatabase("hx_contacts.db",
				Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		for (User user : users) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			db.replace("users", null, values);
		}
		db.close();
	}
}
