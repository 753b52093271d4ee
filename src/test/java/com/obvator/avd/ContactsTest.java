/*
 * Checks that ContactFinder reads the phone's contacts and the SIM's contacts through the content
 * resolver, and in what order it delivers them. Contacts is a fake provider backed by an in-memory
 * SQLite database; tests register it under the contacts authority, and also under icc for the SIM.
 * find runs ContactFinder with a callback that collects what it delivers, then the tests check
 * names, numbers and order.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanlelor.base.util.ContactFinder;
import com.lanlelor.entity.ContactEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactsTest extends AppTest {

	/** The phone's contacts: contacts and their numbers, in SQLite. */
	public static class Contacts extends ContentProvider {
		/**
		 * In-memory database, so each registered provider instance gets its own fresh tables from
		 * onCreate.
		 */
		SQLiteDatabase db = SQLiteDatabase.create(null);

		public boolean onCreate() {
			db.execSQL("create table contacts (_id integer, display_name text)");
			db.execSQL("create table data (contact_id integer, data1 text)");
			db.execSQL("insert into contacts values (1, '张三'), (2, '李四')");
			db.execSQL("insert into data values (1, '13811112222'), (2, '13833334444')");
			// the SIM's contacts (content://icc/adn), with their own ids
			db.execSQL("create table adn (_id integer, name text, number text)");
			db.execSQL("insert into adn values (1, '王五', '13855556666')");
			return true;
		}

		public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
			return db.query(uri.getPathSegments().get(0), p, where, args, null, null, "rowid");
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String w, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
	}

	/** What ContactFinder hands its callback. */
	private static ArrayList<ContactEntity> find() {
		final ArrayList<ContactEntity> found = new ArrayList<ContactEntity>();
		new ContactFinder().findContact(RuntimeEnvironment.getApplication().getContentResolver(),
				contacts -> found.addAll(contacts));
		// Returns once the callback has delivered any contacts.
		waitFor(() -> found.size() > 0);
		return found;
	}

	@Test
	public void listsThePhonesContacts() {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		ArrayList<ContactEntity> found = find();
		// With only the contacts provider, the two phone contacts come in table order, each paired
		// with its number from data.
		assertEquals(2, found.size());
		assertEquals("张三 13811112222", found.get(0).getName() + " " + found.get(0).getMobile());
		assertEquals("李四 13833334444", found.get(1).getName() + " " + found.get(1).getMobile());
	}

	@Test
	public void listsTheSimsContactsToo() {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Robolectric.buildContentProvider(Contacts.class).create("icc");
		ArrayList<ContactEntity> found = find();
		// Adding the icc provider brings the SIM contact 王五 after the two phone contacts.
		assertEquals(3, found.size());
		assertEquals("王五 13855556666", found.get(2).getName() + " " + found.get(2).getMobile());
	}
}
