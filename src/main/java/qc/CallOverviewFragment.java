/*
 * Shows the call log as a five-slice donut chart of call types, and opens analytics screens from
 * three tappable rows. populateChart groups a supplied list of CallLog2 records by type and turns
 * each group's count into a percentage slice in a fixed type order. It also shows or hides the
 * matching legend rows and puts the total count in the chart's centre. Tapping a slice makes
 * onValueSelected sum that type's call durations from the same stored list and show them in the
 * centre, and clearing the selection restores the count. Views are reached through
 * findCachedViewById, so populateChart and the chart callbacks need the view built in
 * onCreateView, and onDestroyView empties the cache.
 */
package qc;

import com.github.mikephil.charting.animation.Easing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import exitdialog.ViewIds;

import app.calllog3.CallLog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.analytics.calls.CallAnalyticActivity;
import phone.automatic.call.recorder.arc.features.analytics.contacts.ContactAnalyticActivity;
import phone.automatic.call.recorder.arc.features.analytics.summary.SummaryActivity;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import utils.ScrollViewUtils;

public final class CallOverviewFragment extends Fragment implements OnChartValueSelectedListener {
  /**
   * Maps a view id to the view found for it in the current layout; filled lazily by
   * findCachedViewById and emptied when the view is destroyed.
   */
  public Map<Integer, View> findViewCache = new LinkedHashMap<>();

  /**
   * Defers requireActivity until first use, because the fragment has no activity yet when it is
   * constructed; the cast means the fragment must be hosted by MainActivity.
   */
  private final Lazy mainActivityLazy;

  /**
   * After populateChart this holds exactly five entries in the order outgoing, incoming, missed,
   * rejected, voicemail; onValueSelected relies on those positions.
   */
  private ArrayList<PieEntry> pieEntries;

  /**
   * The list last passed to populateChart, kept as the same object rather than a copy, so later
   * changes by the caller show up in the duration sums and the restored count.
   */
  private ArrayList<CallLog2> callLogs;

  public CallOverviewFragment() {
    Lazy lazy;
    lazy = LazyKt.lazy(new Function0<MainActivity>() {
      @Override
      public final MainActivity invoke() {
        MainActivity mainActivity = (MainActivity)CallOverviewFragment.this.requireActivity();
        return mainActivity;
      }
    });
    this.mainActivityLazy = lazy;
    this.pieEntries = new ArrayList<>();
    this.callLogs = new ArrayList<>();
  }

  // Adds a slice holding the given count as a percentage of the total.
  private final void addPieEntry(int count, int total) {
    // Uses double division so small shares are not truncated to zero. For example, 3 of 12 calls
    // gives 25.0. An empty call log (total 0) gives empty slices.
    PieEntry entry = new PieEntry((float) ((double) count / Math.max(total, 1) * 100), "");
    this.pieEntries.add(entry);
  }

  /**
   * Splits milliseconds into hours, minutes and zero-padded seconds, dropping the hour part when
   * it is zero. For example, 3725000 gives 1 hour, a 125000 remainder, 2 minutes and 5 seconds, so
   * "Total Duration\n 1h 2m 05s".
   */
  private final String formatTotalDuration(long millis) {
    long millisPerHour = 3600000;
    int hours = (int) (millis / millisPerHour);
    long rest = millis % millisPerHour;
    // The cast applies to rest before the division; rest is below 3600000, so it fits in an int.
    int minutes = (int) rest / 60000;
    int seconds = (int) (rest % 60000 / 1000);
    String secondsText = (seconds < 10 ? "0" : "") + seconds;
    String durationText;
    if (hours == 0) {
      durationText = minutes + "m " + secondsText + "s";
    } else {
      durationText = hours + "h " + minutes + "m " + secondsText + "s";
    }
    return "Total Duration\n " + durationText;
  }

  // Enlarges the whole text and highlights what follows the 11-character label.
  private final SpannableString getTotalCallsText(String text) {
    SpannableString string = new SpannableString(text);
    string.setSpan(new RelativeSizeSpan(1.7F), 0, string.length(), 0);
    // The offset 11 is the length of "Total Calls". It must change whenever the prefix built in
    // populateChart and onNothingSelected changes.
    string.setSpan(new StyleSpan(2), 11, string.length(), 0);
    string.setSpan(new ForegroundColorSpan(requireContext().getResources()
        .getColor(R.color.colorYellow)), 11, string.length(), 0);
    return string;
  }

