/*
 * Runs onboarding for call recording: a four-page pager (privacy policy, runtime permission list,
 * accessibility intro, summary) advanced by the continue button, ending in MainActivity. onCreate
 * skips the pager and goes straight to MainActivity when the six runtime permissions and overlay
 * drawing are already allowed. Runtime permissions are requested with code 1001 and handled in
 * onRequestPermissionsResult; the overlay grant is instead detected by a 500 ms timer poll, as
 * onActivityResult only calls super. Every path into MainActivity clears the shared first-run
 * preference, and views are fetched through an id-keyed cache.
 */
package phone.automatic.call.recorder.arc.features.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.support.StatusBarHelper;

import adapter.TabsPagerAdapter;

import exitdialog.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import onboarding.AccessibilityFragment;
import onboarding.PermissionFragment;
import onboarding.PrivacyFragment;
import onboarding.SummaryFragment;

import com.rd.PageIndicatorView;

import ui.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import phone.automatic.call.recorder.arc.features.splash.LsViewPager;

public final class PermissionActivity extends BaseActivity {

    /**
     * Keyed by view id; only non-null lookups are stored, so a missing id is searched again on
     * each call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * The one overlay poll running, if any; a new poll replaces it and onDestroy cancels it.
     */
    private Timer overlayTimer;

    /**
     * This and the next two static bridges let OverlayResultHandler and the anonymous page
     * listener reach the private overlay methods.
     */
    public static final boolean isOverlayGranted(PermissionActivity activity) {
        return activity.canDrawOverlays();
    }

    public static final void promptOverlayPermission(PermissionActivity activity) {
        activity.requestOverlayPermission();
    }

    public static final void applyOverlayResult(PermissionActivity activity, boolean enabled) {
        activity.updateCardState(enabled);
    }

    /**
     * Each page is built by its factory on the first getter call and then kept, so the getters
     * always return the same instance; the privacy page's factory is an inner class because its
     * callback needs this activity.
     */
    private final Lazy privacyPolicyPage = LazyKt.lazy(new PrivacyPolicyPageFactory());

    private final Lazy permissionListPage = LazyKt.lazy(PermissionListPageFactory.INSTANCE);
    private final Lazy introPage = LazyKt.lazy(IntroPageFactory.INSTANCE);
    private final Lazy summaryPage = LazyKt.lazy(SummaryPageFactory.INSTANCE);
    private final AccessibilityFragment getIntroPage() {
        return (AccessibilityFragment) introPage.getValue();
    }

    private final PermissionFragment getPermissionListPage() {
        return (PermissionFragment) permissionListPage.getValue();
    }

    private final PrivacyFragment getPrivacyPolicyPage() {
        return (PrivacyFragment) privacyPolicyPage.getValue();
    }

    private final SummaryFragment getSummaryPage() {
        return (SummaryFragment) summaryPage.getValue();
    }

    /**
     * Reads the launching intent's isPlayAudio extra once, defaulting to false; onCreate forwards
     * it to MainActivity.
     */
    private final Lazy playAudioFlag = LazyKt.lazy(new PlayAudioFlagLoader());

    private final boolean canDrawOverlays() {
        // Below API 23 overlay drawing is granted at install, so it counts as allowed there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private final void setupViewPager() {
        FragmentManager fm = getSupportFragmentManager();

        // The adding order fixes the page indices used everywhere else: 0 privacy, 1 permissions,
        // 2 intro, 3 summary.
        TabsPagerAdapter adapter = new TabsPagerAdapter(fm);
        adapter.addFragment(getPrivacyPolicyPage());
        adapter.addFragment(getPermissionListPage());
        adapter.addFragment(getIntroPage());
        adapter.addFragment(getSummaryPage());

        ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setAdapter(adapter);
        ((PageIndicatorView) findCachedViewById(ViewIds.pageIndicator)).setViewPager((LsViewPager) findCachedViewById(ViewIds.viewPager));

        // Checked once to pick the starting page after the listener is attached: page 0 on first
        // run or when all six are granted, otherwise page 1, e.g. a returning user who revoked
        // contacts access starts on the permission list.
        boolean hasAllPermissions = hasAllPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        );

