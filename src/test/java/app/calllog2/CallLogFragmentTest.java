/*
 * Drives the call log tab of MainActivity under Robolectric, with call rows put through
 * CallLogProvider and the permissions in AppStartTest.PERMISSIONS granted before each launch. Each
 * test calls launch, which fills the call log first and only then builds the activity, so the
 * first load already sees the rows. rows idles the main looper and binds every adapter position to
 * read each row's name field. The tests check list order and the reload on a broadcast, the detail
 * and recordings intents, the call-type filter menu, and the permission view that replaces the
 * list while READ_CALL_LOG is missing.
 */
package app.calllog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.RatingDialog;

import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.detail.DetailActivity;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import phone.automatic.call.recorder.arc.features.recorder.RecorderActivity;
import stubs.providers.CallLogProvider;

/** The call log tab (tab 0 of MainActivity): its list, filters, permission view and reload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogFragmentTest {
    /**
     * Shared by setUp, launch and the tests: grants, provider rows and the reload broadcast all go
     * through this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; the permission test uses it to pause and resume the running activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The io work runs at once; its result still comes through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registers CallLogProvider for CallLog.AUTHORITY, so the inserts made here and the tab's
        // own query reach the same provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Puts the io scheduler back so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
    }

    /**
     * Each entry is {number, call type, date}. Every call gets 5 as its fourth argument, which the
     * duration check in the first test shows is in seconds (3725 there reads 1h 2m 05s). The rows
     * go in before setup, so the tab's first load finds them.
     */
    private MainActivity launch(Object[]... calls) {
        for (Object[] c : calls) {
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call((String) c[0], (int) c[1], (long) c[2], 5));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup only brings the activity to resumed; idling runs the load result posted to the
        // main looper before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static List<String> rows(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.listCallLog);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Each row as the list draws it, also those scrolled out of sight.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Asks for view type 0 at every position, so this fits an adapter whose rows all use
            // that one type.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.textCallLogName)).getText().toString());
        }
        return names;
    }

    @Test
    public void tabListsTheCallsReloadsOnBroadcastAndOpensDetailAndRecordings() throws Exception {
        // Dates 1000 and 3000 make 222 the newer call, and the list shows the newest call first.
        MainActivity main = launch(new Object[]{"111", CallLog.Calls.INCOMING_TYPE, 1000L},
                new Object[]{"222", CallLog.Calls.OUTGOING_TYPE, 3000L});
        AppStartTest.screen(main);
        assertEquals(List.of("222", "111"), rows(main));
        // The loaded calls reach the analytics chart.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutOutgoing).getVisibility());

        // The fourth argument, 3725 seconds, is 3600 + 120 + 5, which the row shows as 1h 2m 05s;
        // date 5000 puts 333 at the top.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("333", CallLog.Calls.MISSED_TYPE, 5000, 3725));
        // Inserting alone does not refresh the tab; this broadcast action makes it query the call
        // log again.
        main.sendBroadcast(new Intent("phone.automatic.call.recorder.arc.features.recorder.RELOAD_CALL_LOG_DATA"));
        assertEquals(List.of("333", "222", "111"), rows(main));
        // getChildAt(0) is the first laid-out row, which after the reload is 333.
        assertEquals("1h 2m 05s", ((TextView) ((RecyclerView) main.findViewById(R.id.listCallLog)).getChildAt(0)
                .findViewById(R.id.textCallLogDuration)).getText().toString());

        ((RecyclerView) main.findViewById(R.id.listCallLog)).getChildAt(1).performClick();
        // Tapping the second row (222) starts DetailActivity with that call's number and type as
        // extras.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("222", detail.getStringExtra("phoneNumber"));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, detail.getIntExtra("callType", 0));
        // Back first clears the opened row, then goes on to the exit flow.
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        // The second back opens the rating dialog instead of finishing the activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        main.findViewById(R.id.buttonRecordings).performClick();
        assertEquals(RecorderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFilterShowsItsCallsAndOnlyAllCallsFeedTheChart() {
        // Descending dates keep the unfiltered list in insertion order, with one call of each
        // type.
        MainActivity main = launch(new Object[]{"in", CallLog.Calls.INCOMING_TYPE, 6000L},
                new Object[]{"out", CallLog.Calls.OUTGOING_TYPE, 5000L},
                new Object[]{"missed", CallLog.Calls.MISSED_TYPE, 4000L},
                new Object[]{"voicemail", CallLog.Calls.VOICEMAIL_TYPE, 3000L},
                new Object[]{"rejected", CallLog.Calls.REJECTED_TYPE, 2000L},
                new Object[]{"blocked", CallLog.Calls.BLOCKED_TYPE, 1000L});
        assertEquals(List.of("in", "out", "missed", "voicemail", "rejected", "blocked"), rows(main));
        // Menu positions 1 to 5 each keep a single type; voicemail has no filter of its own and
        // appears in none of these five lists.
        String[] expected = {"in", "out", "missed", "rejected", "blocked"};
        String[] titles = {"Incoming Calls", "Outgoing Calls", "Missed Calls", "Reject Calls", "Blocked Calls"};
        TextView filter = main.findViewById(R.id.textCallLogFilter);
        for (int position = 1; position <= 5; position++) {
            filter.performClick();
            // The click shows the filter menu through the main looper, so the looper is idled
            // before the latest popup is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ListView menu = shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(com.skydoves.powermenu.R.id.power_menu_listView);
            // Picking an item both filters the list and sets the filter label to that item's
            // title.
            menu.performItemClick(null, position, position);
            assertEquals(List.of(expected[position - 1]), rows(main));
            assertEquals(titles[position - 1], filter.getText().toString());
        }
        // The analytics chart still counts every call, not the last filter's.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutIncoming).getVisibility());
    }

    @Test
    public void withoutReadCallLogItShowsThePermissionViewUntilGranted() {
        MainActivity main = launch(new Object[]{"111", CallLog.Calls.INCOMING_TYPE, 1000L});
        // The permission is taken away after the first load; pausing and resuming make the tab
        // check it again and show the permission view.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewCallLogPermission).getVisibility());

        main.findViewById(R.id.buttonCallLogPermission).performClick();
        // The grant button asks for READ_CALL_LOG alone.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CALL_LOG), List.of(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Result 0 is PackageManager.PERMISSION_GRANTED; with the permission also granted on the
        // shadow, the tab hides the permission view and loads the call again.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(View.GONE, main.findViewById(R.id.viewCallLogPermission).getVisibility());
        assertEquals(List.of("111"), rows(main));
    }
}