  // Enlarges the whole text and highlights what follows the 14-character label.
  private final SpannableString getTotalDurationText(String text) {
    SpannableString string = new SpannableString(text);
    string.setSpan(new RelativeSizeSpan(1.7F), 0, string.length(), 0);
    // The offset 14 is the length of "Total Duration", the prefix built by formatTotalDuration;
    // StyleSpan(2) is italic.
    string.setSpan(new StyleSpan(2), 14, string.length(), 0);
    string.setSpan(new ForegroundColorSpan(requireContext().getResources()
        .getColor(R.color.colorYellow)), 14, string.length(), 0);
    return string;
  }

  private final MainActivity getMainActivity() {
    return (MainActivity)this.mainActivityLazy.getValue();
  }

  /**
   * Each of the three rows starts an activity with MainActivity as the context; the lookups cast
   * the views, so the layout must contain these ids with these view types.
   */
  private final void initClickListeners() {
    ((RelativeLayout)findCachedViewById(ViewIds.layoutSummary)).setOnClickListener(view -> openSummary(this, view));
    ((RelativeLayout)findCachedViewById(ViewIds.layoutContactAnalytic)).setOnClickListener(view -> openContactAnalytic(this, view));
    ((RelativeLayout)findCachedViewById(ViewIds.layoutCallAnalytic)).setOnClickListener(view -> openCallAnalytic(this, view));
    ((AppCompatImageView)findCachedViewById(ViewIds.imageIcon)).setOnClickListener(view -> onImageIconClick(view));
  }

  private static final void openSummary(CallOverviewFragment fragment, View view) {
    fragment.startActivity(new Intent(fragment.getMainActivity(), SummaryActivity.class));
  }

  private static final void openContactAnalytic(CallOverviewFragment fragment, View view) {
    fragment.startActivity(new Intent(fragment.getMainActivity(), ContactAnalyticActivity.class));
  }

  private static final void openCallAnalytic(CallOverviewFragment fragment, View view) {
    fragment.startActivity(new Intent(fragment.getMainActivity(), CallAnalyticActivity.class));
  }

  private static final void onImageIconClick(View view) {}

  public void clearFindViewByIdCache() {
    this.findViewCache.clear();
  }

  // Looks the view up in the fragment's layout and caches it once found.
  public View findCachedViewById(int id) {
    // A missing id is not cached, so a lookup made before the view exists returns null and the
    // next call tries again.
    Map<Integer, View> cache = this.findViewCache;
    View view = cache.get(id);
    if (view == null) {
      View root = getView();
      if (root != null) {
        view = root.findViewById(id);
        if (view != null) {
          cache.put(id, view);
          return view;
        }
      }
      view = null;
    }
    return view;
  }

