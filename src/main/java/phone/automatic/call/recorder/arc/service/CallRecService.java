/*
 * Records a phone call to a file while running as a foreground service. onCreate posts the ongoing
 * notification and loads the CallSettings instance. onStartCommand stores the number from the
 * phone_number extra in the static field through Companion and calls startRecording, but only when
 * RECORD_AUDIO is granted. startRecording gets a timestamped path from buildOutputPath, which also
 * saves that path into the settings, then configures and starts the recorders; onDestroy stops and
 * releases them. onCreate must run first, because buildOutputPath throws if the settings are still
 * null.
 */
package phone.automatic.call.recorder.arc.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import app.notify.NotificationChannelHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import call.settings.CallSettings;

import exitdialog.PermissionChecker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import phone.automatic.call.recorder.arc.R;

public final class CallRecService extends Service {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every instance through Companion; getPhoneNumber throws until setPhoneNumber has
     * run once.
     */
    public static String phoneNumber;

    private MediaRecorder mPrimaryRecorder;

    private MediaRecorder mSecondaryRecorder;

    private boolean mServiceStarted;

    /**
     * Index into mFTypes for the file extension; nothing shown changes it from 0, so ".mp3" is
     * used.
     */
    private int mFormatIndex;

    private CallSettings mPreferences;

    private File mFile;

    /**
     * True only when startRecording gets past the secondary recorder's start; both handlers and
     * onDestroy set it back to false.
     */
    private boolean mRecordingStarted;

    private final String[] mFTypes = {".mp3", ".mp3"};

    public CallRecService() {
    }

