package phone.automatic.call.recorder.arc.features.afterCall;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import g9.b_2;
import g9.c_2;

import java.util.concurrent.TimeUnit;

import phone.automatic.call.recorder.arc.R;

import call.settings.CallSettings;

import app.permission.k_2;

/**
 * Foreground service that keeps a low-importance "Calling ..." notification up and, on
 * ACTION_START_TIME, stores each tick value as the call duration.
 */
public final class CallService extends Service {
   public static final CallService.Companion Companion = new CallService.Companion();
   public CallSettings myPref;
   /**
    * Both flags only go from false to true. Within one service instance the notification is built
    * once and the tick subscription is created once, however many start commands arrive.
    */
   private boolean timerStarted;
   private boolean notificationShown;
   private k_2.d_2 notificationBuilder;
   private b_2 timerDisposable;

   public CallService() {
      b_2 emptyDisposable = c_2.b();
      this.timerDisposable = emptyDisposable;
   }

   // Stores the interval's tick count as the current call duration
   private static final void onTimerTick(CallService service, Long it) {
      service.getMyPref().getDurationCall().set(it);
   }

   public final CallSettings getMyPref() {
      CallSettings settings = this.myPref;
      if (settings != null) {
         return settings;
      } else {
         // Behaves like a lateinit field: any access before onCreate has run throws instead of
         // returning null.
         throw new IllegalStateException("lateinit property myPref has not been initialized");
      }
   }

   public final void setMyPref(CallSettings settings) {
      this.myPref = settings;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      this.setMyPref(CallSettings.factory.getInstance(this));
      super.onCreate();
   }

   @Override
   public void onDestroy() {
      // Clears the stored start-time flag, then calls a() on timerDisposable. If no timer was ever
      // started, that is still the constructor's value.
      this.getMyPref().getStartTimeCallService().set(false);
      this.timerDisposable.a();
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // A null intent, as the system may pass when re-creating a sticky service, matches neither
      // action.
      String action = null;
      if (intent != null) {
         action = intent.getAction();
      }

      if (action != null) {
         if (action.equals("messenger.messenger.os.ios.afterCall.ACTION_START_TIME")) {
            if (!this.notificationShown) {
               this.notificationShown = true;
               // Notification channels exist only from API 26. Importance 2 is IMPORTANCE_LOW.
               if (Build.VERSION.SDK_INT >= 26) {
                  NotificationChannel channel = new NotificationChannel("notifications_call", "Calling", 2);
                  this.getSystemService(NotificationManager.class).createNotificationChannel(channel);
               }

               // The number is read once, when the notification is first built. Later changes to
               // the stored number are not shown.
               this.notificationBuilder = (new k_2.d_2(this, "notifications_call")).j(this.getString(R.string.app_name)).i("Calling " + this.getMyPref().getPhoneCall().get() + "...").t(System.currentTimeMillis()).q(R.mipmap.ic_launcher).p(-2).o(true);
               this.startForeground(1001, this.notificationBuilder != null ? this.notificationBuilder.b() : null);
            }

            // ACTION_VIEW never reaches this, so a service started only for viewing stores no
            // duration.
            if (!this.timerStarted) {
               this.timerStarted = true;
               b_2 disposable = d9.c_2.j(1L, TimeUnit.SECONDS).m(f9.a_2.a()).u(f9.a_2.a()).r(it -> onTimerTick(this, it));
               this.timerDisposable = disposable;
            }
         } else if (action.equals("messenger.messenger.os.ios.afterCall.ACTION_VIEW") && !this.notificationShown) {
            this.notificationShown = true;
            if (Build.VERSION.SDK_INT >= 26) {
               NotificationChannel channel = new NotificationChannel("notifications_call", "Calling", 2);
               this.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }

            this.notificationBuilder = (new k_2.d_2(this, "notifications_call")).j(this.getString(R.string.app_name)).i("Calling " + this.getMyPref().getPhoneCall().get() + "...").t(System.currentTimeMillis()).q(R.mipmap.ic_launcher).p(-2).o(true);
            this.startForeground(1001, this.notificationBuilder != null ? this.notificationBuilder.b() : null);
         }
      }

      // 1 is START_STICKY, so the system may re-create the service after its process is killed.
      return 1;
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
