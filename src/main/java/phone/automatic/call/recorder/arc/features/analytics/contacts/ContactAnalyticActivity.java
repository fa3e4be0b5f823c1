/*
 * Turns the device call log into per-number statistics, shown in a scrolling list: for each
 * distinct number, its name, summed duration, call count and share of all call time. Loading
 * follows the same path as the call-log screen. onResume checks READ_CALL_LOG and requests it at
 * most once per instance. The calls are read on an io thread and handed to the main thread, which
 * hides the progress bar and either builds the statistics or shows the empty-state text.
 */
package phone.automatic.call.recorder.arc.features.analytics.contacts;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import contactlist.ContactAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import exitdialog.PermissionChecker;
import exitdialog.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.calllog3.CallLog2;
import app.calllog3.ContactAnalytic;

import phone.automatic.call.recorder.arc.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import app.calllog2.CallLogHelper;

public final class ContactAnalyticActivity extends AppCompatActivity {
   public static final ContactAnalyticActivity.Companion Companion = new ContactAnalyticActivity.Companion();
   public Map<Integer, View> viewCache;
   // Set once the permission has been asked for, so a denial is not asked again on each resume.
   private boolean permissionRequested;

   public ContactAnalyticActivity() {
      this.viewCache = new LinkedHashMap<>();
   }

   private final void checkCallLogPermission() {
      String permission = "android.permission.READ_CALL_LOG";
      // Loads when granted; otherwise asks once with request code 3030, matched in
      // onRequestPermissionsResult.
      if (PermissionChecker.hasPermission(this, permission)) {
         this.loadCallLogs();
      } else if (!this.permissionRequested) {
         this.permissionRequested = true;
         String[] permissions = new String[1];
         permissions[0] = permission;
         this.requestPermissions(permissions, 3030);
      }
   }

   @SuppressLint({"CheckResult"})
   private final void loadCallLogs() {
      // readCallLogs runs on the io scheduler; onCallLogsLoaded runs on the main thread because it
      // touches views.
      Observable.fromCallable(() -> readCallLogs(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onCallLogsLoaded(this, it));
   }

   private static final ArrayList readCallLogs(ContactAnalyticActivity activity) {
      return CallLogHelper.Companion.getCalls(814, activity);
   }

   private static final void onCallLogsLoaded(ContactAnalyticActivity activity, ArrayList it) {
      ProgressBar progressDialog = (ProgressBar)activity.findCachedViewById(ViewIds.progressDialog);
      int progressVisibility = 8;
      progressDialog.setVisibility(progressVisibility);
      // Statistics are built only for a non-empty list, so totalDuration is summed over at least
      // one call.
      if (!it.isEmpty()) {
         TextView emptyLogText = (TextView)activity.findCachedViewById(ViewIds.emptyLogText);
         int emptyTextVisibility = 8;
         emptyLogText.setVisibility(emptyTextVisibility);
         activity.showContactStats(it);
      } else {
         TextView emptyLogText = (TextView)activity.findCachedViewById(ViewIds.emptyLogText);
         int emptyTextVisibility = 0;
         emptyLogText.setVisibility(emptyTextVisibility);
      }

   }

   private final void setupBackButton() {
      AppCompatImageView backButton = (AppCompatImageView)this.findCachedViewById(ViewIds.backButton);
      backButton.setOnClickListener(view -> onBackClicked(this, view));
   }

   private static final void onBackClicked(ContactAnalyticActivity activity, View it) {
      activity.onBackPressed();
   }

   /**
    * Makes three passes: one sums all durations, one groups calls by number, and one turns each
    * group into a ContactAnalytic with its own sum, count and percentage.
    */
   private final void showContactStats(ArrayList<CallLog2> calls) {
      ArrayList<ContactAnalytic> contactStats = new ArrayList<>();
      Iterator<CallLog2> callIterator = calls.iterator();
      long totalDuration = 0L;

      while(callIterator.hasNext()) {
         CallLog2 call = callIterator.next();
         // Each duration is multiplied by 1000 here and in the per-number sum, so the scale
         // cancels out of the percentage.
         totalDuration += call.getCallDuration() * 1000;
      }

      // Groups the calls by number, keeping the order in which numbers first appear
      Map<String, List<CallLog2>> groupedCalls = new LinkedHashMap<>();
      Iterator<CallLog2> groupedCallsIterator = calls.iterator();

      while(groupedCallsIterator.hasNext()) {
         CallLog2 call = groupedCallsIterator.next();
         String number = call.getNumber();
         // A group is created only when a call is about to be added, so no list in the map is
         // empty.
         List<CallLog2> group = groupedCalls.get(number);
         if (group == null) {
            group = new ArrayList<>();
            groupedCalls.put(number, group);
         }

         group.add(call);
      }

      Iterator<Map.Entry<String, List<CallLog2>>> entryIterator = groupedCalls.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry<String, List<CallLog2>> entry = entryIterator.next();
         // The name comes from the first call in the group, which get(0) can always read since
         // groups are never empty.
         String name = entry.getValue().get(0).getName();
         String number = entry.getKey();
         long duration = 0L;
         Iterator<CallLog2> durationIterator = entry.getValue().iterator();

         while(durationIterator.hasNext()) {
            CallLog2 call = durationIterator.next();
            duration += call.getCallDuration() * 1000;
         }

         int totalCalls = entry.getValue().size();
         // Example: a number with 120 seconds of calls out of 480 in total gives 120000 / 480000 *
         // 100 = 25.0; if every call lasted zero, 0.0 / 0.0 makes each percentage NaN.
         float percentage = (float)((double)duration / (double)totalDuration * (double)100);
         contactStats.add(new ContactAnalytic(name, number, duration, totalCalls, percentage));
      }

      // Rows reach the adapter in the grouping map's order, not sorted by duration or count.
      ContactAdapter adapter = new ContactAdapter(this, contactStats);
      RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.contactList);
      recyclerView.setAdapter(adapter);
      OverScrollDecoratorHelper.setUpOverScroll((RecyclerView)this.findCachedViewById(ViewIds.contactList), 0);
   }

   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
      // Returns a cached view or looks it up and caches it; a null lookup is not cached, so it
      // repeats on later calls.
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public void onBackPressed() {
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_contact_analytic);
      this.setupBackButton();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 3030) {
         boolean empty = false;
         // An empty grantResults means the request was cancelled; index 0 is read only after this
         // check.
         if (grantResults.length == 0) {
            empty = true;
         }

         if (!empty && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Repeating the check now finds the permission and loads the statistics.
            this.checkCallLogPermission();
         }
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs on every resume, so the statistics are rebuilt each time the screen returns.
      this.checkCallLogPermission();
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
