/*
 * Queries and inserts address-book data through the ContentResolver. getAllContactsInfo runs two
 * queries, one over phone rows and one over email rows, and feeds each (name, value) pair to one
 * AddressBookBuilder; getContacts returns that builder's list. findAllContacts lists contact ids,
 * and isImported looks for an exact display name. importContact creates an empty raw contact, then
 * attaches one data row for each filled card field through insertData.
 */
package com.lanrarex.android.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.lanrarex.type.ContactInfo;
import com.lanrarex.type.ContactSummary;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the phone's address book through the Android contacts provider.
 */
public class AddressBookUtil {

	/**
	 * Every phone number and email address in the address book, with its contact's name.
	 */
	public static AddressBookBuilder getAllContactsInfo(Context context) {
		// The one builder receives both passes, phones first and then emails, so a name with both
		// kinds of row reaches it once per row.
		AddressBookBuilder builder = new AddressBookBuilder();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER }, null, null, null);
		// query may return null; that pass then adds nothing and the method goes on to the next.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					builder.addPhoneContact(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				// Closed in finally, so the cursor is released even if the builder throws.
				cursor.close();
			}
		}
		// The cursor variable is reused; the phone cursor is already closed at this point.
		cursor = resolver.query(Email.CONTENT_URI, new String[] { Data.DISPLAY_NAME,
				Email.ADDRESS }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					builder.addEmailContact(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		return builder;
	}

	public static List<ContactInfo> getContacts(Context context) {
		return getAllContactsInfo(context).getContacts();
	}

	/**
	 * One summary for each contact of the address book, keyed by my id and the contact's id.
	 */
	public static List<ContactSummary> findAllContacts(Context context) {
		List<ContactSummary> summaries = new ArrayList<ContactSummary>();
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactSummary summary = new ContactSummary();
					// Every summary gets the same own id from preferences; only the data id
					// differs between them.
					summary.setFoxId(PreferencesUtil.getMyId());
					summary.setDataId(cursor.getInt(0));
					summaries.add(summary);
				}
			} finally {
				cursor.close();
			}
		}
		return summaries;
	}

	/**
	 * Whether the address book holds a contact of this name.
	 */
	public static boolean isImported(Context context, String name) {
		// Null or empty names return false without querying.
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		// The name is passed as a bound argument, so quotes in it need no escaping.
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID }, Contacts.DISPLAY_NAME + "=?", new String[] { name },
				null);
		if (cursor == null) {
			return false;
		}
		try {
			// Any count above zero gives true, so several contacts with this name still count as
			// imported.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds the card as a new contact: name, phone, email, company and position, web site.
	 */
	public static void importContact(Context context, IdentityInfo identityInfo) {
		ContentResolver resolver = context.getContentResolver();
		// The insert with empty values only creates the raw contact; its id, parsed from the
		// returned URI, links every data row below.
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
		long rawContactId = ContentUris.parseId(rawContactUri);
		ContentValues values = new ContentValues();
		// The name row is always written, even when the full name is empty; the other rows are
		// skipped for empty fields.
		values.put(StructuredName.DISPLAY_NAME, identityInfo.getFullName());
		insertData(resolver, rawContactId, StructuredName.CONTENT_ITEM_TYPE, values);
		if (!TextUtils.isEmpty(identityInfo.getPhone())) {
			values = new ContentValues();
			values.put(Phone.NUMBER, identityInfo.getPhone());
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			insertData(resolver, rawContactId, Phone.CONTENT_ITEM_TYPE, values);
		}
		if (!TextUtils.isEmpty(identityInfo.getEmail())) {
			values = new ContentValues();
			values.put(Email.ADDRESS, identityInfo.getEmail());
			values.put(Email.TYPE, Email.TYPE_WORK);
			insertData(resolver, rawContactId, Email.CONTENT_ITEM_TYPE, values);
		}
		// One organization row holds both company and title, written when either one is filled.
		if (!TextUtils.isEmpty(identityInfo.getCompany())
				|| !TextUtils.isEmpty(identityInfo.getPosition())) {
			values = new ContentValues();
			values.put(Organization.COMPANY, identityInfo.getCompany());
			values.put(Organization.TITLE, identityInfo.getPosition());
			values.put(Organization.TYPE, Organization.TYPE_WORK);
			insertData(resolver, rawContactId, Organization.CONTENT_ITEM_TYPE, values);
		}
		if (!TextUtils.isEmpty(identityInfo.getWeb())) {
			values = new ContentValues();
			values.put(Website.URL, identityInfo.getWeb());
			values.put(Website.TYPE, Website.TYPE_HOMEPAGE);
			insertData(resolver, rawContactId, Website.CONTENT_ITEM_TYPE, values);
		}
	}

	private static void insertData(ContentResolver resolver, long rawContactId, String mimeType,
			ContentValues values) {
		// insertData adds the link and mime type to the caller's values. Each row above builds
		// fresh values, so nothing carries over between rows.
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimeType);
		resolver.insert(Data.CONTENT_URI, values);
	}
}
