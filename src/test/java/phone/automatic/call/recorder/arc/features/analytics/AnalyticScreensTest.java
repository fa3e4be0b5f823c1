/*
 * Opens each of the three analytics screens from the analytics tab with chosen calls in the call
 * log, and compares the text of each visible list row with expected strings. open() clicks one row
 * link on the screen from analyticsTab and builds whichever activity the click started. rows()
 * waits for the list to lay out children, saves a screenshot and joins each row's shown texts with
 * " | ". The permission tests build each screen with READ_CALL_LOG denied over an empty call log.
 * They check the request, then grant it through either the result callback or a resume. The
 * h1000dp qualifier gives a tall window, which lets every row these tests expect be laid out as a
 * child.
 */
package phone.automatic.call.recorder.arc.features.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;
import static qc.CallOverviewFragmentTest.analyticsTab;
import static qc.CallOverviewFragmentTest.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.analytics.calls.CallAnalyticActivity;
import phone.automatic.call.recorder.arc.features.analytics.contacts.ContactAnalyticActivity;
import phone.automatic.call.recorder.arc.features.analytics.summary.SummaryActivity;
import stubs.providers.CallLogProvider;

/** The three screens that the analytics tab opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class AnalyticScreensTest {

    /** Opens the screen behind one of the analytics tab's rows, with these calls in the call log. */
    private static Activity open(int link, ContentValues... calls) throws Exception {
        Activity main = analyticsTab(calls);
        main.findViewById(link).performClick();
        // The started intent names the screen class, which is loaded by name so one helper serves
        // all three links.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Each row of the list as the texts it shows, in the order of the ids. */
    private static List<String> rows(Activity screen, int list, int... ids) throws Exception {
        RecyclerView recycler = screen.findViewById(list);
        // Waits until the adapter has laid out at least one row.
        until(() -> recycler.getChildCount() > 0);
        AppStartTest.screen(screen);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off the window are not included.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                TextView text = recycler.getChildAt(i).findViewById(id);
                // Views that are absent or hidden are skipped. For example, a day header shows
                // only on the first row of its day, giving "Today | 111 | (1m 05s)" and then "222
                // | (0m 30s)".
                if (text != null && text.isShown()) row.append(row.length() > 0 ? " | " : "").append(text.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Builds a local time with minutes and seconds at zero. Calendar.set leaves the milliseconds
     * of the current moment in place, and month is the zero-based Calendar constant.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Steps back the given number of days and keeps that date at the given hour, so daysAgo(0, 9)
     * is today at 09:00.
     */
    private static long daysAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return at(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour);
    }

    @Test
    public void callAnalyticListsEveryCallNewestFirstUnderDayHeaders() throws Exception {
        // The app reads Robolectric's clock, which starts in 1970: it is set to today.
        ShadowSystemClock.advanceBy(System.currentTimeMillis() - ShadowSystem.currentTimeMillis(), TimeUnit.MILLISECONDS);
        // The four calls are inserted out of order. Newest first they are today 10:00 (111, 65 s
        // shown as 1m 05s), today 09:00 (222, 30 s), yesterday 12:00 (111 missed, 0 s) and 5 March
        // 2024 (333).
        Activity screen = open(R.id.layoutCallAnalytic,
                call("333", CallLog.Calls.REJECTED_TYPE, at(2024, Calendar.MARCH, 5, 12), 10),
                call("222", CallLog.Calls.INCOMING_TYPE, daysAgo(0, 9), 30),
                call("111", CallLog.Calls.MISSED_TYPE, daysAgo(1, 12), 0),
                call("111", CallLog.Calls.OUTGOING_TYPE, daysAgo(0, 10), 65));

        RecyclerView list = screen.findViewById(R.id.callLogList);
        assertEquals(Arrays.asList("Today | 111 | (1m 05s)", "222 | (0m 30s)", "Yesterday | 111 | (0m 00s)",
                "5 March | 333 | (0m 10s)"), rows(screen, R.id.callLogList,
                R.id.textHeader, R.id.textNameOrNumber, R.id.textCallDuration));
        // The third row is the missed call, and it shows the missed marker.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.relativeMissed).getVisibility());

        // Tapping a row's call area asks to show or create a contact for that row's number as a
        // tel: URI.
        list.getChildAt(0).findViewById(R.id.relativeCall).performClick();
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", contact.getAction());
        assertEquals("tel:111", contact.getDataString());
    }

    @Test
    public void contactAnalyticGroupsCallsByNumberWithTheirShareOfTheTime() throws Exception {
        // 111 has 60 + 40 = 100 s, shown as 1m 40s, and 222 has 300 s, shown as 5m 00s. Of 400 s
        // in all, the shares are 100/400 = 25.0% and 300/400 = 75.0%. The count keeps the word
        // "calls" for 1.
        Activity screen = open(R.id.layoutContactAnalytic,
                call("111", CallLog.Calls.OUTGOING_TYPE, 4000, 60),
                call("222", CallLog.Calls.INCOMING_TYPE, 3000, 300),
                call("111", CallLog.Calls.INCOMING_TYPE, 2000, 40));

        assertEquals(Arrays.asList("111 | 2 calls | 1m 40s | 25.0%", "222 | 1 calls | 5m 00s | 75.0%"),
                rows(screen, R.id.contactList, R.id.textNameOrNumber, R.id.textCount, R.id.textDuration, R.id.textPercent));
    }

    @Test
    public void summaryGroupsCallsByMonthThenDayWithTheDaysTotal() throws Exception {
        // Sums per day: 3725 s = 3600 + 120 + 5 gives 1h 2m 05s. 10 March has 30 + 60 = 90 s, 1m
        // 30s, counting the missed call. Months come newest first, each headed by a row that shows
        // only the month.
        Activity screen = open(R.id.layoutSummary,
                call("111", CallLog.Calls.OUTGOING_TYPE, at(2024, Calendar.FEBRUARY, 20, 9), 3725),
                call("222", CallLog.Calls.INCOMING_TYPE, at(2024, Calendar.MARCH, 2, 9), 45),
                call("111", CallLog.Calls.INCOMING_TYPE, at(2024, Calendar.MARCH, 10, 8), 30),
                call("333", CallLog.Calls.MISSED_TYPE, at(2024, Calendar.MARCH, 10, 10), 60));

        assertEquals(Arrays.asList("March 2024", "10 March 2024 | 2 calls | 1m 30s", "2 March 2024 | 1 calls | 0m 45s",
                "February 2024", "20 February 2024 | 1 calls | 1h 2m 05s"), rows(screen, R.id.summaryRecycler,
                R.id.textMonth, R.id.textDate, R.id.textCount, R.id.textDuration));
    }

    @Test
    public void contactSharesStayReadableWhenNoCallHasADuration() throws Exception {
        // Both calls last 0 s, so the total is zero. The test expects each share to read 0.0%
        // rather than the NaN that 0/0 gives in floating point.
        Activity screen = open(R.id.layoutContactAnalytic,
                call("111", CallLog.Calls.MISSED_TYPE, 2000, 0),
                call("222", CallLog.Calls.REJECTED_TYPE, 1000, 0));

        assertEquals(Arrays.asList("111 | 0m 00s | 0.0%", "222 | 0m 00s | 0.0%"),
                rows(screen, R.id.contactList, R.id.textNameOrNumber, R.id.textDuration, R.id.textPercent));
    }

    /**
     * Parallel to EMPTY_TEXTS: entry i of EMPTY_TEXTS is the id of the empty-list text on screen
     * SCREENS[i].
     */
    private static final Class<?>[] SCREENS = {CallAnalyticActivity.class, ContactAnalyticActivity.class, SummaryActivity.class};
    private static final int[] EMPTY_TEXTS = {R.id.emptyLogText, R.id.emptyLogText, R.id.noDataText};

    /** Opens screen i of SCREENS without the call-log permission, over an empty call log. */
    private static ActivityController<? extends Activity> deniedScreen(int i) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered with no rows, so once a screen may read the call log it finds nothing and
        // shows its empty text.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Denied so that the screen's setup issues the permission request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        // setup() runs create, start and resume. The controller is returned so a test can pause
        // and resume the same activity.
        return Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), new Intent(app, SCREENS[i])).setup();
    }

    @Test
    public void eachScreenAsksForTheCallLogAndLoadsOnceItIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = deniedScreen(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // All three screens use request code 3030 and ask for READ_CALL_LOG alone.
            assertEquals(3030, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG}, request.requestedPermissions);

            // Granted before the callback, so a permission check made by the screen on the result
            // passes too. The result 0 is PERMISSION_GRANTED.
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
            screen.onRequestPermissionsResult(3030, request.requestedPermissions, new int[]{0});
            View empty = screen.findViewById(EMPTY_TEXTS[i]);
            // An empty call log: the spinner goes and the empty text shows.
            until(() -> empty.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aDenialIsNotAskedAgainOnResumeAndAGrantInSettingsLoadsOnReturn() {
        for (int i = 0; i < SCREENS.length; i++) {
            ActivityController<? extends Activity> controller = deniedScreen(i);
            Activity screen = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // -1 is PERMISSION_DENIED.
            screen.onRequestPermissionsResult(3030, request.requestedPermissions, new int[]{-1});
            // Resuming after a denial must not ask again: the last request is still the same
            // object.
            controller.pause().resume();
            assertSame(request, shadowOf(screen).getLastRequestedPermission());

            // A grant made outside the screen, as from settings, must be picked up on the next
            // resume and lead to loading.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
            controller.pause().resume();
            View empty = screen.findViewById(EMPTY_TEXTS[i]);
            until(() -> empty.getVisibility() == View.VISIBLE);
        }
    }
}
