/*
 * Runs as a foreground service after a call ends, linking the recording path to the newest
 * call-log entry, and also handles two notification actions. onCreate goes foreground with a
 * low-priority notification. An intent with no action and a phone_number extra stops
 * CallRecService, waits 500 ms, and reads the last call through getCallEntry. saveRecording then
 * stores a CallLogEntry on the main thread and stops the service. ACTION_CLOSE_NOTIFY and
 * ACTION_PLAY cancel notification 2002 and stop the service. ACTION_PLAY also logs the stored file
 * path and name and closes system dialogs.
 */
package phone.automatic.call.recorder.arc.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import app.calllog2.CallLogHelper
import app.calllog3.CallLog2
import app.calllog3.CallLogEntry
import call.settings.CallSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.common.DialerApplication
import java.util.concurrent.TimeUnit

class DoneRecorderService : Service() {

    override fun onBind(p0: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Going foreground here comes before any onStartCommand, so the service is foreground
        // before it handles a command.
        startForegroundNotification()
    }

    /**
     * The subscription's Disposable is not kept, so the delayed save still runs if the service is
     * destroyed first.
     */
    @SuppressLint("CheckResult")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // With no action and no phone_number extra, nothing is done and the service stays
            // running.
            if (it.action == null) {
                if (it.hasExtra("phone_number")) {
                    stopService(Intent(this@DoneRecorderService, CallRecService::class.java))
                    // A missing extra value is stored as "Empty".
                    val phoneNumber = it.getStringExtra("phone_number") ?: "Empty"
                    // The timer emits 0 after 500 ms on RxJava's computation scheduler, so the
                    // call-log query in map runs off the main thread. The save is observed on the
                    // main thread.
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                        .map { tick -> getCallEntry(this, tick) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { result -> saveRecording(this, phoneNumber, result) }
                }
            } else if (it.action == "ACTION_CLOSE_NOTIFY") {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2002)
                // true removes the foreground notification started in onCreate along with the
                // foreground state.
                stopForeground(true)
                stopSelf()
            } else if (it.action == "ACTION_PLAY") {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val filePath = sharedPreferences.getString("FILE_PATH", "") ?: ""
                val fileName = sharedPreferences.getString("FILE_NAME", "") ?: ""
                Log.d("Main12345", "File Path 2: $filePath")
                Log.d("Main12345", "File Name 2: $fileName")
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2002)
                // Asks the system to close dialogs such as the expanded notification shade.
                sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                stopForeground(true)
                stopSelf()

            }
        }
        // Returns the start mode that Service chooses by default.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Inserts only when a call entry was found and pathRec is non-empty. Insert errors are
         * logged and swallowed. The service stops in every case, and the Boolean in the pair is
         * not read.
         */
        private fun saveRecording(
            service: DoneRecorderService,
            phoneNumber: String,
            entry: Pair<Boolean, CallLog2?>
        ) {
            if (entry.second != null) {
                val recPath = CallSettings.factory.getInstance(service).pathRec.get()
                if (recPath.isNotEmpty()) {
                    val database = DialerApplication.database
                    // The non-null assertion holds because entry.second was checked above and Pair
                    // fields cannot change.
                    val callLogEntry = CallLogEntry(entry.second!!.getId(), recPath, phoneNumber)
                    Log.d("Main12345", "Path: $recPath")
                    try {
                        database.audioRecDao().insert(callLogEntry)
                    } catch (e: Exception) {
                        Log.d("Main12345", "Error insert: $e")
                        e.printStackTrace()
                    }
                }
            }
            service.stopForeground(true)
            service.stopSelf()
        }

        /**
         * The first element is always true and the timer tick x is unused. The second element is
         * whatever getLastCall returns, which may be null.
         */
        private fun getCallEntry(
            service: DoneRecorderService, x: Long
        ): Pair<Boolean, CallLog2?> {
            val callEntry = with(CallLogHelper.Companion) { getLastCall(814, service) }
            return Pair(true, callEntry)
        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // IMPORTANCE_NONE means notifications on this channel are not shown to the user.
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    private fun startForegroundNotification() {
        // Channels exist only from Android O, so older versions pass an empty id, which
        // NotificationCompat ignores there.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel("my_service", "My Background Service")
            } else {
                ""
            }

        val notificationBuilder = NotificationCompat.Builder(this, channelId )
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        // Uses id 101, which differs from the 2002 id that the notification actions cancel.
        startForeground(101, notification)
    }
}
