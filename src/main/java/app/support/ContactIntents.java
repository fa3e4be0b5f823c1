/*
 * Starts system activities for a phone number or a contact id: creating, viewing or editing a
 * contact, calling, dialling, texting and mailing. Each action builds an Intent and, when no app
 * can handle it, shows a short toast instead of throwing. emailContact and messageContact first
 * look up the contact's address or number with firstData; messageContact then hands the number to
 * sendSms. Toast duration 0 is Toast.LENGTH_SHORT.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContactIntents  {
    public static final Companion Companion = new Companion(null);

    public static final class Companion  {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void openContactCreate(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                // The number goes into the tel: URI as given; FORCE_CREATE asks the contacts app
                // to open its create screen without first prompting the user when no contact
                // matches.
                Intent i1 = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                        Uri.parse("tel:" + phone));
                i1.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                context.startActivity(i1);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        public final void callPhone(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                // ACTION_CALL places the call at once and needs the CALL_PHONE permission (see
                // PermissionChecks.hasCallPermission); Uri.encode keeps characters such as '#'
                // from being read as a URI fragment, so "12#3" becomes "12%233" and is not cut to
                // "12".
                Intent callIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + Uri.encode(phone)));
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            } catch (Exception e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        public final void editContact(Context context, String id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            try {
                Intent editContactIntent = new Intent("android.intent.action.EDIT");
                editContactIntent.setData(Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(id)));
                context.startActivity(editContactIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        public final void viewContact(Context context, String id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            try {
                Intent viewContactIntent = new Intent("android.intent.action.VIEW");
                // Same contact URI as editContact; only the action differs.
                viewContactIntent.setData(Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(id)));
                context.startActivity(viewContactIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        public final void sendSms(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                Intent callIntent = new Intent("android.intent.action.SENDTO",
                        Uri.parse("smsto:" + phone));
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                // Fallback when no app takes SENDTO: a VIEW intent on an sms: URI, which
                // Uri.fromParts builds with the number encoded; only when this fails too is the
                // toast shown.
                try {
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    sendIntent.setData(Uri.fromParts("sms", phone, null));
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, "Your device does not support!", 0).show();
                    e2.printStackTrace();
                }
            }
        }

        /**
         * Opens the dialer with the number filled in; nothing is dialled until the user does so.
         */
        public final void dialNumber(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                // DIAL needs no permission; the number is encoded for the same reason as in
                // callPhone.
                context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + Uri.encode(phone))));
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        /**
         * Writes a mail to the first e-mail address stored for the contact with this id.
         */
        public final void emailContact(Context context, String id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            String address = firstData(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS, id);
            // A contact without a usable address gets a toast, and no intent is started.
            if (address == null) {
                Toast.makeText(context, "This contact has no e-mail!", 0).show();
                return;
            }
            try {
                // Only the mail app's absence is caught here; a lookup failure has already turned
                // into the null check above.
                context.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + Uri.encode(address))));
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        /**
         * Writes a text message to the first phone number stored for the contact with this id.
         */
        public final void messageContact(Context context, String id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            String phone = firstData(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, id);
            if (phone == null) {
                Toast.makeText(context, "This contact has no phone number!", 0).show();
                return;
            }
            // sendSms supplies its own fallback and toast when no messaging app is found.
            sendSms(context, phone);
        }

        /**
         * The first non-empty value of column in the contact's rows of uri, or null when there is
         * none or the lookup fails.
         */
        private String firstData(Context context, Uri uri, String contactIdColumn, String column, String id) {
            // The projection has the single requested column, so it is read at index 0 below; id
            // is bound through the "?" placeholder, and try-with-resources closes the cursor even
            // on an early return.
            try (android.database.Cursor cursor = context.getContentResolver().query(uri, new String[]{column},
                    contactIdColumn + " = ?", new String[]{id}, null)) {
                // query may return null; with a null cursor the loop never runs and the method
                // returns null, and try-with-resources skips closing a null resource.
                while (cursor != null && cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    // Rows are scanned in provider order, skipping null and empty values: for
                    // values null, "" and "a@b" the result is "a@b".
                    if (value != null && !value.isEmpty()) {
                        return value;
                    }
                }
            } catch (Exception e1) {
                // Failures such as a missing READ_CONTACTS grant end up as a null result, which
                // callers treat as "no data".
                e1.printStackTrace();
            }
            return null;
        }
    }
}
