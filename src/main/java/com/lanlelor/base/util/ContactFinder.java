/*
 * Collects name and number pairs on a background thread, first from the phone's contacts and then
 * from the SIM address book, and posts the list to a callback through a Handler. Numbers come from
 * a separate query per contact, so a contact with three numbers becomes three entries sharing one
 * name, and a contact with no numbers adds none. All results go into the one contacts field, so a
 * second call appends to the list left by the first.
 */
package com.lanlelor.base.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.lanlelor.entity.ContactEntity;

import java.util.ArrayList;

/**
 * Gathers name/number pairs from phone contacts and then from the SIM on a worker thread, and
 * hands the list back through handler.
 */
public class ContactFinder {

	/**
	 * Shared by every call and never cleared, and the callback receives this list itself rather
	 * than a copy.
	 */
	private ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
	/**
	 * Created on the thread that constructs this object, so the callback runs on that thread's
	 * Looper; that thread must have one, as the main thread does.
	 */
	private Handler handler = new Handler();

	public void findContact(final ContentResolver contentResolver,
			final ContactCompleteCallBack callback) {

		new Thread(new Runnable() {
			public void run() {
				Cursor phones = null, cPhones = null, scontact = null;
				// 获取手机联系人
				try {
					phones = contentResolver
							.query(ContactsContract.Contacts.CONTENT_URI,
									null, null, null, null);
					while (phones.moveToNext()) {
						// 得到联系人名称
						int columnIndex = phones
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
						String contactName = phones.getString(columnIndex);
						String contactId = phones
								.getString(phones
										.getColumnIndex(ContactsContract.Contacts._ID));
						// 得到手机号码
						cPhones = contentResolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + contactId, null, null);
						while (cPhones.moveToNext()) {
							String phoneNumber = cPhones
									.getString(cPhones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							ContactEntity phone = new ContactEntity();
							phone.setName(contactName);
							phone.setMobile(phoneNumber);
							contacts.add(phone);
						}

						cPhones.close();
					}
					phones.close();

					// 获取sim卡联系人
					Intent intent = new Intent();
					intent.setData(Uri.parse("content://icc/adn"));
					Uri simUri = intent.getData();
					scontact = contentResolver.query(simUri, null, null,
							null, null);
					if (scontact != null) {
						while (scontact.moveToNext()) {
							// 得到联系人名称 (SIM rows carry name and number themselves)
							int columnIndex = scontact
									.getColumnIndex("name");
							String contactName = scontact
									.getString(columnIndex);
							// 得到手机号码
							String phoneNumber = scontact
									.getString(scontact
											.getColumnIndex("number"));
							ContactEntity phone = new ContactEntity();
							phone.setName(contactName);
							phone.setMobile(phoneNumber);
							contacts.add(phone);
						}
						scontact.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// a failed row skips the closes above (a second close does nothing)
					if (phones != null) phones.close();
					if (cPhones != null) cPhones.close();
					if (scontact != null) scontact.close();
				}
				// Posted after the finally block, so the callback fires even when a query failed,
				// with whatever was added before the failure.
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.callBack(contacts);
					}
				});
			}
		}).start();
	}

	public interface ContactCompleteCallBack {
		public void callBack(ArrayList<ContactEntity> contacts);
	}
}
