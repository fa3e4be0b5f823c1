/*
 * Reads the device contacts provider through a ContentResolver and turns its rows into Contact
 * objects. loadContacts walks every contact, runs a second query for each one's phone rows, drops
 * unnamed results and sorts them by first letter. findContactByPhone and buildUri look a number up
 * through the contacts filter URI. All three build a contact's photo URI with the private photoUri
 * helper, which only composes a URI from the contact id and does not check that a photo exists.
 * The methods share no state, so they can be called in any order.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import app.calllog3.Contact;
import exitdialog.PermissionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * Queries contacts from the device and resolves photo URIs.
 */
public final class ContactQuery {

    /**
     * Single shared instance through which callers reach the query methods, e.g.
     * ContactQuery.Companion.loadContacts(context).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() { }

        // -----------------------------------------------------------------------
        //  Public API
        // -----------------------------------------------------------------------

        /**
         * Loads all contacts with phone numbers, sorted alphabetically by first letter.
         * Returns an empty list if permission is denied.
         */
        public List<Contact> loadContacts(Context context) {
            // Any exception from the queries, or from Long.parseLong on an id, is caught below, so
            // callers get an empty list instead of an exception.
            try {
                // Without READ_CONTACTS the method returns an empty list up front, so callers
                // cannot tell this apart from a device with no contacts.
                if (!PermissionChecker.hasPermission(context, "android.permission.READ_CONTACTS")) {
                    return new ArrayList<>();
                }

                List<Contact> contacts = new ArrayList<>();
                ContentResolver cr = context.getContentResolver();

                // Null projection, selection and sort order mean every column of every contact row
                // is returned, in the provider's default order.
                Cursor cur = cr.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null
                );

                if (cur != null) {
                    while (cur.moveToNext()) {
                        String id   = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // Contacts whose HAS_PHONE_NUMBER is 0 skip the second query entirely and
                        // never reach the list.
                        int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (hasPhone > 0) {
                            // One phone query runs per contact, filtered by CONTACT_ID. Each
                            // matching phone row becomes its own Contact, so a person with two
                            // numbers appears twice, both with the same id, name and photo URI.
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{ id },
                                    null
                            );

                            if (pCur != null) {
                                while (pCur.moveToNext()) {
                                    String phone = pCur.getString(pCur.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    String contactId = pCur.getString(pCur.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone._ID));

                                    // The id checked here is the phone row's _ID, while the
                                    // Contact itself is built from the outer contact id.
                                    if (contactId != null && !contactId.isEmpty()) {
                                        // Only spaces are stripped from the number, so '555 123
                                        // 4567' becomes '5551234567' while dashes are kept. A null
                                        // name or number becomes an empty string.
                                        Contact item = new Contact(
                                                id,
                                                name != null ? name : "",
                                                phone != null ? phone.replace(" ", "") : "",
                                                photoUri(Long.parseLong(id)) != null
                                                        ? photoUri(Long.parseLong(id)).toString() : ""
                                        );
                                        contacts.add(item);
                                    }
                                }
                                pCur.close();
                            }
                        }
                    }
                    cur.close();
                }

                // Filter and sort
                Collection<Contact> filteredContacts = new ArrayList<>();
                // This removes the names that were filled in as empty strings above. It also
                // guarantees that ContactComparator never calls substring on an empty name.
                for (Contact c : contacts) {
                    if (c != null && c.getName() != null && !c.getName().isEmpty()) {
                        filteredContacts.add(c);
                    }
                }

                // Sorting looks only at the lowercased first letter, so 'bob' and 'Bea' compare
                // equal. Kotlin's sortedWith is stable, so such ties keep the provider's order.
                return CollectionsKt.sortedWith(filteredContacts, new ContactComparator<>());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        /**
         * Find a contact by phone number.
         * Returns null if the number is not found.
         */
        public Contact findContactByPhone(Context context, String phoneFilter) {
            // Unlike loadContacts, this method checks no permission and catches nothing. Callers
            // must therefore hold READ_CONTACTS, and any provider or parse exception reaches them.
            ContentResolver cr = context.getContentResolver();
            // The number is URI-encoded and appended to the contacts filter URI, whose matches
            // come back one contact per row.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(phoneFilter)
            );

