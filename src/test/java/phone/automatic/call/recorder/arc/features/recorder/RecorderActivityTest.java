/*
 * Exercises the recordings screen against WAV files written to the app's AutoPhoneCallRecorder
 * folder. record() and wav() write those files and register duration metadata and decodable track
 * data with Robolectric's media shadows, so the list, the player and the waveform extractor can
 * read them. The tests then open the screen, read its rows with rows(), and drive play, seek,
 * share, delete, back and the storage permission request. Rows are ordered by file modification
 * time, so each test sets that time explicitly. The last test calls WaveformExtractor directly
 * with a listener and checks the values it produces.
 */
package phone.automatic.call.recorder.arc.features.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.binding.RecordingItemBinding;
import app.calllog3.CallLogEntry;
import app.recording.WaveformExtractor;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.data.DataLayerTest;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RecorderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every helper writes recordings into this folder, and the empty-folder and broken-file checks
     * use it too.
     */
    private final File folder = new File(app.getFilesDir(), "AutoPhoneCallRecorder");

    @Test
    public void callLogTabOpensTheRecordingsThatPlayShareAndGoBack() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The stub providers and permissions let the main screen and the name lookup (Ann) work in
        // this test.
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        DataLayerTest.contact(app, "Ann", "5551234");
        Uri call = app.getContentResolver().insert(CallLog.Calls.CONTENT_URI,
                DataLayerTest.call("5551234", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000L, 65));
        // The linked recording is 65 s long and was modified at second 1000; the other one was
        // modified at second 2000, so it is newer and listed first.
        File linked = record("5551234_14-11-23-22-13-20.mp3", 65_000, 1000);
        record("7778888_15-11-23-09-00-00.mp3", 5_000, 2000);
        // Ties the older file to the call-log row, which gives that row Ann's name and the call
        // details.
        DialerApplication.database.audioRecDao().insert(new CallLogEntry(call.getLastPathSegment(), linked.getPath(), "5551234"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.buttonRecordings).performClick();
        Intent open = AppStartTest.nextStarted(main, 2000);
        assertEquals(RecorderActivity.class.getName(), open.getComponent().getClassName());
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, open).setup().get();
        List<RecordingItemBinding> rows = rows(activity);
        AppStartTest.screen(activity);

        // Newest first: the unlinked file, named by its number, then the call of the contact Ann.
        assertEquals(2, rows.size());
        assertEquals("7778888", rows.get(0).nameTitle.getText().toString());
        assertEquals("Ann", rows.get(1).nameTitle.getText().toString());
        // 65_000 ms shows as 01:05, and the 5_000 ms file shows as 00:05.
        assertEquals("01:05", rows.get(1).timeDuration.getText().toString());
        assertEquals("00:05", rows.get(0).timeDuration.getText().toString());
        // The date comes from the file's modification time (1000 s = 1_000_000 ms), not from the
        // call-log date.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(1_000_000)), rows.get(1).textDate.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyText).getVisibility());
        // Shows that the waveform was extracted from the track data that wav() registered for the
        // file.
        assertTrue(rows.get(1).waveformView.getWaveformLength() > 0);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, so the row's player can
        // be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RecordingItemBinding row = rows.get(1);
        row.cardPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", row.textPlayOrPause.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(linked.getPath()), players.get(0).getDataSource());
        row.cardPlay.performClick();
        assertEquals("Play", row.textPlayOrPause.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        // Seeking to progress 500 puts the player at 32_500 ms, half of the 65_000 ms length it
        // was given.
        shadowOf(row.seekBar).getOnSeekBarChangeListener().onProgressChanged(row.seekBar, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32_500, players.get(0).getCurrentPositionRaw());

        AppStartTest.forgetFileProviderRoots();
        row.cardShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Resolves the shared content URI and checks that its name and size match the linked file.
        try (Cursor c = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(linked.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(linked.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        activity.findViewById(R.id.backButton).performClick();
        // The main screen is still open here, so back starts it again; with the main screen
        // closed, back only finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowAndReloads() throws Exception {
        File linked = record("5551234_14-11-23-22-13-20.mp3", 1000, 1000);
        File other = record("7778888_15-11-23-09-00-00.mp3", 1000, 2000);
        // Links the older file (row index 1) so deleting it must also remove its audioRec row.
        DialerApplication.database.audioRecDao().insert(new CallLogEntry("1", linked.getPath(), "5551234"));
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();

        // Opens the confirm dialog for the linked, older file.
        rows(activity).get(1).cardDelete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete file?", ((TextView) dialog.findViewById(R.id.textConfirmTitle)).getText().toString());
        dialog.findViewById(R.id.buttonConfirm).performClick();

        assertFalse(linked.exists());
        assertTrue(other.exists());
        // The only audioRec row belonged to the deleted file, so the table must now be empty.
        try (Cursor c = DialerApplication.database.query("SELECT * FROM audioRec", null)) {
            assertEquals(0, c.getCount());
        }
        // Reading the rows again shows the reload left only the other file.
        List<RecordingItemBinding> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals("7778888", rows.get(0).nameTitle.getText().toString());
    }

    @Test
    public void emptyFolderShowsTheEmptyTextAndBackOnlyFinishes() throws Exception {
        // The main screen is closed: its static handle, left by earlier tests, is cleared.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        // Clears activities started by earlier work so the null check below refers only to this
        // screen.
        shadowOf(app).clearNextStartedActivities();
        // The folder exists but holds no files, which is the empty case, not a missing folder.
        folder.mkdirs();
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // The list keeps its layout space (INVISIBLE) while the empty text is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recordingsList).getVisibility());

        activity.findViewById(R.id.backButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStorageIsAskedOnceAndTheListStillLoads() throws Exception {
        record("7778888_15-11-23-09-00-00.mp3", 5_000, 2000);
        int sdk = Build.VERSION.SDK_INT;
        // Below API 33 the screen asks for the storage permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ActivityController<RecorderActivity> screen = Robolectric.buildActivity(RecorderActivity.class).setup();
            ShadowActivity.PermissionsRequest ask = shadowOf(screen.get()).getLastRequestedPermission();
            // 4004 is the request code the screen uses for its storage permission request.
            assertEquals(4004, ask.requestCode);
            // Denies both requested permissions.
            screen.get().onRequestPermissionsResult(4004, ask.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // The permission dialog closing resumes the screen.
            screen.pause().resume();
            // The same request object means resuming did not ask again.
            assertSame(ask, shadowOf(screen.get()).getLastRequestedPermission());
            assertEquals(1, rows(screen.get()).size());
            assertEquals(View.GONE, screen.get().findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Restores the real API level so later tests are not affected.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void waveformIsTheRootOfTheLoudestSampleOfEachFullWindow() throws Exception {
        // 8000 Hz mono at 25 samples per pixel: windows of 320 samples. Five full windows whose
        // samples are (10 * n)^2, n falling from 5 to 1, then a loud partial window that gives no
        // value.
        short[] pcm = new short[5 * 320 + 100];
        for (int i = 0; i < pcm.length; i++) {
            // i / 320 gives the window index k from 0 to 4, so window k holds (10 × (5 − k))²,
            // that is 2500, 1600, 900, 400 and 100, whose roots are the expected values; the last
            // 100 samples form the partial window.
            pcm[i] = (short) (i < 1600 ? Math.pow(10 * (5 - i / 320), 2) : 30000);
        }
        File file = wav("tone.wav", pcm);
        // A one-slot array that the anonymous listener can write into.
        final int[][] result = new int[1][];
        final List<Exception> errors = new ArrayList<>();
        WaveformExtractor.WaveformListener listener = new WaveformExtractor.WaveformListener() {
            public void onProgress(long durationUs, int channelCount, int sampleRate) {
            }

            public void onError(Exception e) {
                errors.add(e);
            }

            public void onWaveform(int[] data, long durationUs) {
                result[0] = data;
            }
        };
        WaveformExtractor.extract(file, listener);
        // The waveform is delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The loud partial window adds no sixth value.
        assertArrayEquals(new int[]{50, 40, 30, 20, 10}, result[0]);
        assertTrue(errors.isEmpty());

        // A file the decoder has no audio track for is reported, not thrown.
        File unknown = new File(folder, "broken.mp3");
        // An empty file with no registered track, so the decoder finds no audio.
        new FileOutputStream(unknown).close();
        WaveformExtractor.extract(unknown, listener);
        // Checked without idling the looper.
        assertEquals(1, errors.size());
    }

    /** The rows the list shows, once the looper has run. */
    private static List<RecordingItemBinding> rows(Activity activity) {
        // Lets pending list updates lay out before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recordingsList);
        List<RecordingItemBinding> rows = new ArrayList<>();
        // Covers only the children laid out on screen; the fixed w360dp-h720dp size fits every row
        // these tests create.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(RecordingItemBinding.bind(list.getChildAt(i)));
        }
        return rows;
    }

    /** A recording of the given length whose file is a short WAV, modified at the given second. */
    private File record(String name, int durationMs, long modifiedSecond) throws Exception {
        // 800 samples at 8000 Hz is only 0.1 s of audio; the duration the app shows comes from the
        // metadata and player info registered below.
        short[] pcm = new short[800];
        for (int i = 0; i < pcm.length; i++) {
            // Gives the samples varied values below 4000, so the waveform is not flat.
            pcm[i] = (short) (i * 37 % 4000);
        }
        File file = wav(name, pcm);
        // The seconds are turned into milliseconds, and that time sets the list order.
        file.setLastModified(modifiedSecond * 1000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /**
     * Writes 8000 Hz mono 16-bit PCM as a WAV file and gives the decoder its samples: Robolectric's
     * MediaExtractor reads the track data registered for the path and its MediaCodec passes it on.
     */
    private File wav(String name, short[] pcm) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // Samples are written little-endian, as WAV requires.
        ByteBuffer data = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(pcm);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte RIFF header: RIFF size 36 plus the data length, a 16-byte fmt chunk, PCM
        // format 1, one channel, 8000 Hz, a byte rate of 16000 (8000 × 2), a block align of 2 and
        // 16 bits.
        header.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data.capacity());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data.array());
        }
        // The file is read back so the bytes registered below are exactly those after the 44-byte
        // header.
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        // Duration in µs is samples × 1_000_000 / 8000; for example, 800 samples give 100_000 µs.
        format.setLong(MediaFormat.KEY_DURATION, pcm.length * 1_000_000L / 8000);
        // The extractor shadow serves these raw samples for the file's path, and that is how the
        // waveform gets data to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, Arrays.copyOfRange(bytes, 44, bytes.length));
        return file;
    }
}
