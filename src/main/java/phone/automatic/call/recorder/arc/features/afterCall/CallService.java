/*
 * Runs as a started, unbound foreground service during a call. It posts a low-priority ongoing
 * notification showing the phone number held in CallSettings. For the start-time action it also
 * writes an elapsed-seconds count into the stored call duration every second. onCreate must load
 * the settings before onStartCommand or onDestroy reach them through getMyPref. Two flags make
 * repeated start commands set up the notification and the timer at most once per service instance,
 * and onDestroy resets the stored start-time flag and stops the timer.
 */
package phone.automatic.call.recorder.arc.features.afterCall;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

import phone.automatic.call.recorder.arc.R;

import call.settings.CallSettings;

import androidx.core.app.NotificationCompat;

public final class CallService extends Service {
   public static final CallService.Companion Companion = new CallService.Companion();
   public CallSettings myPref;
   /**
    * Set on the first start-time action and never cleared, so later start-time commands keep the
    * running interval instead of subscribing a second one.
    */
   private boolean timerStarted;
   /**
    * Shared by both actions: once either has posted the notification, neither builds or posts it
    * again.
    */
   private boolean notificationShown;
   private NotificationCompat.Builder notificationBuilder;
   private Disposable timerDisposable;

   public CallService() {
      this.timerDisposable = Disposables.empty();
   }

   // Stores the interval's tick count as the current call duration
   private static final void onTimerTick(CallService service, Long it) {
      // Observable.interval emits 0 after the first second, then 1, 2 and so on, so five seconds
      // after the timer starts the stored value is 4.
      service.getMyPref().getDurationCall().set(it);
   }

   /**
    * Throws IllegalStateException if called before onCreate has loaded the settings.
    */
   public final CallSettings getMyPref() {
      CallSettings settings = this.myPref;
      if (settings != null) {
         return settings;
      } else {
         throw new IllegalStateException("lateinit property myPref has not been initialized");
      }
   }

   public final void setMyPref(CallSettings settings) {
      this.myPref = settings;
   }

   @Override
   public IBinder onBind(Intent intent) {
      // Returning null refuses binding; the service is driven only through start intents.
      return null;
   }

   @Override
   public void onCreate() {
      // Loaded here so the settings exist before any onStartCommand or onDestroy reads them.
      this.setMyPref(CallSettings.factory.getInstance(this));
      super.onCreate();
   }

   @Override
   public void onDestroy() {
      // Clears the stored start-time flag, then disposes timerDisposable. If no timer was ever
      // started, that is still the constructor's value.
      this.getMyPref().isStartTimeCallService().set(false);
      this.timerDisposable.dispose();
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // When the system restarts the sticky service it can pass a null intent; action then stays
      // null and the command only returns START_STICKY.
      String action = null;
      if (intent != null) {
         action = intent.getAction();
      }

      if (action != null) {
         if (action.equals("messenger.messenger.os.ios.afterCall.ACTION_START_TIME")) {
            if (!this.notificationShown) {
               this.notificationShown = true;
               // Notification channels exist only from API 26.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  NotificationChannel channel = new NotificationChannel("notifications_call", "Calling", NotificationManager.IMPORTANCE_LOW);
                  this.getSystemService(NotificationManager.class).createNotificationChannel(channel);
               }

               // The text reads "Calling " plus the stored number plus "...", e.g. "Calling
               // 5550100..."; minimum priority with setOngoing keeps it quiet and not dismissible
               // by swiping.
               this.notificationBuilder = (new NotificationCompat.Builder(this, "notifications_call")).setContentTitle(this.getString(R.string.app_name)).setContentText("Calling " + this.getMyPref().getPhoneCall().get() + "...").setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_MIN).setOngoing(true);
               this.startForeground(1001, this.notificationBuilder != null ? this.notificationBuilder.build() : null);
            }

            if (!this.timerStarted) {
               this.timerStarted = true;
               // Both emission and subscription run on the main thread, so each duration write
               // happens there.
               this.timerDisposable = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(it -> onTimerTick(this, it));
            }
         } else if (action.equals("messenger.messenger.os.ios.afterCall.ACTION_VIEW") && !this.notificationShown) {
            this.notificationShown = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               NotificationChannel channel = new NotificationChannel("notifications_call", "Calling", NotificationManager.IMPORTANCE_LOW);
               this.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }

            this.notificationBuilder = (new NotificationCompat.Builder(this, "notifications_call")).setContentTitle(this.getString(R.string.app_name)).setContentText("Calling " + this.getMyPref().getPhoneCall().get() + "...").setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_MIN).setOngoing(true);
            this.startForeground(1001, this.notificationBuilder != null ? this.notificationBuilder.build() : null);
         }
      }

      // START_STICKY lets the system re-create the service after its process is killed.
      return START_STICKY;
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
