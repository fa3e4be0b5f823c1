/*
 * Robolectric tests for the onboarding screen: a four-page pager whose Continue button waits for
 * the privacy tick, asks for AppStartTest.PERMISSIONS with request code 1001 and offers a retry on
 * denial. Later pages show a summary with a dialer role row and an overlay row, and an overlay
 * grant leads to MainActivity. No shared setup runs; each test builds its own activity, and the
 * grants and overlay state set on the shadows decide which path it takes.
 */
package phone.automatic.call.recorder.arc.features.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import call.settings.CallSettings;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void continueWaitsForThePrivacyTickAndADenialOffersRetry() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        activity.findViewById(R.id.btnContinue).performClick();
        // Without the tick, Continue only toasts and the pager stays on page 0.
        assertEquals("Please accept privacy policy!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        // A rotation builds the pages anew.
        activity = controller.recreate().get();
        pager = activity.findViewById(R.id.viewPager);
        ((CheckBox) activity.findViewById(R.id.privacyCheckBox)).performClick();
        // After the tick, two Continue taps lead to the permission request; after the denial below
        // the pager stands on page 1.
        activity.findViewById(R.id.btnContinue).performClick();
        activity.findViewById(R.id.btnContinue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(List.of(AppStartTest.PERMISSIONS), List.of(request.requestedPermissions));
        // Six values of -1 are all denials, which bring up the retry dialog instead of moving on.
        activity.onRequestPermissionsResult(1001, AppStartTest.PERMISSIONS, new int[]{-1, -1, -1, -1, -1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, pager.getCurrentItem());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes a new permission request, shown by the last request no longer
        // being the first one.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void summaryPageShowsTheOverlayAndDialerRowsAndTheOverlayGrantOpensMain() {
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.privacyCheckBox)).performClick();
        // With every permission granted, three Continue taps reach the summary view; the overlay
        // row reads disable because drawing over other apps is not yet allowed.
        for (int page = 0; page < 3; page++) {
            activity.findViewById(R.id.btnContinue).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSummary).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewContinue).getVisibility());
        assertEquals(activity.getString(R.string.disable), ((TextView) activity.findViewById(R.id.overlayStatusText)).getText().toString());

        activity.findViewById(R.id.permissionRow).performClick();
        Intent roleRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, roleRequest.getAction());
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        // The role request is answered with RESULT_OK while the shadow reports the role held,
        // which turns the switch on and switches call blocking on in CallSettings.
        shadowOf(activity).receiveResult(roleRequest, Activity.RESULT_OK, null);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.permissionSwitch)).isChecked());
        assertTrue(CallSettings.factory.getInstance(activity).isCallBlocking().get());

        activity.findViewById(R.id.btnOverlay).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed after the settings screen was opened, AppStartTest.nextStarted
        // with 3000 must yield the start of MainActivity.
        assertEquals(MainActivity.class.getName(), AppStartTest.nextStarted(activity, 3000).getComponent().getClassName());
    }

    @Test
    public void overlayPollsNeitherPileUpNorOutliveOnboarding() throws Exception {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        // Two overlay taps, a skip and a full teardown come before the overlay grant and one
        // second of real waiting.
        activity.findViewById(R.id.btnOverlay).performClick();
        activity.findViewById(R.id.btnOverlay).performClick();
        activity.findViewById(R.id.btnSkip).performClick();
        controller.pause().stop().destroy();
        ShadowSettings.setCanDrawOverlays(true);
        Thread.sleep(1000);
        int mains = 0;
        // Every recorded start is drained and only MainActivity starts are counted; exactly one
        // means the polls from the two taps neither both launched it nor ran on after the destroy.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                mains++;
            }
        }
        assertEquals(1, mains);
    }

    @Test
    public void grantedUserGoesStraightToMain() {
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // With every permission and the overlay already granted, the screen forwards to
        // MainActivity at once, passes the isPlayAudio extra on and finishes.
        Intent intent = new Intent(app, PermissionActivity.class).putExtra("isPlayAudio", true);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isPlayAudio", false));
        assertTrue(activity.isFinishing());
    }
}