            Cursor cur = cr.query(uri, null, null, null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String id   = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

                    // Each candidate contact's phone rows are scanned. PhoneNumberUtils.compare
                    // matches loosely, so formatting differences such as spaces or dashes do not
                    // prevent a match.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{ id },
                            null
                    );

                    if (pCur != null) {
                        while (pCur.moveToNext()) {
                            String phone = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String contactId = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone._ID));

                            // The first phone row with a row id and the number looked up wins. Both
                            // cursors are closed here because the return leaves both loops early.
                            if (phone != null && PhoneNumberUtils.compare(phone, phoneFilter)
                                    && contactId != null && !contactId.isEmpty()) {
                                pCur.close();
                                cur.close();
                                return new Contact(
                                        id,
                                        name != null ? name : "",
                                        phone.replace(" ", ""),
                                        photoUri(Long.parseLong(id)) != null
                                                ? photoUri(Long.parseLong(id)).toString() : ""
                                );
                            }
                        }
                        pCur.close();
                    }
                }
                cur.close();
            }
            // Reached when the cursor is null or when no phone row of any candidate matches the
            // number.
            return null;
        }

        /**
         * Looks up a contact photo URI by phone number.
         * Returns null if not found or permission denied.
         */
        public Uri buildUri(Context context, String phoneFilter) {
            // Any exception, including a non-numeric id in Long.parseLong, is caught and ends in
            // the null return below.
            try {
                if (!PermissionChecker.hasPermission(context, "android.permission.READ_CONTACTS")) {
                    return null;
                }

                ContentResolver cr = context.getContentResolver();
                Uri uri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_FILTER_URI,
                        Uri.encode(phoneFilter)
                );

                // Only the first filter match is used. Its id is turned straight into a photo URI
                // without opening phone rows, so the number is never compared the way
                // findContactByPhone compares it.
                Cursor cur = cr.query(uri, null, null, null, null);
                if (cur != null) {
                    if (cur.moveToNext()) {
                        String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                        cur.close();
                        return photoUri(Long.parseLong(id));
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // -----------------------------------------------------------------------
        //  Internal helpers
        // -----------------------------------------------------------------------

        /**
         * Returns the photo URI for the given contact id.
         */
        private Uri photoUri(long contactId) {
            // Appends the id and then 'photo' to the contacts content URI; for id 42 that gives
            // the contact URI ending in 42 followed by the photo segment. No query is made, so the
            // result is non-null even when the contact has no picture.
            return Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    "photo"
            );
        }
    }

    /**
     * Comparator for sorting contacts alphabetically by first letter of name.
     */
    private static final class ContactComparator<T> implements Comparator {
        /**
         * This is a raw Comparator that casts both arguments to Contact, so it only works on lists
         * of Contact. A null contact or name compares as the empty string and sorts before any
         * letter.
         */
        @Override
        public int compare(Object o1, Object o2) {
            String firstLetter = "";
            Contact c1 = (Contact) o1;
            if (c1 != null && c1.getName() != null) {
                // substring(0, 1) throws on an empty name, which is why loadContacts filters those
                // names out before sorting.
                firstLetter = c1.getName().substring(0, 1).toLowerCase();
            }

            String secondLetter = "";
            Contact c2 = (Contact) o2;
            if (c2 != null && c2.getName() != null) {
                secondLetter = c2.getName().substring(0, 1).toLowerCase();
            }

            // compareValues uses String.compareTo on the two one-character strings. Case is
            // ignored, digits sort before letters, and letters outside ASCII sort after 'z'.
            return ComparisonsKt.compareValues(firstLetter, secondLetter);
        }
    }
}
