package qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

/** The analytics tab's pie chart, fed from the call-log tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallOverviewFragmentTest {

    /** Puts the calls into the call log and opens MainActivity on the analytics tab, as a user does. */
    public static MainActivity analyticsTab(ContentValues... calls) {
        Application app = RuntimeEnvironment.getApplication();
        AppStartTest.providers();
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        for (ContentValues values : calls) {
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.containerBlock).performClick();
        PieChart chart = main.findViewById(R.id.pieChart);
        until(() -> chart.getData() != null);
        // Lets the pager's scroll to the tab and the pie's growing animation end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    /** Runs the main looper until the condition holds (the lists load on Rx's io thread). */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps the middle of slice i of the ring, the way a finger would. */
    private static String tap(PieChart chart, int slice) {
        List<PieEntry> entries = chart.getData().getDataSet().getEntries();
        float sum = 0f;
        float before = 0f;
        for (int i = 0; i < entries.size(); i++) {
            if (i < slice) before += entries.get(i).getValue();
            sum += entries.get(i).getValue();
        }
        double angle = Math.toRadians((before + entries.get(slice).getValue() / 2f) / sum * 360f);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, chart.getResources().getDisplayMetrics());
        float distance = 0.8f * (Math.min(chart.getWidth(), chart.getHeight()) / 2f - 15 * dp);
        float x = chart.getWidth() / 2f + (float) Math.cos(angle) * distance;
        float y = chart.getHeight() / 2f + 2.5f * dp + (float) Math.sin(angle) * distance;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return chart.getCenterText().toString();
    }

    private static float[] slices(PieChart chart) {
        List<PieEntry> entries = chart.getData().getDataSet().getEntries();
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) values[i] = entries.get(i).getValue();
        return values;
    }

    private static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void chartCountsCallsByTypeAndATapShowsTheDuration() throws Exception {
        MainActivity main = analyticsTab(
                call("111", CallLog.Calls.OUTGOING_TYPE, 4000, 60),
                call("222", CallLog.Calls.OUTGOING_TYPE, 3000, 30),
                call("111", CallLog.Calls.INCOMING_TYPE, 2000, 125),
                call("333", CallLog.Calls.MISSED_TYPE, 1000, 0));
        PieChart chart = main.findViewById(R.id.pieChart);
        AppStartTest.screen(main);

        assertEquals("Total Calls\n 4", chart.getCenterText().toString());
        // Slices in the order outgoing, incoming, missed, rejected, voicemail.
        assertEquals("[50.0, 25.0, 25.0, 0.0, 0.0]", java.util.Arrays.toString(slices(chart)));
        assertEquals(View.VISIBLE, shown(main, R.id.layoutOutgoing));
        assertEquals(View.VISIBLE, shown(main, R.id.layoutIncoming));
        assertEquals(View.VISIBLE, shown(main, R.id.layoutMissed));
        assertEquals(View.GONE, shown(main, R.id.layoutRejected));
        assertEquals(View.GONE, shown(main, R.id.layoutVoicemail));

        assertEquals("Total Duration\n 1m 30s", tap(chart, 0));
        assertEquals("Total Calls\n 4", tap(chart, 0));
        assertEquals("Total Duration\n 2m 05s", tap(chart, 1));
        // The missed slice has the incoming slice's share, yet shows its own (zero) duration.
        assertEquals("Total Duration\n 0m 00s", tap(chart, 2));
    }

    @Test
    public void absentTypeKeepsTheOtherSlicesOnTheirOwnCalls() {
        MainActivity main = analyticsTab(
                call("111", CallLog.Calls.INCOMING_TYPE, 2000, 125),
                call("222", CallLog.Calls.VOICEMAIL_TYPE, 1000, 3725));
        PieChart chart = main.findViewById(R.id.pieChart);

        assertEquals("Total Calls\n 2", chart.getCenterText().toString());
        assertEquals(View.GONE, shown(main, R.id.layoutOutgoing));
        assertEquals(View.VISIBLE, shown(main, R.id.layoutVoicemail));
        assertEquals("[0.0, 50.0, 0.0, 0.0, 50.0]", java.util.Arrays.toString(slices(chart)));
        assertEquals("Total Duration\n 1h 2m 05s", tap(chart, 4));
        assertEquals("Total Duration\n 2m 05s", tap(chart, 1));
    }

    @Test
    public void emptyCallLogGivesEmptySlices() {
        PieChart chart = analyticsTab().findViewById(R.id.pieChart);
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", java.util.Arrays.toString(slices(chart)));
    }
}
