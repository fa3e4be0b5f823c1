/*
 * Reads and deletes rows of the Android call log through the ContentResolver, turning each row
 * into a CallLog2 with empty strings in place of null numbers and names. Each reader takes an
 * integer code that picks a call-type selection, queries newest first, and stops after a fixed
 * count: one row, 200 rows, or 30 rows matching a phone number. Each reader checks READ_CALL_LOG
 * first; without it getLastCall yields null and the list readers an empty list. The methods live
 * on the static Companion instance, so callers go through CallLogHelper.Companion.
 */
package app.calllog2;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import exitdialog.PermissionChecker;

import java.util.ArrayList;

import app.calllog3.CallLog2;

public final class CallLogHelper {

    /**
     * Single shared instance through which the helpers are called; neither this class nor
     * Companion keeps any fields.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The Companion field calls this with null; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Deletes the call-log row whose _id equals id, binding id as a selection argument rather
         * than pasting it into the clause. Any exception from the delete is printed and swallowed,
         * and the deleted row count is dropped, so the caller can't tell whether a row went away.
         */
        public final void deleteCall(Context context, String id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            try {
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ? ", new String[]{id});
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Returns the newest call-log row for filter code i, or null when READ_CALL_LOG is not
         * granted, the query gives no cursor, or no row matches. For example i = 609 queries with
         * "type = 2" sorted by date descending, so the first row read is the most recent outgoing
         * call.
         */
        public final CallLog2 getLastCall(int i, Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (PermissionChecker.hasPermission(context, "android.permission.READ_CALL_LOG")) {
                // Filter code to call type selection; other codes select every call
                String str = null;
                if (i != 609) {
                    if (i != 672) {
                        if (i != 814) {
                            if (i == 874) {
                                str = "type = 3";
                            }
                        }
                    } else {
                        str = "type = 1";
                    }
                } else {
                    str = "type = 2";
                }
                Cursor query = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, str, null, "date DESC");
                if (query != null) {
                    int numberIndex = query.getColumnIndex("number");
                    int typeIndex = query.getColumnIndex("type");
                    int dateIndex = query.getColumnIndex("date");
                    int durationIndex = query.getColumnIndex("duration");
                    int nameIndex = query.getColumnIndex("name");
                    int idIndex = query.getColumnIndex(CallLog.Calls._ID);
                    // Only the first row is read; with the date DESC order that is the latest
                    // call.
                    if (query.moveToNext()) {
                        String phoneNumber = query.getString(numberIndex);
                        // A null number is stored as an empty string, as getCalls does.
                        if (phoneNumber == null) {
                            phoneNumber = "";
                        }
                        // Unlike number and name, a null _id gets no default; the check below
                        // throws on it.
                        String id = query.getString(idIndex);
                        Intrinsics.checkNotNullExpressionValue(id, "cursor.getString(id)");
                        String callerName = query.getString(nameIndex);
                        if (callerName == null) {
                            callerName = "";
                        }
                        Intrinsics.checkNotNullExpressionValue(phoneNumber, "phoneNumber");
                        long callDuration = query.getLong(durationIndex);
                        long callDate = query.getLong(dateIndex);
                        int callType = query.getInt(typeIndex);
                        // The cursor is closed here because the return leaves the method before
                        // the close further down.
                        query.close();
                        return new CallLog2(id, callerName, phoneNumber, callDuration, callDate, callType, "");
                    }
                    query.close();
                }
            }
            return null;
        }

        /**
         * Returns up to 200 call-log rows for filter code i, newest first, with the same type
         * mapping and null defaults as getLastCall. Returns a fresh empty list, never null, when
         * permission is missing, the cursor is null or no row matches.
         */
        public final ArrayList<CallLog2> getCalls(int i, Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (PermissionChecker.hasPermission(context, "android.permission.READ_CALL_LOG")) {
                ArrayList<CallLog2> calls = new ArrayList<>();
                String str = null;
                if (i != 609) {
                    if (i != 672) {
                        if (i != 814) {
                            if (i == 874) {
                                str = "type = 3";
                            }
                        }
                    } else {
                        str = "type = 1";
                    }
                } else {
                    str = "type = 2";
                }
                Cursor query = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, str, null, "date DESC");
                if (query != null) {
                    int numberIndex = query.getColumnIndex("number");
                    int typeIndex = query.getColumnIndex("type");
                    int dateIndex = query.getColumnIndex("date");
                    int durationIndex = query.getColumnIndex("duration");
                    int nameIndex = query.getColumnIndex("name");
                    int idIndex = query.getColumnIndex(CallLog.Calls._ID);
                    // Reads rows until the cursor runs out or the list is full; both exits reach
                    // the close below.
                    while (true) {
                        if (query.moveToNext()) {
                            String phoneNumber = query.getString(numberIndex);
                            if (phoneNumber == null) {
                                phoneNumber = "";
                            }
                            String id = query.getString(idIndex);
                            Intrinsics.checkNotNullExpressionValue(id, "cursor.getString(id)");
                            String callerName = query.getString(nameIndex);
                            if (callerName == null) {
                                callerName = "";
                            }
                            long callDuration = query.getLong(durationIndex);
                            long callDate = query.getLong(dateIndex);
                            calls.add(new CallLog2(id, callerName, phoneNumber, callDuration, callDate, query.getInt(typeIndex), ""));
                            // The size is checked after each add, so the list stops at exactly
                            // 200: with 500 matching rows only the 200 newest are kept.
                            if (calls.size() == 200) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    query.close();
                }
                if (!calls.isEmpty()) {
                    return calls;
                }
            }
            return new ArrayList<>();

        }

        /**
         * Like getCalls, but keeps only rows whose number equals phone, up
         * to 30 of them.
         */
        public final ArrayList<CallLog2> getCallsByPhone(int i, Context context, String phone) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phone, "phone");
            if (PermissionChecker.hasPermission(context, "android.permission.READ_CALL_LOG")) {
                ArrayList<CallLog2> calls = new ArrayList<>();
                String str = null;
                if (i != 609) {
                    if (i != 672) {
                        if (i != 814) {
                            if (i == 874) {
                                str = "type = 3";
                            }
                        }
                    } else {
                        str = "type = 1";
                    }
                } else {
                    str = "type = 2";
                }

                // The phone filter is applied in Java, not in the query selection, so the cursor
                // holds every row of the chosen type.
                Cursor query = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, str, null, "date DESC");
                if (query != null) {
                    int numberIndex = query.getColumnIndex("number");
                    int typeIndex = query.getColumnIndex("type");
                    int dateIndex = query.getColumnIndex("date");
                    int durationIndex = query.getColumnIndex("duration");
                    int nameIndex = query.getColumnIndex("name");
                    int idIndex = query.getColumnIndex(CallLog.Calls._ID);
                    while (true) {
                        if (query.moveToNext()) {
                            String phoneNumber = query.getString(numberIndex);
                            // The comparison is an exact string match, so a number stored in
                            // another format, such as with spaces or a country prefix, does not
                            // match; a null stored number never equals the non-null phone, so it
                            // needs no default here.
                            boolean matches = Intrinsics.areEqual(phoneNumber, phone);
                            if (matches) {
                                String id = query.getString(idIndex);
                                Intrinsics.checkNotNullExpressionValue(id, "cursor.getString(id)");
                                String callerName = query.getString(nameIndex);
                                if (callerName == null) {
                                    callerName = "";
                                }
                                Intrinsics.checkNotNullExpressionValue(phoneNumber, "phoneNumber");
                                long callDuration = query.getLong(durationIndex);
                                long callDate = query.getLong(dateIndex);
                                calls.add(new CallLog2(id, callerName, phoneNumber, callDuration, callDate, query.getInt(typeIndex), ""));
                                // Only matching rows count toward the cap, so non-matching rows
                                // keep being scanned until 30 matches are found or the cursor
                                // ends.
                                if (calls.size() == 30) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    query.close();
                }
                if (!calls.isEmpty()) {
                    return calls;
                }
            }
            return new ArrayList<>();
        }
    }
}