        ((LsViewPager) findCachedViewById(ViewIds.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 shows the continue view; page 3 swaps in the summary view and, on first
                // run with overlay not yet allowed on API 23+, opens the overlay settings screen.
                // Pages 0 and 1 leave both views as they are.
                if (position == 2) {
                    findCachedViewById(ViewIds.viewSummary).setVisibility(View.GONE);
                    findCachedViewById(ViewIds.viewContinue).setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    findCachedViewById(ViewIds.viewSummary).setVisibility(View.VISIBLE);
                    findCachedViewById(ViewIds.viewContinue).setVisibility(View.GONE);

                    if (!isOverlayGranted(PermissionActivity.this) && getPrefs().isFirstApp().get() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        promptOverlayPermission(PermissionActivity.this);
                    }
                }
            }
        });

        ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setCurrentItem((getPrefs().isFirstApp().get() || hasAllPermissions) ? 0 : 1);
    }

    /**
     * Stops at the first permission that is not granted. An empty list returns true.
     */
    private final boolean hasAllPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private final boolean isPlayAudioRequested() {
        // Unboxes the lazily read flag; the first call triggers the intent lookup.
        return (Boolean) playAudioFlag.getValue();
    }

    private final void bindClickListeners() {
        // Method references bind each button to this activity's handler.
        findCachedViewById(ViewIds.btnContinue).setOnClickListener(this::onContinueClicked);
        findCachedViewById(ViewIds.btnOverlay).setOnClickListener(this::onOverlayButtonClicked);
        findCachedViewById(ViewIds.btnSkip).setOnClickListener(this::onSkipClicked);
    }

    private void onContinueClicked(View view) {
        // Acts on the current page: on 0 the privacy checkbox must be ticked, then the line after
        // the if chain moves to page 1; 1 moves to 2 if all six are granted, else asks for them; 2
        // moves to 3; 3 opens MainActivity. Any other index does nothing.
        if (((LsViewPager) findCachedViewById(ViewIds.viewPager)).getCurrentItem() == 0) {
            if (!getPrivacyPolicyPage().isCheckboxChecked()) {
                Toast.makeText(this, "Please accept privacy policy!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (((LsViewPager) findCachedViewById(ViewIds.viewPager)).getCurrentItem() == 1) {
            if (hasAllPermissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
            )) {
                ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setCurrentItem(2);
            } else {
                // If the grant arrives later, onRequestPermissionsResult moves the pager to page
                // 2.
                requestRecordPermissions();
            }
            return;
        } else if (((LsViewPager) findCachedViewById(ViewIds.viewPager)).getCurrentItem() == 2) {
            ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setCurrentItem(3);
            return;
        } else {
            if (((LsViewPager) findCachedViewById(ViewIds.viewPager)).getCurrentItem() == 3) {
                openMainActivity();
            }
            return;
        }

        ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setCurrentItem(1);
    }

    private void onOverlayButtonClicked(View view) {
        // Opens overlay settings only while drawing is not allowed on API 23+; otherwise goes
        // straight to MainActivity.
        if (!canDrawOverlays() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        } else {
            openMainActivity();
        }
    }

    private void onSkipClicked(View view) {
        openMainActivity();
    }

    // Polls every 500 ms until the overlay permission is granted, then opens the main screen.
    private void startOverlayPolling() {
        stopOverlayPolling();
        // The task runs on the timer's own thread, first at once and then every 500 ms.
        Timer timer = new Timer();
        overlayTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Below API 23 this check is false, so the task keeps running until the timer is
                // cancelled elsewhere.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(PermissionActivity.this)) {
                    // Cancels both the timer and this task so the launch below happens once.
                    timer.cancel();
                    cancel();

                    getPrefs().isFirstApp().set(false);
                    Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh
                    // task, clearing this activity's task stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }, 0, 500);
    }

    private void stopOverlayPolling() {
        // Null until the first poll; cancelling an already cancelled timer has no effect.
        if (overlayTimer != null) {
            overlayTimer.cancel();
        }
    }

    private void requestRecordPermissions() {
        // Code 1001 is what onRequestPermissionsResult matches, and the six names match those
        // checked by hasAllPermissions everywhere here.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        }, 1001);
    }

    private void requestOverlayPermission() {
        // Opens the system overlay settings screen for this package; since code 3003 gets no
        // handling on return, the poll started next detects the grant.
        startActivityForResult(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                3003
        );
        startOverlayPolling();
    }

    private void showPermissionDeniedDialog() {
        // Not cancelable, so the user either retries the request or closes onboarding with Cancel.
        new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Please allow permission")
                .setCancelable(false)
                .setMessage("App needs the following permissions to using feature, please retry to accept!")
                .setPositiveButton("Retry", (dialog, which) -> requestRecordPermissions())
                .setNegativeButton("Cancel", (dialog, which) -> finish())
                .show();
    }

    private void openMainActivity() {
        // Clearing the flag first means the first-run branches (starting page 0, overlay prompt on
        // page 3) no longer apply on later launches.
        getPrefs().isFirstApp().set(false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Enabled shows the overlay card raised in red, otherwise flat in whiteGray, and continue is
     * clickable only when enabled.
     */
    private void updateCardState(boolean enabled) {
        ((CardView) findCachedViewById(ViewIds.cardOverlay)).setCardBackgroundColor(
                ContextCompat.getColor(this, enabled ? R.color.red : R.color.whiteGray)
        );
        ((CardView) findCachedViewById(ViewIds.cardOverlay)).setCardElevation(enabled ? 10f : 0f);
        findCachedViewById(ViewIds.btnContinue).setClickable(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes onboarding instead of stepping back through pages.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The pages are built anew here, so the fragment manager restores none of the old ones,
        // which it could not re-create and the pager would show instead of these.
        super.onCreate(null);
        setContentView(R.layout.activity_permission);

        boolean hasPermissions = hasAllPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        );

        // Both conditions must hold to skip onboarding; e.g. all six granted but overlay refused
        // on API 23+ still shows the pager.
        if (hasPermissions && canDrawOverlays()) {
            getPrefs().isFirstApp().set(false);
            Intent intent = new Intent(this, MainActivity.class);
            // Passes on the isPlayAudio extra this activity was started with.
            intent.putExtra("isPlayAudio", isPlayAudioRequested());
            startActivity(intent);
            finish();
            return;
        }

        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorBackground));
        // Reached only after the early return, so a skipped onboarding never builds the pages.
        setupViewPager();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending poll so its timer thread does not outlive this activity.
        stopOverlayPolling();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // Re-checks current grants rather than reading grantResults, so partial grants from an
            // earlier request also count.
            boolean granted = hasAllPermissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
            );

            updateCardState(granted);

            // Denied shows the retry dialog; granted jumps to the intro page 2, skipping the
            // continue press.
            if (!granted) {
                showPermissionDeniedDialog();
            } else {
                ((LsViewPager) findCachedViewById(ViewIds.viewPager)).setCurrentItem(2);
            }
        }
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            // A null lookup is not cached, so a view added later can still be found.
            if (findViewById != null) {
                map.put(id, findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }
        return view;
    }

    private final class PrivacyPolicyPageFactory extends Lambda<PrivacyFragment> implements Function0<PrivacyFragment> {
        PrivacyPolicyPageFactory() {
            super(0);
        }

        @Override
        public final PrivacyFragment invoke() {
            // Each privacy page gets a handler bound to this activity, through which its boolean
            // result updates the overlay card and the first-run flag.
            return new PrivacyFragment(new OverlayResultHandler(PermissionActivity.this));
        }
    }

    private final class PlayAudioFlagLoader extends Lambda<Boolean> implements Function0<Boolean> {
        PlayAudioFlagLoader() {
            super(0);
        }

        @Override
        public Boolean invoke() {
            return Boolean.valueOf(getIntent().getBooleanExtra("isPlayAudio", false));
        }
    }
}
