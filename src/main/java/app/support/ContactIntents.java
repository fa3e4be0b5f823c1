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

        /**
         * Unlike callPhone, the number is not URI-encoded here. A missing contacts app shows a
         * short toast instead of crashing.
         */
        public final void openContactCreate(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                Intent i1 = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                        Uri.parse("tel:" + phone));
                i1.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                context.startActivity(i1);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        /**
         * ACTION_CALL dials straight away and needs CALL_PHONE. A SecurityException falls into the
         * generic catch and shows the same toast.
         */
        public final void callPhone(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                // Encoding keeps '#' from being read as a URI fragment. For example, "*123#"
                // becomes "tel:*123%23".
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

        /**
         * id is appended as a path segment to the contacts URI, e.g. ".../contacts/42".
         */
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
                viewContactIntent.setData(Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(id)));
                context.startActivity(viewContactIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Your device does not support!", 0).show();
                e1.printStackTrace();
            }
        }

        /**
         * A SENDTO intent with smsto: is tried first. If no app handles it, a VIEW intent with an
         * sms: URI is tried, and only when both fail does a toast appear.
         */
        public final void sendSms(Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            try {
                Intent callIntent = new Intent("android.intent.action.SENDTO",
                        Uri.parse("smsto:" + phone));
                // 268435456 is FLAG_ACTIVITY_NEW_TASK. It lets the start succeed from a
                // non-Activity context.
                callIntent.addFlags(268435456);
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                try {
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    sendIntent.setData(Uri.fromParts("sms", phone, null));
                    sendIntent.addFlags(268435456);
                    context.startActivity(sendIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, "Your device does not support!", 0).show();
                    e2.printStackTrace();
                }
            }
        }
    }
}
