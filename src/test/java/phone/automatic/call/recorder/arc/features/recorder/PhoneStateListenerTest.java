/*
 * Drives the recorder's call flow the way the phone would and checks what each call leaves behind.
 * Each test grants permissions, seeds the stub call log or contacts, and passes a sequence of
 * PHONE_STATE values to phone(). phone() broadcasts each state and then runs every service start
 * and stop that follows, logging them as a compact string that the test compares. Afterwards the
 * tests inspect the captured MediaRecorder, the audioRec table, the reload broadcast and the
 * after-call activity. The map of running services and the captured recorder are per-test state
 * that phone() fills in.
 */
package phone.automatic.call.recorder.arc.features.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.contact;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import app.recording.CallIdStore;
import call.settings.CallSettings;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.features.afterCall.AfterCallActivity;
import phone.automatic.call.recorder.arc.service.CallRecService;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;

/**
 * The call pipeline as the phone drives it: PHONE_STATE broadcasts to the manifest's receiver, the
 * services it starts and stops run as the system would, then the after-call screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStateListenerTest {
    /**
     * State values for the broadcast extra, used as both the intent payload and the prefix of each
     * log entry.
     */
    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;
    /**
     * Action of the broadcast that tells the call log to reload; assertReloadAndNoRecording looks
     * for it among every broadcast sent.
     */
    private static final String RELOAD = "phone.automatic.call.recorder.arc.features.recorder.RELOAD_CALL_LOG_DATA";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of services started but not yet stopped, keyed by full class name, so a repeated
     * start reaches the same instance and a stop can destroy it.
     */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Taken from CallRecService just before it is destroyed; it stays null when that service never
     * ran.
     */
    private MediaRecorder recorder;

    @Before
    public void setUp() {
        // CallIdStore keeps the first application's preferences for the process; each test has its own.
        ReflectionHelpers.setStaticField(CallIdStore.class, "instance", null);
        // Routes the app's call-log and contacts queries to the in-memory stub providers.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void answeredCallIsRecordedLinkedToItsCallAndShownAfterwards() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A second, older row for another number, so the link asserted below has to point at the
        // row for 5550123 and not at whatever row happens to exist.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("111", CallLog.Calls.OUTGOING_TYPE, 1000, 9));
        String callId = app.getContentResolver().insert(CallLog.Calls.CONTENT_URI,
                call("5550123", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30)).getLastPathSegment();

        // Read before the call so the shown HH:mm can match either this minute or the current one
        // when a minute boundary passes during the run.
        long answered = System.currentTimeMillis();
        assertEquals("RINGING +CallService; OFFHOOK +CallRecService; IDLE -CallRecService -CallService +DoneRecorderService; ",
                phone("5550123", RINGING, OFFHOOK, IDLE));
        // After IDLE the recorder has been destroyed along with its service, so the shadow must
        // report it released.
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        String path = CallSettings.factory.getInstance(app).getPathRec().get();
        assertEquals(path, shadow.getOutputPath());
        // The file goes into AutoPhoneCallRecorder under the app files dir and its name starts
        // with the number followed by an underscore.
        assertTrue(path, path.startsWith(new File(app.getFilesDir(), "AutoPhoneCallRecorder/5550123_").getPath()));
        assertTrue(path.endsWith(".mp3"));

        // The audioRec row is written in the background, so poll for up to about 3 s (60 × 50 ms).
        assertTrue(waitFor(() -> !audioRec().isEmpty()));
        assertEquals(callId + "," + path + ",5550123;", audioRec());
        Activity after = afterCall();
        assertEquals("5550123", ((TextView) after.findViewById(R.id.textPhoneNumber)).getText().toString());
        assertTrue(List.of(hhmm(answered), hhmm(System.currentTimeMillis()))
                .contains(((TextView) after.findViewById(R.id.textTime)).getText().toString()));
        // The add button shows because no contact holds 5550123; compare the known-number test,
        // where it is GONE.
        assertEquals(View.VISIBLE, after.findViewById(R.id.imageAdd).getVisibility());
        assertEquals(View.INVISIBLE, after.findViewById(R.id.templateView).getVisibility());
        AppStartTest.screen(after);
    }

    @Test
    public void withoutRecordAudioNothingIsRecordedAndTheCallLogReloads() throws Exception {
        // Without RECORD_AUDIO, OFFHOOK starts nothing, and IDLE only stops CallService.
        assertEquals("RINGING +CallService; OFFHOOK; IDLE -CallService; ", phone("5550123", RINGING, OFFHOOK, IDLE));
        assertNull(recorder);
        assertReloadAndNoRecording();
        assertEquals(AfterCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privateNumberIsNeitherRecordedNorFollowedByTheAfterCallScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With no number extra no service starts at all, yet a phone value is still stored.
        assertEquals("RINGING; OFFHOOK; IDLE; ", phone(null, RINGING, OFFHOOK, IDLE));
        assertEquals("Private phone", CallSettings.factory.getInstance(app).getPhoneCall().get());
        assertReloadAndNoRecording();
        // No after-call screen follows a private number.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callNeverPickedUpIsTimedNotRecordedAndShowsTheAfterCallScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only RINGING is sent, so CallService keeps running and its notification (id 1001) is
        // live.
        assertEquals("RINGING +CallService; ", phone("5550123", RINGING));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Calling 5550123...", shadowOf(shadowOf(notifications).getNotification(1001)).getContentText());
        // The stored call duration grows on a background timer; wait until it reaches at least 1.
        assertTrue(waitFor(() -> CallSettings.factory.getInstance(app).getDurationCall().get() >= 1));
        assertEquals("IDLE -CallService; ", phone("5550123", IDLE));
        assertReloadAndNoRecording();
        assertEquals("5550123", ((TextView) afterCall().findViewById(R.id.textPhoneNumber)).getText().toString());
    }

    @Test
    public void afterCallActionsOpenTheirScreensAndAKnownNumberOffersNoAdd() throws Exception {
        contact(app, "Ann", "5550123");
        phone("5550123", RINGING, IDLE);
        // Each click finishes the screen, so every action gets a fresh activity built from this
        // same launch intent.
        Intent launch = shadowOf(app).getNextStartedActivity();
        Activity after = Robolectric.buildActivity(AfterCallActivity.class, launch).setup().get();
        assertEquals(View.GONE, after.findViewById(R.id.imageAdd).getVisibility());

        // Expected result per view: the started component's short class name and extras, or the
        // action and categories plus extras for an implicit intent, or "null" when nothing starts.
        Map<Integer, String> opens = Map.of(
                R.id.textOpenApp, ".features.permission.PermissionActivity null",
                R.id.layoutPlayAudio, ".features.permission.PermissionActivity Bundle[{isPlayAudio=true}]",
                R.id.layoutCallDetail, ".features.detail.DetailActivity Bundle[{phoneNumber=5550123, callType=2}]",
                R.id.imageContacts, "android.intent.action.MAIN {android.intent.category.APP_CONTACTS} null",
                R.id.imageAdd, "android.intent.action.INSERT null Bundle[{phone=5550123}]",
                R.id.textClose, "null");
        for (Map.Entry<Integer, String> action : opens.entrySet()) {
            after = Robolectric.buildActivity(AfterCallActivity.class, launch).setup().get();
            after.findViewById(action.getKey()).performClick();
            Intent next = shadowOf(after).getNextStartedActivity();
            // A chooser is unwrapped so the intent it carries is what gets compared.
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) next = next.getParcelableExtra(Intent.EXTRA_INTENT);
            String seen = next == null ? "null" : (next.getComponent() != null ? next.getComponent().getShortClassName()
                    : next.getAction() + " " + next.getCategories()) + " " + next.getExtras();
            assertEquals(action.getValue(), seen);
            assertTrue(after.isFinishing());
        }
    }

    /**
     * Sends each state as the phone does, then runs the services that it starts and stops as the
     * system would. Returns per state the services started (+) and stopped (-).
     */
    private String phone(String number, String... states) throws Exception {
        // Builds a string such as "RINGING +CallService; OFFHOOK +CallRecService; " that holds one
        // entry per state.
        StringBuilder log = new StringBuilder();
        for (String state : states) {
            Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state);
            // A private number arrives as a broadcast without the number extra.
            if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
            app.sendBroadcast(intent);
            // Runs the receiver and whatever it posts to the main thread before the service queues
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            log.append(state);
            Intent stopped;
            Intent started;
            // Drains all stop requests, then handles at most one start, and repeats while starts
            // keep coming, so stops caused by a start are logged before the next start.
            do {
                while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
                    // A stop for a service that is not running is dropped and left out of the log.
                    ServiceController<? extends Service> service = running.remove(stopped.getComponent().getClassName());
                    if (service != null) {
                        if (service.get() instanceof CallRecService) {
                            // Reads the recorder field before destroy() releases it and checks
                            // that it was still recording when the stop arrived.
                            recorder = ReflectionHelpers.getField(service.get(), "mSecondaryRecorder");
                            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
                        }
                        service.destroy();
                        log.append(" -").append(stopped.getComponent().getClassName().replaceAll(".*\\.", ""));
                    }
                }
                if ((started = shadowOf(app).getNextStartedService()) != null) {
                    String name = started.getComponent().getClassName();
                    ServiceController<? extends Service> service = running.get(name);
                    if (service == null) {
                        // Only the first start of a class creates the service; later starts reuse
                        // the controller, as the system does.
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                        running.put(name, service);
                    }
                    service.withIntent(started).startCommand(0, 1);
                    // Logs the simple class name, because the regex strips everything up to the
                    // last dot.
                    log.append(" +").append(name.replaceAll(".*\\.", ""));
                }
            } while (started != null);
            log.append("; ");
        }
        return log.toString();
    }

    /** Runs the main looper while background work (Rx timers) goes on, until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each check so callbacks posted from background threads get to run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private static String hhmm(long millis) {
        // Formats with the JVM's default time zone and locale.
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    private void assertReloadAndNoRecording() {
        // Advances the main looper clock by one second so that delayed posts run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> RELOAD.equals(i.getAction())));
        // Fails if the recordings folder was ever created, not just if it is non-empty.
        assertFalse(new File(app.getFilesDir(), "AutoPhoneCallRecorder").exists());
        assertEquals("", audioRec());
    }

    private static String audioRec() {
        // Builds one "id,path,phone;" entry per audioRec row, or "" when the table is empty.
        StringBuilder rows = new StringBuilder();
        try (Cursor c = DialerApplication.database.query("SELECT id, path, phone FROM audioRec", null)) {
            while (c.moveToNext()) rows.append(c.getString(0)).append(',').append(c.getString(1)).append(',').append(c.getString(2)).append(';');
        }
        return rows.toString();
    }

    private Activity afterCall() {
        // Consumes the next started activity, asserts that it is the after-call screen, and builds
        // it through setup().
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(AfterCallActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(AfterCallActivity.class, launch).setup().get();
    }
}
