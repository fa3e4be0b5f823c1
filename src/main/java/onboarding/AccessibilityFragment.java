/*
 * Onboarding screen that inflates the fragment_accessibility layout and does no setup of its own
 * once the view exists. A view cache map is created with the fragment and emptied when its view is
 * destroyed.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import phone.automatic.call.recorder.arc.R;

public final class AccessibilityFragment extends Fragment {

    public Map<Integer, View> viewCache;

    public AccessibilityFragment() {
        this.viewCache = new LinkedHashMap();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false leaves attaching to the fragment manager, so the view is not added to
        // container twice.
        return inflater.inflate(R.layout.fragment_accessibility, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so cached entries tied to the destroyed hierarchy are dropped.
        clearViewCache();
    }
}
