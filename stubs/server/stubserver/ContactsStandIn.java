/*
 * Ignores sortOrder and never calls notifyChange, whereas the platform provider sorts rows by
 * sortOrder, notifies observers after each write and aggregates raw contacts into contacts.
 */
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: the phone's contacts provider, for tests (Robolectric has none). Keeps raw contacts
 * and their data rows in memory; a contact is a raw contact, named by its structured name row.
 * Serves inserts into raw_contacts and data, and queries of contacts, data, phones and emails,
 * with a selection of the form "column=?". Tests register it for ContactsContract.AUTHORITY.
 */
public class ContactsStandIn extends ContentProvider {
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private final List<Long> rawContacts = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(RawContacts.CONTENT_URI)) {
            long id = rawContacts.size() + 1;
            rawContacts.add(id);
            return ContentUris.withAppendedId(uri, id);
        }
        if (uri.equals(Data.CONTENT_URI)) {
            Map<String, Object> row = new LinkedHashMap<>();
            // Data rows are stored without checks; the platform provider rejects a data insert
            // that has no mimetype or no raw contact id.
            for (String key : values.keySet()) row.put(key, values.get(key));
            row.put(Data._ID, (long) data.size() + 1);
            data.add(row);
            return ContentUris.withAppendedId(uri, data.size());
        }
        throw new IllegalArgumentException("insert not served: " + uri);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (uri.equals(Contacts.CONTENT_URI)) {
            for (long id : rawContacts) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put(Contacts._ID, id);
                // Only a structured name row gives a display name here, so a contact without one
                // gets null; the platform provider falls back to a nickname, email or phone
                // number.
                row.put(Contacts.DISPLAY_NAME, nameOf(id));
                rows.add(row);
            }
        } else if (uri.equals(Data.CONTENT_URI) || uri.equals(Phone.CONTENT_URI) || uri.equals(Email.CONTENT_URI)) {
            String kind = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE
                    : uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
            for (Map<String, Object> stored : data) {
                if (kind == null || kind.equals(stored.get(Data.MIMETYPE))) {
                    Map<String, Object> row = new LinkedHashMap<>(stored);
                    long rawId = ((Number) stored.get(Data.RAW_CONTACT_ID)).longValue();
                    row.put(Data.CONTACT_ID, rawId);
                    row.put(Data.DISPLAY_NAME, nameOf(rawId));
                    rows.add(row);
                }
            }
        } else {
            throw new IllegalArgumentException("query not served: " + uri);
        }
        Matcher equals = selection == null ? null : EQUALS.matcher(selection);
        if (equals != null && !equals.matches()) throw new IllegalArgumentException("selection not served: " + selection);
        String[] columns = projection != null ? projection : rows.isEmpty() ? new String[0]
                : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            if (equals != null && !String.valueOf(row.get(equals.group(1))).equals(selectionArgs[0])) continue;
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private String nameOf(long rawContactId) {
        for (Map<String, Object> row : data) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row.get(Data.MIMETYPE))
                    && ((Number) row.get(Data.RAW_CONTACT_ID)).longValue() == rawContactId) {
                return (String) row.get(StructuredName.DISPLAY_NAME);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete not served");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update not served");
    }
}
