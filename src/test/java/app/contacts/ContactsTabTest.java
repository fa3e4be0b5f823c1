/*
 * Runs the contacts tab of MainActivity under Robolectric on a 360 by 800 dp screen, with three
 * contacts added in setUp, one of them (Adam) holding two numbers. openTab launches the activity,
 * optionally gives the app the dialer role, sets the call-blocking preference and switches to the
 * tab. The helpers then read the laid-out rows as name plus number, reading the footer row by its
 * count text instead. The tests cover search, the per-row block and whitelist buttons checked
 * against both the app database and the system blocked-number provider, the missing-permission
 * view, and the intents the add button and row actions start.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.calllog3.DialTarget;
import app.ui.dialog.RatingDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.data.DataLayerTest;
import phone.automatic.call.recorder.arc.data.QkDatabase;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

/** The contacts tab (tab 1 of MainActivity) as a user sees it, with contacts in the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ContactsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the permission test can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by openTab once the tab is shown; rows and row read its children.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // The tab loads on Schedulers.io(); running that inline keeps the test on one thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppStartTest.providers();
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        // Numbers are stored with spaces, and rows show them without, so "555 0100" reads 5550100.
        // The insertion order Zoe, Adam, Bea differs from the list's name order.
        DataLayerTest.contact(app, "Zoe", "555 0100");
        DataLayerTest.contact(app, "Adam", "555 0200", "555 0300");
        DataLayerTest.contact(app, "Bea", "555 0400");
    }

    @After
    public void tearDown() {
        // Puts the io scheduler back so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
    }

    private void openTab(boolean dialerRole, boolean callBlocking) {
        // Blocking only reaches the system list while this role is held; without it the block
        // button asks for the role instead.
        if (dialerRole) shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isPlayAudio", false)).setup();
        main = controller.get();
        // Set after setup but before the tab opens; with it false, blocks and whitelist entries
        // stay in the app tables only.
        main.getPrefs().isCallBlocking().set(callBlocking);
        main.findViewById(R.id.containerContacts).performClick();
        // Idling for a second rather than a plain idle also runs work posted with a delay when the
        // tab opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = main.findViewById(R.id.myRecyclerView);
    }

    private List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so every expected row must fit the 800 dp height set in
        // @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView footer = list.getChildAt(i).findViewById(R.id.textNumberContact);
            // The footer row shows its count in textNumberContact; contact rows keep that view
            // hidden and are read as name, space, number.
            rows.add(footer.getVisibility() == View.VISIBLE ? footer.getText().toString()
                    : text(list.getChildAt(i), R.id.textNameOrNumber) + " " + text(list.getChildAt(i), R.id.textNumber));
        }
        return rows;
    }

    private View row(String nameAndNumber) {
        // A text that no row shows gives index -1, and getChildAt then returns null.
        return list.getChildAt(rows().indexOf(nameAndNumber));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idles so any result of the click that goes through the main looper shows before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> systemBlocked() {
        List<String> numbers = new ArrayList<>();
        // Reads the system blocked-number provider, which is separate from the app's own block
        // table, by its original-number column.
        try (Cursor c = app.getContentResolver().query(BlockedNumbers.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) numbers.add(c.getString(c.getColumnIndexOrThrow(BlockedNumbers.COLUMN_ORIGINAL_NUMBER)));
        }
        return numbers;
    }

    @Test
    public void tabListsContactsAndEachRowBlocksAndWhitelistsItsNumber() throws Exception {
        // Written straight to the app table before launch, so Zoe's row shows as blocked. It never
        // reaches the system list, which later holds only Bea's number after her block.
        DialerApplication.database.userBlockDao().insertBlock(new DialTarget("5550100", "Zoe", ""));
        openTab(true, true);
        // Rows are sorted by name with one row per number, so Adam fills two, followed by a footer
        // counting the four numbers.
        assertEquals(List.of("Adam 5550200", "Adam 5550300", "Bea 5550400", "Zoe 5550100", "4 contacts"), rows());
        tap(row("Zoe 5550100"), R.id.relativeViewCallLog);
        assertEquals("Unblock", text(row("Zoe 5550100"), R.id.textBlock));

        View bea = row("Bea 5550400");
        tap(bea, R.id.relativeViewCallLog);
        // Opening Bea's options closes Zoe's, so only one row is open at a time.
        assertEquals(View.GONE, row("Zoe 5550100").findViewById(R.id.linearOption).getVisibility());
        assertEquals(View.VISIBLE, bea.findViewById(R.id.linearOption).getVisibility());
        assertEquals("Block", text(bea, R.id.textBlock));
        assertEquals("To whitelist", text(bea, R.id.textWhiteList));
        AppStartTest.screen(main);

        QkDatabase db = DialerApplication.database;
        tap(bea, R.id.relativeBlock);
        assertEquals("Bea", db.userBlockDao().findBlock("5550400").getName());
        assertEquals("Unblock", text(bea, R.id.textBlock));
        // With the role held and call blocking on, blocking writes both the app table and the
        // system list.
        assertEquals(List.of("5550400"), systemBlocked());
        tap(bea, R.id.relativeAddWhiteList);
        assertEquals("Bea", db.userWhiteListDao().findWhitelist("5550400").getName());
        assertEquals("Un-whitelist", text(bea, R.id.textWhiteList));
        // Whitelisting keeps the block entry but takes the number out of the system list;
        // un-whitelisting puts it back.
        assertEquals(List.of(), systemBlocked());
        tap(bea, R.id.relativeAddWhiteList);
        assertNull(db.userWhiteListDao().findWhitelist("5550400"));
        assertEquals("To whitelist", text(bea, R.id.textWhiteList));
        assertEquals(List.of("5550400"), systemBlocked());
        tap(bea, R.id.relativeBlock);
        // Unblocking removes the number from both places.
        assertNull(db.userBlockDao().findBlock("5550400"));
        assertEquals("Block", text(bea, R.id.textBlock));
        assertEquals(List.of(), systemBlocked());

        // The first back closes the open row without any dialog; only the second back opens the
        // rating dialog.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row("Bea 5550400").findViewById(R.id.linearOption).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
    }

    @Test
    public void searchNarrowsByNameHidesTheIndexBarAndShowsTheEmptyText() throws Exception {
        openTab(true, true);
        EditText search = main.findViewById(R.id.editSearch);
        // Matching ignores case, so "aD" finds Adam, and the footer counts only the matching
        // numbers.
        search.setText("aD");
        assertEquals(List.of("Adam 5550200", "Adam 5550300", "2 contacts"), rows());
        // The index bar is hidden while a query is active.
        assertFalse(indexBarVisible());
        search.setText("xyz");
        // No match leaves no footer row either; the empty text shows instead.
        assertEquals(List.of(), rows());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textEmpty).getVisibility());
        search.setText("");
        assertEquals(5, rows().size());
        assertEquals(View.GONE, main.findViewById(R.id.textEmpty).getVisibility());
        assertTrue(indexBarVisible());
        // Adam's row is opened and then filtered out by "e"; the rows that remain, Zoe's among
        // them, show no options.
        tap(row("Adam 5550300"), R.id.relativeViewCallLog);
        search.setText("e");
        assertEquals(List.of("Bea 5550400", "Zoe 5550100", "2 contacts"), rows());
        assertEquals(View.GONE, row("Zoe 5550100").findViewById(R.id.linearOption).getVisibility());
    }

    private boolean indexBarVisible() throws Exception {
        // Read by reflection, so the name must match the field declared in the list's class.
        java.lang.reflect.Field field = list.getClass().getDeclaredField("indexBarVisible");
        field.setAccessible(true);
        return field.getBoolean(list);
    }

    @Test
    public void blockWithoutTheDialerRoleAsksForItAndStoresNothing() {
        openTab(false, true);
        View bea = row("Bea 5550400");
        tap(bea, R.id.relativeViewCallLog);
        tap(bea, R.id.relativeBlock);
        // Without the dialer role the block button starts the role request and changes nothing
        // else: no table entry, the same label and no toast.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(DialerApplication.database.userBlockDao().findBlock("5550400"));
        assertEquals("Block", text(bea, R.id.textBlock));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withCallBlockingOffTheNumbersStayOutOfTheSystemList() {
        // With call blocking off, the block and whitelist buttons still write the app tables but
        // leave the system list empty.
        openTab(true, false);
        View bea = row("Bea 5550400");
        tap(bea, R.id.relativeViewCallLog);
        tap(bea, R.id.relativeBlock);
        assertNotNull(DialerApplication.database.userBlockDao().findBlock("5550400"));
        assertEquals("Unblock", text(bea, R.id.textBlock));
        tap(bea, R.id.relativeAddWhiteList);
        tap(bea, R.id.relativeAddWhiteList);
        assertEquals(List.of(), systemBlocked());
    }

    @Test
    public void withoutContactsPermissionTheGrantButtonAsksThenLists() {
        openTab(true, true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming make the tab check the permission again and show its permission
        // view.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewPermission).getVisibility());
        main.findViewById(R.id.grantPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // 0 is PERMISSION_GRANTED for the single requested permission, after which the tab lists
        // all five rows.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(View.GONE, main.findViewById(R.id.viewPermission).getVisibility());
        assertEquals(5, rows().size());
    }

    @Test
    public void addButtonAndRowActionsOpenTheirScreens() {
        openTab(true, true);
        main.findViewById(R.id.addContact).performClick();
        // The add button starts ACTION_INSERT for a result; a contact added meanwhile shows after
        // RESULT_OK comes back, so the tab reloads on that result.
        Intent insert = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        DataLayerTest.contact(app, "Cy", "555 0500");
        shadowOf(main).receiveResult(insert, Activity.RESULT_OK, null);
        assertTrue(rows().contains("Cy 5550500"));

        View bea = row("Bea 5550400");
        tap(bea, R.id.relativeViewCallLog);
        tap(bea, R.id.relativeSendMessage);
        assertEquals("smsto:5550400", shadowOf(main).getNextStartedActivity().getDataString());
        tap(bea, R.id.relativeMoreInfo);
        // Bea was the third contact added in setUp, and her contact URI ends in 3.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/3", shadowOf(main).getNextStartedActivity().getDataString());
        tap(bea, R.id.relativeCall);
        // Calling first asks for CALL_PHONE and READ_PHONE_STATE. Robolectric also records that
        // request as a started activity with ACTION_REQUEST_PERMISSIONS, which is taken off the
        // queue before the dial intent is read.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE),
                List.of(request.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With both results granted, the call starts with a tel: URI for Bea's number.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals("tel:5550400", shadowOf(main).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that no activity resolves throws, and the
        // add button then shows the unsupported-device toast.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.addContact).performClick();
        assertEquals("Your device does not support!", ShadowToast.getTextOfLatestToast());
    }
}