  /**
   * Must run after the view exists, since each row and the chart are reached through
   * findCachedViewById and would be null before that.
   */
  public final void populateChart(ArrayList<CallLog2> arrCallLog) {
    // Cleared first so a repeated call rebuilds exactly five entries instead of appending more.
    this.pieEntries.clear();
    this.callLogs = arrCallLog;
    // The total counts every record, so calls whose type is not 1 to 5 get no slice but still
    // lower the other slices' shares.
    int total = arrCallLog.size();
    // Only the size of each group is read here; the durations are summed later from callLogs.
    LinkedHashMap<Integer, List<CallLog2>> callsByType = new LinkedHashMap<>();
    for (CallLog2 callLog : arrCallLog) {
      Integer type = callLog.getCallType();
      List<CallLog2> group = callsByType.get(type);
      if (group == null) {
        group = new ArrayList<>();
        callsByType.put(type, group);
      } 
      group.add(callLog);
    } 
    // Slices are added in a fixed order: types 2, 1, 3, 5, then 4. Absent types add an empty slice
    // and hide their legend row, so each position and colour stays that of its type.
    if (callsByType.containsKey(Integer.valueOf(2))) {
      ((LinearLayout)findCachedViewById(ViewIds.layoutOutgoing)).setVisibility(0);
      List<CallLog2> calls = callsByType.get(Integer.valueOf(2));
      if (calls == null)
        calls = new ArrayList<>();
      addPieEntry(calls.size(), total);
    } else {
      ((LinearLayout)findCachedViewById(ViewIds.layoutOutgoing)).setVisibility(8);
      addPieEntry(0, total);
    } 
    if (callsByType.containsKey(Integer.valueOf(1))) {
      ((LinearLayout)findCachedViewById(ViewIds.layoutIncoming)).setVisibility(0);
      List<CallLog2> calls = callsByType.get(Integer.valueOf(1));
      if (calls == null)
        calls = new ArrayList<>();
      addPieEntry(calls.size(), total);
    } else {
      ((LinearLayout)findCachedViewById(ViewIds.layoutIncoming)).setVisibility(8);
      addPieEntry(0, total);
    } 
    if (callsByType.containsKey(Integer.valueOf(3))) {
      ((LinearLayout)findCachedViewById(ViewIds.layoutMissed)).setVisibility(0);
      List<CallLog2> calls = callsByType.get(Integer.valueOf(3));
      if (calls == null)
        calls = new ArrayList<>();
      addPieEntry(calls.size(), total);
    } else {
      ((LinearLayout)findCachedViewById(ViewIds.layoutMissed)).setVisibility(8);
      addPieEntry(0, total);
    } 
    if (callsByType.containsKey(Integer.valueOf(5))) {
      ((LinearLayout)findCachedViewById(ViewIds.layoutRejected)).setVisibility(0);
      List<CallLog2> calls = callsByType.get(Integer.valueOf(5));
      if (calls == null)
        calls = new ArrayList<>();
      addPieEntry(calls.size(), total);
    } else {
      ((LinearLayout)findCachedViewById(ViewIds.layoutRejected)).setVisibility(8);
      addPieEntry(0, total);
    } 
    if (callsByType.containsKey(Integer.valueOf(4))) {
      ((LinearLayout)findCachedViewById(ViewIds.layoutVoicemail)).setVisibility(0);
      List<CallLog2> calls = callsByType.get(Integer.valueOf(4));
      if (calls == null)
        calls = new ArrayList<>();
      addPieEntry(calls.size(), total);
    } else {
      ((LinearLayout)findCachedViewById(ViewIds.layoutVoicemail)).setVisibility(8);
      addPieEntry(0, total);
    } 
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setCenterText(getTotalCallsText("Total Calls\n " + total));
    // The label is never shown because the chart's legend is disabled in onViewCreated.
    PieDataSet dataSet = new PieDataSet(this.pieEntries, "Election Results");
    dataSet.setDrawIcons(false);
    dataSet.setSliceSpace(1.0F);
    dataSet.setSelectionShift(5.0F);
    // Colours are matched to slices by index, following the fixed slice order above.
    ArrayList<Integer> colors = new ArrayList<>();
    colors.add(Integer.valueOf(getResources().getColor(R.color.colorBlue)));
    colors.add(Integer.valueOf(getResources().getColor(R.color.colorGreen)));
    colors.add(Integer.valueOf(getResources().getColor(R.color.colorRed)));
    colors.add(Integer.valueOf(getResources().getColor(R.color.colorCyan)));
    colors.add(Integer.valueOf(getResources().getColor(R.color.colorYellow)));
    dataSet.setColors(colors);
    // With the entries already in percent and setUsePercentValues on, PercentFormatter appends a
    // percent sign to each slice's share.
    PieData pieData = new PieData(dataSet);
    pieData.setValueFormatter(new PercentFormatter());
    pieData.setValueTextSize(11.0F);
    pieData.setValueTextColor(Color.WHITE);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setData(pieData);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).highlightValues(null);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).invalidate();
  }

  // Shows the total duration of the selected slice's calls; slices 2 and 3 (missed and rejected)
  // keep a zero duration.
  @Override
  public void onValueSelected(Entry entry, Highlight highlight) {
    // The selected slice is identified by comparing it with the entries at positions 0 to 4, so
    // two slices with the same share still resolve to their own types.
    if (entry instanceof PieEntry) {
      // Call durations are read as seconds and scaled to milliseconds for formatTotalDuration. For
      // example, outgoing calls of 30 s and 95 s sum to 125000 ms, shown as "2m 05s".
      long durationMillis = 0L;
      if (entry == this.pieEntries.get(0)) {
        ArrayList<CallLog2> matching = new ArrayList<>();
        for (CallLog2 callLog : this.callLogs) {
          // Types are matched with the platform CallLog.Calls constants, whose values equal the
          // raw numbers populateChart groups by: outgoing 2, incoming 1, voicemail 4.
          if (callLog.getCallType() == CallLog.Calls.OUTGOING_TYPE)
            matching.add(callLog);
        } 
        Iterator<CallLog2> iterator = matching.iterator();
        while (iterator.hasNext())
          durationMillis += iterator.next().getCallDuration() * 1000; 
      } else if (entry == this.pieEntries.get(1)) {
        ArrayList<CallLog2> matching = new ArrayList<>();
        for (CallLog2 callLog : this.callLogs) {
          if (callLog.getCallType() == CallLog.Calls.INCOMING_TYPE)
            matching.add(callLog);
        } 
        Iterator<CallLog2> iterator = matching.iterator();
        while (iterator.hasNext())
          durationMillis += iterator.next().getCallDuration() * 1000; 
      } else if (entry != this.pieEntries.get(2) && entry != this.pieEntries.get(3)) {
        // An entry that matches none of positions 0 to 4 leaves the centre text unchanged.
        if (entry != this.pieEntries.get(4))
          return; 
        // Reached only for position 4, the voicemail slice.
        ArrayList<CallLog2> matching = new ArrayList<>();
        for (CallLog2 callLog : this.callLogs) {
          if (callLog.getCallType() == CallLog.Calls.VOICEMAIL_TYPE)
            matching.add(callLog);
        } 
        Iterator<CallLog2> iterator = matching.iterator();
        while (iterator.hasNext())
          durationMillis += iterator.next().getCallDuration() * 1000; 
      } 
      ((PieChart)findCachedViewById(ViewIds.pieChart)).setCenterText(getTotalDurationText(formatTotalDuration(durationMillis)));
      ((PieChart)findCachedViewById(ViewIds.pieChart)).invalidate();
    } 
  }

  /**
   * Restores the call count when the selection is cleared. callLogs is the list last passed to
   * populateChart.
   */
  @Override
  public void onNothingSelected() {
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setCenterText(getTotalCallsText("Total Calls\n " + this.callLogs.size()));
    ((PieChart)findCachedViewById(ViewIds.pieChart)).invalidate();
  }

  /**
   * attachToRoot is false because the fragment manager adds the returned view to the container
   * itself.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_analytic, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the cache stops a recreated view from being served views of the destroyed one.
    clearFindViewByIdCache();
  }

  /**
   * getView already returns this view here, so the cached lookups work from this point; setting
   * this fragment as the listener routes slice taps to onValueSelected and onNothingSelected.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setUsePercentValues(true);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).getDescription().setEnabled(false);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setExtraOffsets(5.0F, 10.0F, 5.0F, 5.0F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setDragDecelerationFrictionCoef(0.95F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setDrawHoleEnabled(true);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setHoleColor(Color.WHITE);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setTransparentCircleColor(Color.WHITE);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setTransparentCircleAlpha(110);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setHoleRadius(58.0F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setTransparentCircleRadius(61.0F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setRotationAngle(0.0F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setRotationEnabled(true);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setOnChartValueSelectedListener(this);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).animateY(1400, Easing.EaseInOutQuad);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setEntryLabelColor(Color.WHITE);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).setEntryLabelTextSize(12.0F);
    ((PieChart)findCachedViewById(ViewIds.pieChart)).getLegend().setEnabled(false);
    // The lookup is cast to NestedScrollView, so the layout's scrollView id must be one.
    ScrollViewUtils.setup((NestedScrollView) findCachedViewById(ViewIds.scrollView));
    initClickListeners();
  }
}
