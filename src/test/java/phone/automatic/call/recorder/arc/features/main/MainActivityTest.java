/*
 * Robolectric tests for the main screen: the permission gate in front of the tabs, tab selection
 * and colours, the reload broadcast, and the back-press path through the rating, feedback and exit
 * dialogs. phone() runs before each test, points Schedulers.io() at the calling thread, installs
 * stub call log and contacts providers under the real authorities and seeds one incoming call.
 * start() grants AppStartTest.PERMISSIONS, builds the activity and idles the main looper so the
 * tabs are built and loaded before a test touches them. The rating flag kept in CallSettings
 * decides whether back shows the rating dialog or the exit sheet, so the order of steps inside a
 * test matters.
 */
package phone.automatic.call.recorder.arc.features.main;

import static org.junit.Assert.assertEquals;
import phone.automatic.call.recorder.arc.AppStartTest;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.automatic.call.recorder.arc.data.DataLayerTest.call;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.FeedbackDialog;
import app.ui.dialog.RatingDialog;
import call.settings.CallSettings;
import exitdialog.ExitAdBottomSheet;
import kotlin.Unit;
import phone.automatic.call.recorder.arc.R;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registering the stubs under CallLog and Contacts authorities lets the screen's content
        // resolver queries and the inserts in these tests reach the same data.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // This single call is why the call log list holds one item before the reload test inserts
        // a second.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("5550100", CallLog.Calls.INCOMING_TYPE, 1000, 5));
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /**
     * Permissions are granted before the build, so the screen builds its tabs without going
     * through the denial path.
     */
    private MainActivity start() {
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsAreBuiltOnceThePermissionsAreHeldAndADenialToasts() {
        // Built without any grant, the screen asks for all six permissions at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(AppStartTest.PERMISSIONS), List.of(request.requestedPermissions));
        // Six values of -1 equal PERMISSION_DENIED; the screen toasts and leaves the pager without
        // an adapter.
        main.onRequestPermissionsResult(request.requestCode, AppStartTest.PERMISSIONS, new int[]{-1, -1, -1, -1, -1, -1});
        assertEquals("Please accept permission to using!", ShadowToast.getTextOfLatestToast());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertNull(pager.getAdapter());
        // A reload broadcast while the tabs are not built is sent with only one permission held;
        // nothing is asserted beyond it not throwing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        app.sendBroadcast(new Intent("phone.automatic.call.recorder.arc.features.recorder.RELOAD_CALL_LOG_DATA"));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        // An int array of six zeros means every permission granted, after which the pager gets its
        // four pages.
        main.onRequestPermissionsResult(request.requestCode, AppStartTest.PERMISSIONS, new int[6]);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void tappingOrSwipingATabSelectsItsPageAndRecolours() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Tapping the contacts tab selects page 1, shows only its selected icon and paints the
        // status bar green.
        main.findViewById(R.id.containerContacts).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iconContactsSelected).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iconChatSelected).getVisibility());
        assertEquals(main.getColor(R.color.colorGreen), main.getWindow().getStatusBarColor());

        // Setting the page on the pager directly, as a swipe would, also updates the icons and
        // turns the status bar yellow for page 3.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iconBlockSelected).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iconContactsSelected).getVisibility());
        assertEquals(main.getColor(R.color.colorYellow), main.getWindow().getStatusBarColor());
    }

    @Test
    public void reloadBroadcastShowsANewCallInTheCallLogTab() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.listCallLog);
        assertEquals(1, list.getAdapter().getItemCount());
        // The new outgoing call shows only after the reload broadcast and a looper idle, which is
        // how the list picks up calls made while it is open.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call("5550200", CallLog.Calls.OUTGOING_TYPE, 2000, 9));
        app.sendBroadcast(new Intent("phone.automatic.call.recorder.arc.features.recorder.RELOAD_CALL_LOG_DATA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void backOnTheLastTabsAsksForARatingUntilRatedThenOffersTheExitSheet() {
        MainActivity main = start();
        // The tab tapped here is one of the last tabs, where back asks for a rating instead of
        // leaving at once.
        main.findViewById(R.id.containerAnalytic).performClick();
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        // Closing the rating dialog finishes the screen without recording a rating, so the next
        // round still gets the dialog.
        rating.findViewById(R.id.close).performClick();
        assertTrue(main.isFinishing());

        main = start();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        main.onBackPressed();
        rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        rating.findViewById(R.id.ok).performClick();
        // The store link may come wrapped in a chooser under EXTRA_INTENT, so the check falls back
        // to the started intent itself when no inner intent is there.
        Intent store = shadowOf(main).getNextStartedActivity();
        Intent target = store.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("market://details?id=phone.automatic.call.recorder.arc", (target == null ? store : target).getDataString());
        assertTrue(main.isFinishing());

        // The ok tap in the round above left the rating answered, so this back press shows the
        // exit sheet and the screen only finishes once exit is tapped.
        main = start();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertFalse(main.isFinishing());
        sheet.findViewById(R.id.tvExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitSheetReportsAUserDismissalAndARecreateKeepsTheTabsAndTheExit() {
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        boolean[] dismissed = {false};
        // The second callback is the one the sheet calls when the user dismisses it; cancelling
        // the dialog and idling the looper must set the flag.
        new ExitAdBottomSheet(() -> Unit.INSTANCE, () -> {
            dismissed[0] = true;
            return Unit.INSTANCE;
        }).show(controller.get().getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);

        // A rotation while the sheet is shown builds the screen anew, on the same tab.
        CallSettings.factory.getInstance(controller.get()).getRating().set(true);
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        // With the rating already set, back on page 3 opens the exit sheet, and the recreate below
        // happens while it is showing.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        // After the recreate the pager is back on page 3 and the fragment manager holds four
        // fragments.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        // Back on the rebuilt screen still reaches an exit sheet whose exit button finishes it.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLowRatingSendsFeedbackByMail() {
        MainActivity main = start();
        main.findViewById(R.id.containerAnalytic).performClick();
        main.onBackPressed();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(2f);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        ((EditText) feedback.findViewById(R.id.edtMessage)).setText("Too quiet");
        feedback.findViewById(R.id.ok).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The typed message goes into the mailto body with its space encoded as %20, and sending
        // it both finishes the screen and stores the rating as given.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:") && mail.getDataString().contains("body=Too%20quiet"));
        assertTrue(main.isFinishing());
        assertTrue(CallSettings.factory.getInstance(main).getRating().get());
    }
}
