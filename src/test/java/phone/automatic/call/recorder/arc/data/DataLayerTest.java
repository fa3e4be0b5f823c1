/*
 * Checks the app's database and the call-log and contacts readers under Robolectric, and supplies
 * the call and contact row builders that other test classes import. The database tests use
 * DialerApplication.database, which is already open when the application starts. They write
 * through each DAO and read back through the DAO or raw SQL. The reader tests register a provider,
 * grant the read permission, insert rows in a known order and compare what the Kotlin companion
 * helpers return.
 */
package phone.automatic.call.recorder.arc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.calllog2.CallLogHelper;
import app.calllog3.CallLog2;
import app.calllog3.CallLogEntry;
import app.calllog3.Contact;
import app.calllog3.DialEntry;
import app.calllog3.DialTarget;
import app.contacts.ContactQuery;
import phone.automatic.call.recorder.arc.common.DialerApplication;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void applicationOpensTheDatabaseWithItsThreeTables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DialerApplication);
        List<String> tables = new ArrayList<>();
        // Lists table names from sqlite_master. containsAll is used because SQLite and Android add
        // their own tables, such as android_metadata.
        try (Cursor c = DialerApplication.database.getOpenHelper().getReadableDatabase()
                .query("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(List.of("userBlock", "audioRec", "userWhiteList")));
        // The database file name the application opens.
        assertEquals("qk_database", DialerApplication.database.getOpenHelper().getDatabaseName());
    }

    @Test
    public void eachDaoReadsBackWhatItWrote() {
        QkDatabase db = DialerApplication.database;
        // The second insert reuses number 555 with a new name. The test expects it to replace the
        // first row, so findBlock returns "Ann B" and getAll returns one row.
        db.userBlockDao().insertBlock(new DialTarget("555", "Ann", "1"));
        db.userBlockDao().insertBlock(new DialTarget("555", "Ann B", "1"));
        assertEquals("Ann B", db.userBlockDao().findBlock("555").getName());
        assertEquals(1, db.userBlockDao().getAll().size());
        // The delete is expected to match on the number alone, since the name and third field
        // passed here are blank.
        db.userBlockDao().deleteBlock(new DialTarget("555", "", ""));
        assertNull(db.userBlockDao().findBlock("555"));

        db.userWhiteListDao().insertWhitelist(new DialEntry("777", "Bob", "2"));
        assertEquals("Bob", db.userWhiteListDao().findWhitelist("777").getName());
        // Whitelist and block entries live in separate tables, so a whitelisted number is not
        // found as blocked.
        assertNull(db.userBlockDao().findBlock("777"));

        db.audioRecDao().insert(new CallLogEntry("9", "/rec/a.mp3", "777"));
        // Reads back with raw SQL and a bound id, which checks the column names id, path and phone
        // as well as the stored values.
        try (Cursor c = db.query("SELECT path, phone FROM audioRec WHERE id = ?", new Object[]{"9"})) {
            assertTrue(c.moveToFirst());
            assertEquals("/rec/a.mp3", c.getString(0));
        }
        // Deleting by an entry with id "9" and blank fields removes the row, leaving the table
        // empty.
        db.audioRecDao().delete(new CallLogEntry("9", "", ""));
        try (Cursor c = db.query("SELECT * FROM audioRec", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void callLogHelperReadsTheCallLogNewestFirstByType() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        // With nothing granted and nothing inserted, the helper returns an empty list rather than
        // throwing.
        assertEquals(0, CallLogHelper.Companion.getCalls(0, context).size());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Inserted with dates 1000, 3000 and 2000, out of order. Newest-first order is therefore
        // 222 (3000), 111 (2000), 111 (1000).
        resolver.insert(CallLog.Calls.CONTENT_URI, call("111", CallLog.Calls.INCOMING_TYPE, 1000, 5));
        resolver.insert(CallLog.Calls.CONTENT_URI, call("222", CallLog.Calls.OUTGOING_TYPE, 3000, 7));
        resolver.insert(CallLog.Calls.CONTENT_URI, call("111", CallLog.Calls.MISSED_TYPE, 2000, 0));

        ArrayList<CallLog2> all = CallLogHelper.Companion.getCalls(0, context);
        assertEquals(List.of("222", "111", "111"), List.of(all.get(0).getNumber(), all.get(1).getNumber(), all.get(2).getNumber()));
        // The newest call's duration, 7, comes through unchanged.
        assertEquals(7, all.get(0).getCallDuration());
        // With 609 as the first argument the helper returns only the one outgoing call, while 0
        // returns all three.
        ArrayList<CallLog2> outgoing = CallLogHelper.Companion.getCalls(609, context);
        assertEquals(1, outgoing.size());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, outgoing.get(0).getCallType());
        // Both calls from 111, the missed one and the incoming one, are returned for that number.
        assertEquals(2, CallLogHelper.Companion.getCallsByPhone(0, context, "111").size());
        // The last call is the newest one by date, 222 at 3000.
        assertEquals("222", CallLogHelper.Companion.getLastCall(0, context).getNumber());
    }

    @Test
    public void contactQueryReadsOneEntryPerPhoneRowSortedAndFindsByNumber() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Numbers are given with spaces; the loaded phone "5550100" shows the spaces are removed.
        contact(context, "Zoe", "555 0100");
        contact(context, "Adam", "555 0200", "555 0300");

        List<Contact> contacts = ContactQuery.Companion.loadContacts(context);
        // One entry per phone row, so Adam with two numbers gives two entries and Zoe one, three
        // in all.
        assertEquals(3, contacts.size());
        // Sorted by name: Adam, Adam, then Zoe at index 2 with her normalized number.
        assertEquals("Adam", contacts.get(0).getName());
        assertEquals("5550100", contacts.get(2).getPhone());
        assertEquals("Zoe", ContactQuery.Companion.findContactByPhone(context, "5550100").getName());
        // A number with no phone row gives null, not an exception.
        assertNull(ContactQuery.Companion.findContactByPhone(context, "999"));
    }

    /**
     * Builds one call-log row: date in epoch milliseconds, duration in seconds.
     */
    public static ContentValues call(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        return values;
    }

    /**
     * Inserts the contact, takes its id from the last path segment of the returned URI, then
     * inserts one phone row per number linked by CONTACT_ID. With no numbers only the contact row
     * is written. A null URI from the provider would throw a NullPointerException here.
     */
    public static void contact(Context context, String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = Long.parseLong(context.getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        }
    }
}
