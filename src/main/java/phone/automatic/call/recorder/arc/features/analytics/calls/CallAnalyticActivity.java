/*
 * Shows the device call log as a scrolling list. Each onResume checks READ_CALL_LOG. With the
 * permission it reads the calls on an io thread; back on the main thread it hides the progress bar
 * and either binds the list or shows the empty-state text. Without it the permission is requested
 * at most once per activity instance, and a grant reported to onRequestPermissionsResult repeats
 * the check, which then loads. Views are fetched through a per-instance id cache.
 */
package phone.automatic.call.recorder.arc.features.analytics.calls;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.CallLogAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import exitdialog.PermissionChecker;
import exitdialog.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.calllog3.CallLog2;

import phone.automatic.call.recorder.arc.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import app.calllog2.CallLogHelper;

public final class CallAnalyticActivity extends AppCompatActivity {
   public static final CallAnalyticActivity.Companion Companion = new CallAnalyticActivity.Companion();
   /**
    * Holds views already found by findCachedViewById; only non-null lookups are stored.
    */
   public Map<Integer, View> viewCache;
   // Set once the permission has been asked for, so a denial is not asked again on each resume.
   private boolean permissionRequested;

   public CallAnalyticActivity() {
      this.viewCache = new LinkedHashMap<>();
   }

   /**
    * Loads when granted; otherwise asks once, using request code 3030, which
    * onRequestPermissionsResult matches.
    */
   private final void checkCallLogPermission() {
      String permission = "android.permission.READ_CALL_LOG";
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
      // readCallLogs runs on the io scheduler and the result comes back on the main thread, where
      // onCallLogsLoaded updates views.
      Observable.fromCallable(() -> readCallLogs(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onCallLogsLoaded(this, it));
   }

   private static final ArrayList readCallLogs(CallAnalyticActivity activity) {
      return CallLogHelper.Companion.getCalls(814, activity);
   }

   private static final void onCallLogsLoaded(CallAnalyticActivity activity, ArrayList it) {
      ProgressBar progressDialog = (ProgressBar)activity.findCachedViewById(ViewIds.progressDialog);
      // 8 is View.GONE and 0 is View.VISIBLE; the progress bar is hidden in both outcomes.
      int progressVisibility = 8;
      progressDialog.setVisibility(progressVisibility);
      // A non-empty result hides the empty text and binds the list; an empty one shows the text
      // and leaves the list without an adapter.
      if (!it.isEmpty()) {
         TextView emptyLogText = (TextView)activity.findCachedViewById(ViewIds.emptyLogText);
         int emptyTextVisibility = 8;
         emptyLogText.setVisibility(emptyTextVisibility);
         activity.showCallList(it);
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

   private static final void onBackClicked(CallAnalyticActivity activity, View it) {
      activity.onBackPressed();
   }

   private final void showCallList(ArrayList<CallLog2> calls) {
      CallLogAdapter adapter = new CallLogAdapter(this, calls);
      RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.callLogList);
      recyclerView.setAdapter(adapter);
      OverScrollDecoratorHelper.setUpOverScroll((RecyclerView)this.findCachedViewById(ViewIds.callLogList), 0);
   }

   /**
    * Returns the cached view for id, else calls findViewById and caches a non-null result; a
    * missing id returns null and is searched again on the next call.
    */
   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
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
      this.setContentView(R.layout.activity_call_analytic);
      // Runs after setContentView so the back button exists in the inflated layout.
      this.setupBackButton();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 3030) {
         boolean empty = false;
         // grantResults is empty when the request is cancelled, so index 0 is read only after this
         // check.
         if (grantResults.length == 0) {
            empty = true;
         }

         if (!empty && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.checkCallLogPermission();
         }
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Checking on every resume reloads the list each time the screen returns to the foreground.
      this.checkCallLogPermission();
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
