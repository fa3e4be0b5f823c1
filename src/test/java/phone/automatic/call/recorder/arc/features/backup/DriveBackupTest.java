/*
 * Tests backup and restore of recordings to Drive from RecorderActivity, the purchase gate on both
 * backup buttons, and the failure paths. Before each test a DriveServer is started on a temporary
 * folder and its URL is stored under key_drive_root_url. After each test the server is stopped and
 * the static paid flag is cleared. purchase() clicks through the paywall with billing set to paid,
 * and signIn() answers the sign-in request, code 221, and then the scope request, code 101.
 * backUp() drives the confirm dialog and waits for the success toast, while waitFor() keeps the
 * main looper running as Drive calls finish on other threads.
 */
package phone.automatic.call.recorder.arc.features.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.recorder.RecorderActivity;
import phone.automatic.call.recorder.arc.inapp.InAppActivity;
import stubs.drive.DriveServer;

/**
 * Drive backup and restore from the recordings screen, behind the purchase check, against the
 * Drive replacement (stubs.drive.DriveServer) that the Drive root URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveBackupTest {
    /**
     * The toast text every failing Drive path in these tests ends with.
     */
    private static final String FAILED = "Some thing wrong, please check again!";

    /**
     * A new folder per test, deleted afterwards. The server keeps its files in its "drive"
     * subfolder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * record() writes here, backup reads from here and restore writes back here.
     */
    private final File recordings = new File(app.getFilesDir(), "AutoPhoneCallRecorder");
    private DriveServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = DriveServer.start(temp.newFolder("drive"));
        // commit() writes synchronously, so the URL is stored before any activity reads it.
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("key_drive_root_url", drive.url()).commit();
        recordings.mkdirs();
    }

    @After
    public void stopDrive() {
        drive.stop();
        // The paid flag is static, so it is cleared here; otherwise a purchase would leak into the
        // next test, and the unpaid test expects the paywall.
        BillingClient.setPaid(false);
    }

    @Test
    public void backsUpAllRecordingsAndRestoresTheTappedFolder() throws Exception {
        purchase();
        record("old.mp3", 3);
        RecorderActivity recorder = recorder();
        AppStartTest.screen(recorder);
        // The first backup in this activity needs sign-in and scope consent. The second one,
        // below, passes false because no sign-in request is expected.
        backUp(recorder, true);
        new File(recordings, "old.mp3").delete();
        byte[] first = record("0123456789_01-08-26-10-00-00.mp3", 4000);
        byte[] second = record("0123456789_01-08-26-11-00-00.mp3", 7000);
        backUp(recorder, false);

        BackupActivity backups = backups(recorder);
        RecyclerView rows = backups.findViewById(R.id.backupRecycler);
        // One folder row per backup run. The restore of row 1 below brings back only the two later
        // files, not old.mp3.
        assertEquals(2, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith("Folder Recorder "));
        AppStartTest.screen(backups);

        // The local folder is emptied so that every file found after the restore came from Drive.
        for (File file : recordings.listFiles()) {
            file.delete();
        }
        rows.getChildAt(1).performClick();
        // The dialog shown by the click, which must be dismissed once the restore reports success.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.showedToast("Backup successful!"));
        assertFalse(loading.isShowing());
        // Exactly the two recordings of the tapped folder come back, each matching the written
        // bytes exactly.
        assertEquals(2, recordings.list().length);
        assertArrayEquals(first, Files.readAllBytes(new File(recordings, "0123456789_01-08-26-10-00-00.mp3").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(recordings, "0123456789_01-08-26-11-00-00.mp3").toPath()));
    }

    @Test
    public void backupListWithNoBackupFolderSaysSo() throws Exception {
        purchase();
        RecorderActivity recorder = recorder();
        recorder.findViewById(R.id.backupListButton).performClick();
        idle();
        // Signs in after the list tap. The file below is written into the server's folder
        // directly, before the list opens.
        signIn(recorder, Activity.RESULT_OK);
        // A JSON record of an image in the root, not a folder. The empty list that follows shows
        // that such entries are not listed as backups.
        Files.writeString(new File(temp.getRoot(), "drive/0000000000000001.json").toPath(),
                "{\"id\":\"0000000000000001\",\"name\":\"Holiday photos\",\"mimeType\":\"image/jpeg\",\"parents\":[\"root\"]}");
        BackupActivity backups = backups(recorder);
        assertEquals(0, ((RecyclerView) backups.findViewById(R.id.backupRecycler)).getChildCount());
        assertEquals(View.VISIBLE, backups.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void unpaidBothBackupButtonsOpenThePaywallUntilAPurchase() throws Exception {
        RecorderActivity recorder = recorder();
        recorder.findViewById(R.id.backupLayout).performClick();
        // Unpaid, the backup button opens the paywall. Closing it finishes the paywall, and no
        // other activity is started.
        InAppActivity closed = Robolectric.buildActivity(InAppActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The backup list button is gated the same way.
        recorder.findViewById(R.id.backupListButton).performClick();
        Intent gate = shadowOf(recorder).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), gate.getComponent().getClassName());

        // A purchase on the gate intent starts nothing afterwards, unlike the bare paywall in
        // purchase(). The list button then goes to Google sign-in.
        purchase(gate);
        assertNull(shadowOf(app).getNextStartedActivity());
        recorder.findViewById(R.id.backupListButton).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
    }

    @Test
    public void driveErrorsEndWithAMessage() throws Exception {
        purchase();
        RecorderActivity recorder = recorder();
        record("0123456789_01-08-26-10-00-00.mp3", 100);
        // A successful backup gives a folder row to tap. The server is then stopped, so every
        // later Drive call fails.
        backUp(recorder, true);
        BackupActivity backups = backups(recorder);
        drive.stop();

        ((RecyclerView) backups.findViewById(R.id.backupRecycler)).getChildAt(0).performClick();
        // The restore's loading dialog, which must be closed once the failure toast shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());

        // Clears earlier toasts so each wait sees only the toast of the step that follows.
        ShadowToast.reset();
        recorder.findViewById(R.id.backupListButton).performClick();
        // Opening the list while the server is down shows the failure toast and hides the progress
        // bar.
        BackupActivity failed = Robolectric.buildActivity(BackupActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());

        ShadowToast.reset();
        // No sign-in here: the activity signed in during the first backup, so the click goes
        // straight to the confirm dialog.
        recorder.findViewById(R.id.backupLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void declinedDriveScopeIsNeitherAskedAgainNorBackedUp() throws Exception {
        purchase();
        record("0123456789_01-08-26-10-00-00.mp3", 100);
        RecorderActivity recorder = recorder();
        // The latest dialog before the tap. After the scope is declined no confirm dialog may
        // open, so it is still the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.backupLayout).performClick();
        idle();
        signIn(recorder, Activity.RESULT_CANCELED);
        ShadowActivity.IntentForResult next;
        // Drains every request still queued and checks that none asks for the scope again with
        // code 101.
        while ((next = shadowOf(recorder).getNextStartedActivityForResult()) != null) {
            assertNotEquals(101, next.requestCode);
        }
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Buys on a paywall opened bare, as the splash opens it, and drops the screen it goes on to. */
    private void purchase() {
        // A bare intent, as the splash sends. After the purchase the paywall starts another
        // screen, and the loop drains the app's queue so later assertNull checks start empty.
        purchase(new Intent(app, InAppActivity.class));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops the screen the paywall goes on to.
        }
    }

    /** Buys the year plan on the paywall, with the billing stand-in set to paid. */
    private void purchase(Intent gate) {
        // Set before the paywall is built, so billing reports a purchase when continue is clicked.
        BillingClient.setPaid(true);
        InAppActivity paywall = Robolectric.buildActivity(InAppActivity.class, gate).setup().get();
        idle();
        paywall.findViewById(R.id.viewContinue).performClick();
        idle();
        // The paywall finishes once the purchase is done.
        assertTrue(paywall.isFinishing());
    }

    private RecorderActivity recorder() {
        return Robolectric.buildActivity(RecorderActivity.class, new Intent(app, RecorderActivity.class)).setup().get();
    }

    /**
     * Fills the file with bytes derived from the name's hash plus the index, so different names
     * give different contents. Consecutive bytes differ by 1 modulo 256, with int overflow
     * wrapping. The returned bytes let a restore be compared byte for byte.
     */
    private byte[] record(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (name.hashCode() * 31 + i);
        }
        Files.write(new File(recordings, name).toPath(), bytes);
        return bytes;
    }

    /** Taps backup, signs in and grants the Drive scope when asked, confirms, and waits for the end. */
    private void backUp(RecorderActivity recorder, boolean signIn) throws Exception {
        // Clears toasts so the count at the end covers only this backup.
        ShadowToast.reset();
        recorder.findViewById(R.id.backupLayout).performClick();
        idle();
        if (signIn) signIn(recorder, Activity.RESULT_OK);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The title check makes sure this is the confirm dialog and not a dialog left over from
        // sign-in.
        assertEquals("Backup recordings", ((TextView) confirm.findViewById(R.id.textConfirmTitle)).getText().toString());
        confirm.findViewById(R.id.buttonConfirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.showedToast("Your existing call recording has been backed up"));
        // When the success toast shows, the progress bar is at 100 and the progress dialog is
        // closed.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.backupProgress)).getProgress());
        assertFalse(progress.isShowing());
        idle();
        // After idling, exactly one toast was shown, the success one, so no failure toast came
        // with it.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Answers the sign-in request with an account and the Drive scope request with the given result. */
    private static void signIn(RecorderActivity recorder, int consent) {
        // The first request expected is sign-in, with code 221, answered OK with an account name
        // extra.
        ShadowActivity.IntentForResult request = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(221, request.requestCode);
        shadowOf(recorder).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent(request.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        // Lets the app handle the sign-in result, which issues the scope request with code 101
        // that is answered next with the given result.
        idle();
        request = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        shadowOf(recorder).receiveResult(request.intent, consent, new Intent());
        idle();
    }

    /** Opens the backup list from the recordings screen and waits for its rows. */
    private BackupActivity backups(RecorderActivity recorder) {
        recorder.findViewById(R.id.backupListButton).performClick();
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), intent.getComponent().getClassName());
        BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        RecyclerView rows = backups.findViewById(R.id.backupRecycler);
        // Waits until the adapter is set and every item is laid out. An empty list passes as soon
        // as the adapter exists with zero items.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        return backups;
    }

    private static void idle() {
        // Runs only tasks already due; it does not wait for background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while Drive calls run on their own threads, up to ten seconds. */
    private static void waitFor(BooleanSupplier done) {
        // A wall-clock limit of ten seconds; the test fails with "timed out" when it passes. Each
        // pass advances the looper clock by 20 ms and sleeps 20 ms of real time so Drive threads
        // can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
