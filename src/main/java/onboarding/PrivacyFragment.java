package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import exitdialog.ViewIds;

import ga.l_2;

import app.collections.d_2;

import java.util.LinkedHashMap;
import java.util.Map;

import phone.automatic.call.recorder.arc.R;

import w9.u_2;

public final class PrivacyFragment extends Fragment {

    private final l_2<Boolean, u_2> checkboxChangeListener;

    public Map<Integer, View> viewCache;

    public PrivacyFragment(l_2<? super Boolean, u_2> checkboxChanges) {
        d_2.f(checkboxChanges, "checkboxChanges");
        this.viewCache = new LinkedHashMap();
        // The unchecked cast holds because this listener is only ever passed Boolean values.
        this.checkboxChangeListener = (l_2<Boolean, u_2>) checkboxChanges;
    }

    private static final void onCheckboxChanged(PrivacyFragment fragment, CompoundButton compoundButton, boolean isChecked) {
        d_2.f(fragment, "this$0");
        // Forwards every checked-state change to the listener given at construction.
        fragment.checkboxChangeListener.f(isChecked);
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
        // On a cache miss where R() returns null, the result is null and nothing is cached.
        if (view2 == null && (view = R()) != null) {
            View viewFindViewById = view.findViewById(id);
            if (viewFindViewById != null) {
                // Only views that were found are cached, so absent ids are looked up again on
                // every call.
                map.put(num, viewFindViewById);
                view2 = viewFindViewById;
            } else {
                view2 = null;
            }
        }
        return view2;
    }

    public final boolean isCheckboxChecked() {
        // Throws NullPointerException when the checkbox cannot be found, for example before the
        // view exists.
        return ((CheckBox) findCachedView(ViewIds.privacyCheckBox)).isChecked();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        d_2.f(view, "view");
        ((CheckBox) findCachedView(ViewIds.privacyCheckBox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCheckboxChanged(this, buttonView, isChecked);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        d_2.f(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void u0() {
        super.u0();
        clearViewCache();
    }
}
