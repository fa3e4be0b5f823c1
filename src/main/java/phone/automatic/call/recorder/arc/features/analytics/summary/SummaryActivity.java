/*
 * Shows the device call log as month sections of per-day summaries. Each resume runs the
 * READ_CALL_LOG check, which asks for the permission at most once per activity instance. Once the
 * permission is held, calls are fetched on an I/O thread and handed to the main thread. There the
 * progress bar is hidden and either the no-data text shows or a new sectioned adapter is built.
 * Views are found through a per-activity cache, and the back arrow finishes the screen.
 */
package phone.automatic.call.recorder.arc.features.analytics.summary;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.calllog2.CallLogHelper;

import exitdialog.PermissionChecker;
import exitdialog.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.calllog3.CallLog2;
import app.calllog3.SummaryCallLog;

import phone.automatic.call.recorder.arc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import sections.CallLogSection;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public final class SummaryActivity extends AppCompatActivity {

    private SectionedRecyclerViewAdapter sectionedAdapter;

    public static final Companion Companion = new Companion(null);
    /**
     * Maps view ids to views so repeated lookups skip findViewById; it is filled lazily by
     * findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    // Set once the permission has been asked for, so a denial is not asked again on each resume.
    private boolean permissionRequested;
        
    /**
     * Returns the cached view for the id, or looks it up and caches it; a null result is not
     * stored, so a missing id is searched again on every call.
     */
    public View findCachedViewById(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                this.viewCache.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_summary);
        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on every resume reloads the list each time the screen returns, and
        // also picks up a permission granted while the screen was hidden.
        checkPermissionAndLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 3030 is handled. An empty result array or a denial does
        // nothing, and because permissionRequested stays true, the next resume does not ask again.
        if (requestCode == 3030) {
            if (!(grantResults.length == 0)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionAndLoad();
                }
            }
        }
    }

    /**
     * Loads only while READ_CALL_LOG is held. Otherwise it asks for the permission, once per screen,
     * and waits for onRequestPermissionsResult or a later resume.
     */
    private final void checkPermissionAndLoad() {
        if (PermissionChecker.hasPermission(this, "android.permission.READ_CALL_LOG")) {
            loadCallLogs();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestPermissions(new String[]{"android.permission.READ_CALL_LOG"}, 3030);
        }
    }

    @SuppressLint({"CheckResult"})
    private final void loadCallLogs() {
        // fetchCallLogs runs on the I/O scheduler and showCallLogs on the main thread, where the
        // views and adapter are changed.
        Observable.fromCallable(() -> {
            return fetchCallLogs(this);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    showCallLogs(this, list);

                });
    }

    private static final ArrayList fetchCallLogs(SummaryActivity summaryActivity) {
        Intrinsics.checkNotNullParameter(summaryActivity, "this$0");
        // The whole list is returned as one emission, so nothing is shown until every call has
        // been read.
        return CallLogHelper.Companion.getCalls(814, summaryActivity);
    }

    /**
     * The progress bar is hidden in both cases. An empty list shows the no-data text and builds no
     * sections.
     */
    private static final void showCallLogs(SummaryActivity summaryActivity, ArrayList<CallLog2> list) {

        Intrinsics.checkNotNullParameter(summaryActivity, "this$0");
        ((ProgressBar) summaryActivity.findCachedViewById(ViewIds.progressBar)).setVisibility(View.GONE);
        Intrinsics.checkNotNullExpressionValue(list, "it");
        if (!list.isEmpty()) {
            ((TextView) summaryActivity.findCachedViewById(ViewIds.noDataText)).setVisibility(View.GONE);
            summaryActivity.buildSections(list);
        } else {
            ((TextView) summaryActivity.findCachedViewById(ViewIds.noDataText)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the header back arrow to onBackPressed, which here just finishes the activity.
     */
    private final void setupBackButton() {
        ((AppCompatImageView) findCachedViewById(ViewIds.backButton)).setOnClickListener((view) -> {
            handleBackClick(this, view);

        });
    }

    private static final void handleBackClick(SummaryActivity summaryActivity, View view) {
        Intrinsics.checkNotNullParameter(summaryActivity, "this$0");
        summaryActivity.onBackPressed();
    }

    // Groups the calls by month, then by day, and sums each day's call durations (times 1000).
    private final void buildSections(List<CallLog2> list) {

        // A fresh adapter is made on every load, so a reload replaces the old sections instead of
        // adding to them.
        sectionedAdapter = new SectionedRecyclerViewAdapter();


        // LinkedHashMap keeps keys in first-seen order, so sections follow the order of each
        // month's first call in the list; month keys met as A, B, A give section A (both its
        // calls) then B.
        Map<String, List<CallLog2>> groupedByDate = new LinkedHashMap<>();
        for (CallLog2 call : list) {
            String date = call.formatCallMonth();
            List<CallLog2> callLog2s = groupedByDate.get(date);
            if (callLog2s == null) {
                callLog2s = new ArrayList<>();
                groupedByDate.put(date, callLog2s);
            }
            callLog2s.add(call);
        }

        for (Map.Entry<String, List<CallLog2>> dateGroup : groupedByDate.entrySet()) {
            List<SummaryCallLog> data = new ArrayList<>();

            // Days are grouped again inside each month in the same first-seen order, and each day
            // key becomes one SummaryCallLog in that month's section.
            Map<String, List<CallLog2>> groupedByDay = new LinkedHashMap<>();
            for (CallLog2 call : dateGroup.getValue()) {
                String day = call.formatCallDate();
                List<CallLog2> callLog2s = groupedByDay.get(day);
                if (callLog2s == null) {
                    callLog2s = new ArrayList<>();
                    groupedByDay.put(day, callLog2s);
                }
                callLog2s.add(call);
            }


            for (Map.Entry<String, List<CallLog2>> dayGroup : groupedByDay.entrySet()) {
                long totalCallDuration = 0;
                String date = dayGroup.getKey();

                for (CallLog2 call : dayGroup.getValue()) {
                    // For calls of 30 and 45 on one day the total is 30*1000 + 45*1000 = 75000.
                    totalCallDuration += call.getCallDuration() * 1000;
                }

                // The day's full call list is kept alongside its total.
                data.add(new SummaryCallLog(date, totalCallDuration, dayGroup.getValue()));

            }

            sectionedAdapter.addSection(new CallLogSection(dateGroup.getKey(), data));
        }

        ((RecyclerView) findCachedViewById(ViewIds.summaryRecycler)).setAdapter(sectionedAdapter);
        // Gives the list its bounce over-scroll once the new adapter is set.
        OverScrollDecoratorHelper.setUpOverScroll((RecyclerView) findCachedViewById(ViewIds.summaryRecycler), 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