    /**
     * The service is only started, never bound, so binding returns no binder.
     */
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Notification notification = NotificationChannelHelper
                .createChannelForResId(this, R.string.channel_id__call_recording)
                .setContentTitle(getString(R.string.notification_title__call_recording))
                .setSmallIcon(R.mipmap.ic_launcher).build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(this, R.string.c\u2026pmap.ic_launcher).build()");
        // Keeps the service in the foreground, with this notification (id 1) showing for as long
        // as it runs.
        startForeground(1, notification);
        // Loaded here because buildOutputPath writes the recording path into these settings.
        mPreferences = CallSettings.factory.getInstance(this);
        Log.d("Main12345", "Has Overlay: " + hasOverlayPermission());
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onStartCommand(intent, flags, startId);
        mServiceStarted = true;
        // Without the extra or the permission no recorder is created, and the service stays
        // running until it is stopped.
        if (intent.hasExtra("phone_number") && PermissionChecker.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            Companion companion = Companion;
            String stringExtra = intent.getStringExtra("phone_number");
            // A missing or non-string extra value yields null; "Empty" is then used as the number
            // and becomes the file-name prefix.
            if (stringExtra == null) {
                stringExtra = "Empty";
            }
            companion.setPhoneNumber(stringExtra);
            startRecording(companion.getPhoneNumber());
        }
        // If the process is killed, the system does not recreate the service, so an interrupted
        // recording is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * Stopping the service ends the recording: each recorder is stopped, which finishes its file,
     * and released, which frees the microphone. A recorder that never started throws on stop.
     */
    public void onDestroy() {
        // A null recorder means startRecording never ran for this instance, so there is nothing to
        // stop.
        for (MediaRecorder recorder : new MediaRecorder[]{mPrimaryRecorder, mSecondaryRecorder}) {
            if (recorder == null) {
                continue;
            }
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.d("Main12345", "Recorder not stopped: " + e);
            }
            // Release runs even after a failed stop, so the recorder's native resources are always
            // freed.
            recorder.release();
        }
        // Cleared so that no released recorder is used again.
        mPrimaryRecorder = null;
        mSecondaryRecorder = null;
        mRecordingStarted = false;
        super.onDestroy();
    }

    private final void startRecording(String phoneNumber) {
        try {
            // allows the IOException handler below
            if (false) {
                throw new IOException();
            }
            // Only the secondary recorder gets the full setup below; the primary is prepared and
            // started in its own try block.
            mPrimaryRecorder = new MediaRecorder();
            mSecondaryRecorder = new MediaRecorder();
            try {
                MediaRecorder mediaRecorder = mSecondaryRecorder;
                Intrinsics.checkNotNull(mediaRecorder);
                // A failure here is only logged and setup continues. A later setter call that
                // throws IllegalStateException is then caught by the outer handler, which shows
                // the toast.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            } catch (Exception e) {
                Log.d("Main12345", "Exception: " + e);
                e.printStackTrace();
            }
            MediaRecorder mediaRecorder = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder);
            // MPEG_4 with AAC below: the format and encoder that take 44100 Hz at 192 kbps.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            MediaRecorder mediaRecorder2 = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder2);
            // Building the path at this point makes the file name and the path saved in the
            // settings refer to this recording.
            mediaRecorder2.setOutputFile(buildOutputPath(phoneNumber));
            MediaRecorder mediaRecorder3 = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder3);
            mediaRecorder3.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            MediaRecorder mediaRecorder4 = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder4);
            // Mono at 44100 Hz and 192000 bits per second: 192000 / 8 = 24000 bytes of audio per
            // second.
            mediaRecorder4.setAudioChannels(1);
            MediaRecorder mediaRecorder5 = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder5);
            mediaRecorder5.setAudioSamplingRate(44100);
            MediaRecorder mediaRecorder6 = mSecondaryRecorder;
            Intrinsics.checkNotNull(mediaRecorder6);
            mediaRecorder6.setAudioEncodingBitRate(192000);
            try {
                MediaRecorder mediaRecorder7 = mPrimaryRecorder;
                Intrinsics.checkNotNull(mediaRecorder7);
                mediaRecorder7.prepare();
                // Each recorder waits one second between prepare and start. That blocks the
                // calling thread, which is the main thread when called from onStartCommand, for
                // about two seconds in total.
                Thread.sleep(1000L);
                MediaRecorder mediaRecorder8 = mPrimaryRecorder;
                Intrinsics.checkNotNull(mediaRecorder8);
                mediaRecorder8.start();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                MediaRecorder mediaRecorder9 = mSecondaryRecorder;
                Intrinsics.checkNotNull(mediaRecorder9);
                mediaRecorder9.prepare();
                Thread.sleep(1000L);
                MediaRecorder mediaRecorder10 = mSecondaryRecorder;
                Intrinsics.checkNotNull(mediaRecorder10);
                mediaRecorder10.start();
            } catch (Exception e3) {
                e3.printStackTrace();
                // The secondary recorder makes the file, so its failure ends in the handler below.
                throw new IllegalStateException(e3);
            }
            // This is reached even when the primary block caught an exception, because that catch
            // does not rethrow.
            mRecordingStarted = true;
        } catch (IOException e4) {
            e4.printStackTrace();
            mRecordingStarted = false;
        } catch (IllegalStateException e5) {
            e5.printStackTrace();
            mRecordingStarted = false;
            Toast.makeText(this, "Your device not support call recorder.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the path <files dir>/AutoPhoneCallRecorder/<number>_<dd-MM-yy-HH-mm-ss><extension>,
     * creating the folder if it is missing. For example, number 555 gives 555_ followed by the
     * current time and ".mp3". The path is stored in the settings before it is returned.
     */
    private final String buildOutputPath(String phoneNumber) {
        File file = new File(getApplication().getFilesDir(), "AutoPhoneCallRecorder");
        mFile = file;
        if (!file.exists()) {
            File file2 = mFile;
            if (file2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("file");
            }
            file2.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        // Seconds are the finest unit, so two recordings of the same number within one second get
        // the same path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy-HH-mm-ss");
        Date time = calendar.getTime();
        File path = mFile;
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("file");
        }
        String dirPath = path.getAbsolutePath() + '/';
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String format = String.format("%s_%s", Arrays.copyOf(new Object[]{phoneNumber, simpleDateFormat.format(time)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        // mFormatIndex must stay within the two entries of mFTypes.
        String outputPath = dirPath + format + mFTypes[mFormatIndex];
        CallSettings callSettings = mPreferences;
        if (callSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myPreferences");
            callSettings = null;
        }
        callSettings.getPathRec().set(outputPath);
        return outputPath;
    }

    /**
     * Before Android M the overlay permission was granted at install time, so true is returned;
     * onCreate only logs the result.
     */
    private final boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws if no start command has set the number yet.
         */
        public final String getPhoneNumber() {
            String str = phoneNumber;
            if (str != null) {
                return str;
            }
            Intrinsics.throwUninitializedPropertyAccessException("EXTRA_PHONE_INTENT");
            return null;
        }

        public final void setPhoneNumber(String phoneNumber) {
            Intrinsics.checkNotNullParameter(phoneNumber, "<set-?>");
            CallRecService.phoneNumber = phoneNumber;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
