/*
 * Final onboarding screen hosted by PermissionActivity. It shows overlay permission status and has
 * a row that toggles call blocking. When the row is tapped and the app is the default dialer, the
 * state is flipped, shown on the switch and saved to the activity's prefs. Otherwise the default
 * dialer role is requested with request code 1001, and onActivityResult turns blocking on if the
 * role was then granted. The host activity is resolved lazily through requireActivity, so it must
 * be attached and must be a PermissionActivity.
 */
package onboarding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.dialer.DialerRoleHelper;

import exitdialog.ViewIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SummaryFragment extends Fragment {

    /**
     * Deferred because no activity is attached during construction; the first getValue caches the
     * cast activity for later calls.
     */
    private final Lazy activityLazy;
    /**
     * Starts false for each new instance, so the first allowed tap turns blocking on; for example
     * false, tap, true, then tap again, false.
     */
    private boolean callBlockingEnabled;

    public Map<Integer, View> viewCache;

    public SummaryFragment() {
        this.viewCache = new LinkedHashMap();
        final class ActivityProvider extends Lambda<PermissionActivity> implements Function0<PermissionActivity> {
            ActivityProvider() {
                super(0);
            }

            @Override
            public final PermissionActivity invoke() {
                // Throws if called while detached, or with ClassCastException if the host is a
                // different activity.
                return (PermissionActivity) SummaryFragment.this.requireActivity();
            }
        }
        this.activityLazy = LazyKt.lazy(new ActivityProvider());
    }

    private final PermissionActivity getPermissionActivity() {
        return (PermissionActivity) this.activityLazy.getValue();
    }

    private final void setupClickListener() {
        ((RelativeLayout) findCachedView(ViewIds.permissionRow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialerRoleHelper.Companion companion = DialerRoleHelper.Companion;
                PermissionActivity permissionActivity = SummaryFragment.this.getPermissionActivity();
                // Toggling is allowed only while the app holds the default dialer role; otherwise
                // the tap starts the role request instead.
                if (companion.isDefaultDialer(permissionActivity)) {
                    SummaryFragment summaryFragment = SummaryFragment.this;
                    summaryFragment.callBlockingEnabled = !summaryFragment.callBlockingEnabled;
                    ((SwitchCompat) SummaryFragment.this.findCachedView(ViewIds.permissionSwitch)).setChecked(SummaryFragment.this.callBlockingEnabled);
                    SummaryFragment.this.getPermissionActivity().getPrefs().isCallBlocking().set(SummaryFragment.this.callBlockingEnabled);
                    return;
                }
                // 1001 must match the request code checked in onActivityResult, or the result is
                // ignored.
                DialerRoleHelper.Companion.requestDefaultDialerFromFragment(SummaryFragment.this, 1001);
            }
        });
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Returns the view with the given id, caching lookups in the fragment's view.
    public View findCachedView(int id) {
        View view;
        Map<Integer, View> map = this.viewCache;
        Integer num = Integer.valueOf(id);
        View view2 = map.get(num);
        // On a cache miss where getView() returns null, the result is null and nothing is cached.
        if (view2 == null && (view = getView()) != null) {
            View viewFindViewById = view.findViewById(id);
            if (viewFindViewById != null) {
                map.put(num, viewFindViewById);
                view2 = viewFindViewById;
            } else {
                view2 = null;
            }
        }
        return view2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // canDrawOverlays exists only from API 23; on earlier versions the overlay permission is
        // granted at install, so true is passed.
        updateOverlayStatus(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(getPermissionActivity()) : true);
        // The row listener is set only after the view exists, because findCachedView needs getView
        // to be non-null.
        setupClickListener();
    }

    /**
     * Granted shows the enable string with the checked icon, otherwise the disable string with the
     * unchecked icon; it throws NullPointerException if the view does not exist.
     */
    public final void updateOverlayStatus(boolean permissionGranted) {
        if (permissionGranted) {
            ((TextView) findCachedView(ViewIds.overlayStatusText)).setText(requireActivity().getString(R.string.enable));
            ((AppCompatImageView) findCachedView(ViewIds.overlayStatusIcon)).setImageResource(R.drawable.ic_checked_3);
        } else {
            ((TextView) findCachedView(ViewIds.overlayStatusText)).setText(requireActivity().getString(R.string.disable));
            ((AppCompatImageView) findCachedView(ViewIds.overlayStatusIcon)).setImageResource(R.drawable.ic_uncheck_3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; if the role is still not held, the state, switch and
        // prefs are left as they were.
        if (requestCode == 1001) {
            DialerRoleHelper.Companion companion = DialerRoleHelper.Companion;
            PermissionActivity permissionActivity = getPermissionActivity();
            if (companion.isDefaultDialer(permissionActivity)) {
                // Assigned rather than toggled, so gaining the role always ends with blocking on,
                // whatever the earlier state.
                this.callBlockingEnabled = true;
                ((SwitchCompat) findCachedView(ViewIds.permissionSwitch)).setChecked(this.callBlockingEnabled);
                getPermissionActivity().getPrefs().isCallBlocking().set(this.callBlockingEnabled);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, a recreated view would get switch and row references from the
        // destroyed view.
        clearViewCache();
    }
}
