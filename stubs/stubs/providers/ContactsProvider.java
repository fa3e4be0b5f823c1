/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: ContactsContract.Contacts (table "contacts") with has_phone_number kept by a trigger,
 * CommonDataKinds.Phone (table "phones", the number in data1), CommonDataKinds.Email (table "emails",
 * the address in data1), and Contacts.CONTENT_FILTER_URI,
 * which answers the contacts holding a number that matches the one in its path (the PhoneLookup
 * columns _id and display_name).
 */
package stubs.providers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsProvider extends SqliteProvider {
    public ContactsProvider() {
        super(ContactsContract.AUTHORITY, new String[]{"contacts", "data/phones", "data/emails"},
                new String[]{"contacts", "phones", "emails"},
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL, data1 TEXT)",
                "CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL, data1 TEXT)",
                "CREATE TRIGGER phone_added AFTER INSERT ON phones BEGIN"
                        + " UPDATE contacts SET has_phone_number = 1 WHERE _id = NEW.contact_id; END");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"contacts".equals(segments.get(0)) || !"filter".equals(segments.get(1))) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        String number = segments.get(2);
        List<String> ids = new ArrayList<>();
        try (Cursor phones = db().query("phones", new String[]{"contact_id", "data1"}, null, null, null, null, null)) {
            while (phones.moveToNext()) {
                if (phones.getString(1) != null && PhoneNumberUtils.compare(phones.getString(1), number)) {
                    ids.add(phones.getString(0));
                }
            }
        }
        String in = "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        return super.query(ContactsContract.Contacts.CONTENT_URI, projection, DatabaseUtils.concatenateWhere(in, selection),
                concat(ids.toArray(new String[0]), selectionArgs), sortOrder);
    }
}
