/*
 * Onboarding screen with a privacy checkbox whose changes are passed to the function given at
 * construction. onViewCreated registers the listener, and isCheckboxChecked reads the current
 * state on demand. Both find the checkbox through findCachedView, which stores each view found by
 * findViewById per id. onDestroyView clears those entries so that a later view does not get
 * references from the old one. The checkbox can only be used while the view exists; otherwise the
 * lookup returns null and the cast call throws NullPointerException.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import exitdialog.ViewIds;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import phone.automatic.call.recorder.arc.R;

import kotlin.Unit;

public final class PrivacyFragment extends Fragment {

    private final Function1<Boolean, Unit> checkboxChangeListener;

    public Map<Integer, View> viewCache;

    public PrivacyFragment(Function1<? super Boolean, Unit> checkboxChanges) {
        Intrinsics.checkNotNullParameter(checkboxChanges, "checkboxChanges");
        this.viewCache = new LinkedHashMap();
        // The unchecked cast is sound in use, because a function taking a supertype of Boolean
        // also accepts any Boolean.
        this.checkboxChangeListener = (Function1<Boolean, Unit>) checkboxChanges;
    }

    private static final void onCheckboxChanged(PrivacyFragment fragment, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only the new checked state is forwarded; the button itself is ignored.
        fragment.checkboxChangeListener.invoke(isChecked);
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

    public final boolean isCheckboxChecked() {
        // Throws NullPointerException if called before onCreateView or after onDestroyView, since
        // the lookup then returns null.
        return ((CheckBox) findCachedView(ViewIds.privacyCheckBox)).isChecked();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((CheckBox) findCachedView(ViewIds.privacyCheckBox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Android fires this only when the state actually changes, including through
            // programmatic setChecked calls.
            onCheckboxChanged(this, buttonView, isChecked);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, a recreated view would get checkbox references from the destroyed
        // view.
        clearViewCache();
    }
}
