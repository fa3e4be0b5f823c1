/*
 * Robolectric tests for the number detail screen, which each open it through open() with the
 * "phoneNumber" and "callType" extras the call log tab sends. setUp seeds a contact Ann at 555, an
 * incoming call from 555 and a missed call from 999, and keeps that missed call's row id in
 * missedId so recordings can be tied to it. Each test then clicks the screen's or a row's buttons
 * and checks the started intents, the Room tables reached through the static database, and the
 * system blocked-number list read by blockedNumbers(). The Rx io override made in setUp is undone
 * in tearDown so it cannot carry into other test classes.
 */
package phone.automatic.call.recorder.arc.features.detail;

import static org.junit.Assert.assertEquals;
import app.contacts.ContactQuery;
import android.content.ContentValues;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.common.DialerApplication.database;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.contact;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.calllog3.CallLogEntry;
import call.settings.CallSettings;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;

/** The number's detail screen, opened with the Intent the call log tab sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    /**
     * One application instance serves every helper, so permissions, roles and settings set on it
     * are the ones the opened screens see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last path segment of the inserted missed-call URI, which is that call's row id;
     * the recording test stores it in each audioRec entry so the row for this call shows the file.
     */
    private String missedId;

    @Before
    public void setUp() {
        // Work scheduled on Schedulers.io() now runs on the subscribing thread, so once open()
        // idles the main looper the screen's loaded data is in place for the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppStartTest.providers();
        // CALL_PHONE and READ_PHONE_STATE are left out here, which the call-button test needs to
        // see the runtime request before any call starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        contact(app, "Ann", "555");
        // The 65 seconds of this call are what the first test expects to see as "1m 05s" on the
        // row.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("555", CallLog.Calls.INCOMING_TYPE, 1000, 65));
        // 999 has no contact, so it is the number used for the unknown-caller layout and for every
        // block and whitelist test.
        missedId = app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("999", CallLog.Calls.MISSED_TYPE, 2000, 0))
                .getLastPathSegment();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * setup() drives create, start and resume, and the following idle runs what those steps posted
     * to the main looper, so callers get a screen with its list and labels filled.
     */
    private DetailActivity open(String number, int type) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("phoneNumber", number).putExtra("callType", type);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * absent under root, which makes a wrong layout fail the test at once.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(DetailActivity detail, int id) {
        return text(detail.getWindow().getDecorView(), id);
    }

    /**
     * Returns the first laid-out row of the call list, or null when the list has no child views.
     */
    private static View row(DetailActivity detail) {
        return ((RecyclerView) detail.findViewById(R.id.recyclerViewSearchResults)).getChildAt(0);
    }

    /**
     * Reads the original_number column of every row in the system BlockedNumberContract provider,
     * which stays separate from the app's own block table in userBlockDao.
     */
    private List<String> blockedNumbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) numbers.add(c.getString(c.getColumnIndexOrThrow("original_number")));
        }
        return numbers;
    }

    /**
     * The shadow RoleManager then reports ROLE_DIALER as held; without it the block button only
     * asks for the role.
     */
    private void holdDialerRole() {
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
    }

    @Test
    public void showsTheContactOrTheUnknownRowInTheCallTypesColourWithTheNumbersCalls() throws Exception {
        DetailActivity known = open("555", CallLog.Calls.INCOMING_TYPE);
        AppStartTest.screen(known);
        assertEquals("Ann", text(known, R.id.txtPhoneNumber));
        assertEquals(View.GONE, known.findViewById(R.id.txtError).getVisibility());
        assertEquals(View.VISIBLE, known.findViewById(R.id.btnEmail).getVisibility());
        // Background colour follows the call type: green for the incoming call here, red for the
        // missed call in the second half.
        assertEquals(app.getColor(R.color.colorGreen), ((ColorDrawable) known.findViewById(R.id.llExpandArea).getBackground()).getColor());
        // Only one row although the log holds two calls, because the list shows the opened
        // number's calls only.
        assertEquals(1, ((RecyclerView) known.findViewById(R.id.recyclerViewSearchResults)).getAdapter().getItemCount());
        assertEquals("1m 05s", text(row(known), R.id.textCallDuration));

        DetailActivity unknown = open("999", CallLog.Calls.MISSED_TYPE);
        assertEquals("999", text(unknown, R.id.txtPhoneNumber));
        // The error text shows for a number without a contact and stays hidden for Ann.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.txtError).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.btnMessage).getVisibility());
        assertEquals(app.getColor(R.color.colorRed), ((ColorDrawable) unknown.findViewById(R.id.llExpandArea).getBackground()).getColor());
    }

    @Test
    public void buttonsCallAfterThePermissionsAndOpenSmsDialMessageEmailAndBack() {
        DetailActivity detail = open("555", CallLog.Calls.INCOMING_TYPE);
        ShadowActivity shadow = shadowOf(detail);
        // With CALL_PHONE not yet granted, the tap requests both phone permissions instead of
        // calling.
        detail.findViewById(R.id.btnCallPhone).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE), List.of(request.requestedPermissions));
        // Robolectric records the permission request as a started activity with this action; the
        // following null proves no ACTION_CALL was started before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // Results of 0 equal PERMISSION_GRANTED, and the call intent to tel:555 is only started
        // after this callback.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());

        detail.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("smsto:555", shadow.getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btnDial).performClick();
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        detail.findViewById(R.id.btnMessage).performClick();
        assertEquals("smsto:555", shadow.getNextStartedActivity().getDataString());
        // The email row is added after the screen opened, so the email button must look the
        // address up at the time of the tap.
        ContentValues email = new ContentValues();
        email.put(ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactQuery.Companion.findContactByPhone(app, "555").getId());
        email.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "ann@example.org");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, email);
        detail.findViewById(R.id.btnEmail).performClick();
        // The @ of the address arrives percent-encoded as %40 in the mailto data.
        assertEquals("mailto:ann%40example.org", shadow.getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void blockNeedsTheDialerRoleAndReachesTheSystemListOnlyWithCallBlockingOn() {
        DetailActivity detail = open("999", CallLog.Calls.MISSED_TYPE);
        View block = detail.findViewById(R.id.btnBlockContact);
        block.performClick();
        // Without the dialer role the tap asks for it and leaves the app's block table empty.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(detail).getNextStartedActivity().getAction());
        assertTrue(database.userBlockDao().getAll().isEmpty());

        holdDialerRole();
        block.performClick();
        // With the role the number goes into the app's block table and the label turns to unblock,
        // but the system list stays empty while call blocking is off.
        assertNotNull(database.userBlockDao().findBlock("999"));
        assertEquals(detail.getString(R.string.unblock), text(detail, R.id.txtBlockLabel));
        assertTrue(blockedNumbers().isEmpty());
        block.performClick();
        assertNull(database.userBlockDao().findBlock("999"));
        assertEquals(detail.getString(R.string.block), text(detail, R.id.txtBlockLabel));

        // Turning the call blocking setting on makes the next block tap also write to the system
        // list and the following unblock tap remove it.
        CallSettings.factory.getInstance(app).isCallBlocking().set(true);
        block.performClick();
        assertEquals(List.of("999"), blockedNumbers());
        block.performClick();
        assertTrue(blockedNumbers().isEmpty());
    }

    @Test
    public void whitelistLiftsTheSystemBlockAndRemovingItRestoresIt() {
        holdDialerRole();
        CallSettings.factory.getInstance(app).isCallBlocking().set(true);
        // Call blocking and the role are set before the screen opens, so the block tap below
        // already reaches the system list.
        DetailActivity detail = open("999", CallLog.Calls.MISSED_TYPE);
        detail.findViewById(R.id.btnBlockContact).performClick();
        View whitelist = detail.findViewById(R.id.btnWhitelistContact);
        // Whitelisting keeps the app's block record but lifts the number from the system list;
        // removing the whitelist writes it back there.
        whitelist.performClick();
        assertNotNull(database.userWhiteListDao().findWhitelist("999"));
        assertNotNull(database.userBlockDao().findBlock("999"));
        assertTrue(blockedNumbers().isEmpty());
        assertEquals(detail.getString(R.string.un_whitelist), text(detail, R.id.txtWhitelistLabel));
        whitelist.performClick();
        assertNull(database.userWhiteListDao().findWhitelist("999"));
        assertEquals(List.of("999"), blockedNumbers());
    }

    @Test
    public void blockOfAContactsSecondNumberActsOnThatNumber() {
        holdDialerRole();
        // The contact stores its two numbers with spaces while the screens are opened by digits
        // only, so blocking must act on the opened number and not on the contact's first number.
        contact(app, "Bianca", "555 4321", "555 4399");
        open("5554321", CallLog.Calls.INCOMING_TYPE).findViewById(R.id.btnBlockContact).performClick();
        DetailActivity second = open("5554399", CallLog.Calls.INCOMING_TYPE);
        // Blocking 5554321 leaves the second number's label at block, and each number then gets
        // its own record.
        assertEquals(second.getString(R.string.block), text(second, R.id.txtBlockLabel));
        second.findViewById(R.id.btnBlockContact).performClick();
        assertNotNull(database.userBlockDao().findBlock("5554321"));
        assertNotNull(database.userBlockDao().findBlock("5554399"));
        // Cleo's number is stored with a dash; reopening by the digits still finds the block
        // record, so the label reads unblock.
        contact(app, "Cleo", "555-4300");
        open("5554300", CallLog.Calls.INCOMING_TYPE).findViewById(R.id.btnBlockContact).performClick();
        DetailActivity cleo = open("5554300", CallLog.Calls.INCOMING_TYPE);
        assertEquals(cleo.getString(R.string.unblock), text(cleo, R.id.txtBlockLabel));
    }

    @Test
    public void rowButtonsToggleBlockAndWhitelistOfTheNumber() {
        holdDialerRole();
        DetailActivity detail = open("999", CallLog.Calls.MISSED_TYPE);
        // The tap on the row's call info comes first, and the looper idles before the row's block
        // and whitelist buttons are clicked.
        row(detail).findViewById(R.id.layoutCallInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(detail).findViewById(R.id.buttonBlock).performClick();
        row(detail).findViewById(R.id.buttonWhitelist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(database.userBlockDao().findBlock("999"));
        assertNotNull(database.userWhiteListDao().findWhitelist("999"));
        // The screen's own label follows a block made from the row.
        assertEquals(detail.getString(R.string.unblock), text(detail, R.id.txtBlockLabel));
        // The screen's buttons act on the state the rows left.
        detail.findViewById(R.id.btnBlockContact).performClick();
        detail.findViewById(R.id.btnWhitelistContact).performClick();
        assertNull(database.userBlockDao().findBlock("999"));
        assertNull(database.userWhiteListDao().findWhitelist("999"));
    }

    @Test
    public void recordingIsSharedAndAfterTheConfirmDeletedWithItsRowAndListEntry() throws Exception {
        // The file lives under the app files directory, and its name is what the row must show in
        // textRecording.
        File file = new File(app.getFilesDir(), "AutoPhoneCallRecorder/rec999.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // The entry points at the missed call's row id and the file path, which is how the row for
        // that call gets its recording section.
        database.audioRecDao().insert(new CallLogEntry(missedId, file.getPath(), "999"));
        DetailActivity detail = open("999", CallLog.Calls.MISSED_TYPE);
        assertEquals(View.VISIBLE, row(detail).findViewById(R.id.layoutRecording).getVisibility());
        assertEquals("rec999.mp3", text(row(detail), R.id.textRecording));

        AppStartTest.forgetFileProviderRoots();
        row(detail).findViewById(R.id.buttonShare).performClick();
        // The started activity carries the ACTION_SEND intent inside EXTRA_INTENT, whose stream is
        // a content URI ending in the file name rather than a file path.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(file.getName(), stream.getLastPathSegment());

        row(detail).findViewById(R.id.buttonDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete file?", text(dialog.getWindow().getDecorView(), R.id.textConfirmTitle));
        // Confirming closes the dialog, removes the file and its audioRec row, and hides the
        // recording section of the list row.
        dialog.findViewById(R.id.buttonConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(file.exists());
        try (Cursor c = database.query("SELECT * FROM audioRec", null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(View.GONE, row(detail).findViewById(R.id.layoutRecording).getVisibility());

        // A recording whose file went away before the confirm still leaves the list.
        assertTrue(file.createNewFile());
        database.audioRecDao().insert(new CallLogEntry(missedId, file.getPath(), "999"));
        // A fresh screen is opened so its row shows the entry inserted again above.
        detail = open("999", CallLog.Calls.MISSED_TYPE);
        row(detail).findViewById(R.id.buttonDelete).performClick();
        // The file is removed between the dialog showing and the confirm; the audioRec row must
        // still be deleted.
        assertTrue(file.delete());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        try (Cursor c = database.query("SELECT * FROM audioRec", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
