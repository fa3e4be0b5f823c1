/*
 * Walks a new user's start of the app under Robolectric: from the launcher activity, through the
 * paywall and onboarding, to the main screen. It also holds static helpers that other test classes
 * import. The test seeds the call log and contacts through registered content providers. It then
 * builds each activity from the intent the previous one started, and asserts the class of each
 * hop. screen() idles the main looper and renders the current activity to a PNG. The Rx IO
 * scheduler is swapped for a trampoline during the test and restored after each test, so call-log
 * loading finishes before the assertions run.
 */
package phone.automatic.call.recorder.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.contact;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.BlockedNumberContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity;
import phone.automatic.call.recorder.arc.inapp.InAppActivity;
import stubs.providers.BlockedNumberProvider;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;

/**
 * The app's start as a new user walks it: the launcher activity, the paywall, onboarding and the
 * main screen. Run as a program (README), it prints each screen and writes a PNG of it to
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Lets the class run without a build tool. It prints the trace of each failure and exits with
     * status 0 only when every test passed, otherwise 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStartTest.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void newUserWalksFromSplashThroughPaywallAndOnboardingToTheFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DialerApplication);
        // Makes work scheduled on Schedulers.io() run on the calling thread. The call list is then
        // filled by the time the main screen is asserted. This must be set before any activity
        // subscribes, and resetSchedulers undoes it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The inserts below go to the providers registered here, so registration has to come
        // first.
        providers();
        long now = System.currentTimeMillis();
        // Three calls at 60000, 3600000 and 86400000 ms before now (one minute, one hour, one
        // day), lasting 75, 210 and 0 seconds. These three make up the count of 3 asserted on the
        // main screen's call list.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("5550100", CallLog.Calls.INCOMING_TYPE, now - 60000, 75));
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("5550200", CallLog.Calls.OUTGOING_TYPE, now - 3600000, 210));
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("5550300", CallLog.Calls.MISSED_TYPE, now - 86400000, 0));
        // Only two of the three numbers get a contact name; 5550300 stays unnamed.
        contact(app, "Ann Lee", "5550100");
        contact(app, "Bob Stone", "5550200");

        // The launcher activity is resolved from the manifest rather than named here, so the test
        // follows whichever class the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        screen(splash);

        // Paywall: closed without buying.
        Intent next = nextStarted(splash, 3000);
        // nextStarted gave the splash up to 3000 ms to start its next screen. If nothing started,
        // next is null and this line fails with a NullPointerException rather than an assertion
        // message.
        assertEquals(InAppActivity.class.getName(), next.getComponent().getClassName());
        Activity paywall = Robolectric.buildActivity(InAppActivity.class, next).setup().get();
        screen(paywall);
        // Closing the paywall without buying must lead straight to the permission screen.
        paywall.findViewById(R.id.close).performClick();
        next = shadowOf(paywall).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        // Onboarding: tick privacy, continue, allow the six permissions, continue, skip.
        Activity onboarding = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        screen(onboarding);
        ((CheckBox) onboarding.findViewById(R.id.privacyCheckBox)).performClick();
        // The first continue passes the privacy step that the checkbox enabled, and the second one
        // issues the permission request read below.
        onboarding.findViewById(R.id.btnContinue).performClick();
        onboarding.findViewById(R.id.btnContinue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
        // Permissions are granted on the application first, so later permission checks see them.
        // The result callback is then delivered by hand. The all-zero array built next means every
        // permission is PERMISSION_GRANTED, which is 0.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        onboarding.findViewById(R.id.btnContinue).performClick();
        // Runs what the grant posted before the skip button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        onboarding.findViewById(R.id.btnSkip).performClick();
        next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        screen(main);
        // The main screen's pager holds four tabs.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        // One row per inserted call; the rows are already there because the IO scheduler runs
        // synchronously.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.listCallLog)).getAdapter().getItemCount());
    }

    @After
    public void resetSchedulers() {
        // Removes the trampoline handler so other test classes get the normal IO scheduler.
        RxJavaPlugins.reset();
    }

    /** The six runtime permissions that the app asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** Registers the stand-ins of the phone's call-log, contacts and blocked-numbers providers. */
    public static void providers() {
        // Each call log, contacts or blocked-number URI the app queries is served by the class
        // registered for its authority.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(BlockedNumberProvider.class, BlockedNumberContract.AUTHORITY);
    }

    /**
     * FileProvider keeps the roots of its authority for the whole process, while each test's app has
     * its own files folder: forget them before a test shares a file.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static field by name through reflection. If the library
        // renames that field, getDeclaredField throws NoSuchFieldException. Clearing the map makes
        // the next lookup build its roots from the current app's files folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the activity starts another one, or the time is up. */
    public static Intent nextStarted(Activity activity, long millis) {
        // The deadline is in SystemClock uptime, which idleFor advances under Robolectric. Each
        // pass moves it 50 ms, so 3000 ms allows about 60 passes. Thread.sleep also gives
        // background threads real time to post their results.
        long end = SystemClock.uptimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Null when nothing was started before the deadline.
        return next;
    }

    /** Prints the screen's name and writes what it shows to target/screenshots/<name>.png. */
    public static void screen(Activity activity) throws Exception {
        // Runs pending layout and posted work first. The decor view's width and height come from
        // layout, and createBitmap throws IllegalArgumentException for a zero size.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by simple class name, so a later screen of the same class overwrites the earlier
        // PNG. The relative path resolves against the working directory.
        File file = new File("target/screenshots", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + file);
    }
}
