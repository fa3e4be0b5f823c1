/*
 * Shows the call recordings kept in the app's "AutoPhoneCallRecorder" folder and lets the user
 * share, delete and back them up to Google Drive. Each onResume fills the list, after a
 * storage-permission step, and wires the buttons; share and delete taps on single recordings come
 * back from the list adapter through recordingListener. Backup is a chain: Google sign-in (result
 * 221), a Firebase sign-in with the returned ID token, a check that the Drive and email scopes are
 * granted (result 101), a Drive client stored in driveServiceHelper, then a confirm dialog that
 * hands the upload to the shared BackupViewModel. The backup-list button runs the same checks but
 * opens BackupActivity instead (result 303). Both backup buttons first send users with an empty
 * saved purchase to InAppActivity.
 */
package phone.automatic.call.recorder.arc.features.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.backup.BackupViewModel;
import ui.base.BaseActivity;
import app.calllog3.CallLogEntry;
import dialog.BackupProgressDialog;
import dialog.ConfirmDialog;
import dialog.DialogFactory;
import app.support.DriveRepository;
import app.prefs.AppPreferences;
import app.recording.PlayerFragment;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import exitdialog.PermissionChecker;
import exitdialog.ViewIds;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import phone.automatic.call.recorder.arc.features.backup.BackupActivity;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import phone.automatic.call.recorder.arc.inapp.InAppActivity;

public final class RecorderActivity extends BaseActivity {
   /**
    * Filled lazily by findCachedView and keyed by view id; ids with no view in the layout are
    * never stored, so they are looked up again on each call.
    */
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Built on first getViewModel() call rather than in the constructor, so the ViewModelProvider
    * only runs once the activity exists and can act as the model's owner.
    */
   @NotNull
   private final Lazy viewModelLazy;

   /**
    * Null until initDriveService runs; the backup confirm handler reads it through
    * getDriveServiceHelper.
    */
   private DriveRepository driveServiceHelper;

   @NotNull
   private final FirebaseAuth firebaseAuth;

   /**
    * Handed to every PlayerFragment built in populateRecordings, so each rebuilt list reports
    * share and delete taps here.
    */
   @NotNull
   private final PlayerFragment.RecordingActionListener recordingListener;

   /**
    * Set once the storage permission has been asked for, so a denial is not asked again on the
    * next onResume.
    */
   private boolean storageAsked;

   /**
    * Both scopes are always checked and requested together, in checkGooglePermissions and in the
    * backup-list button.
    */
   @NotNull
   private static Scope driveScope = new Scope("https://www.googleapis.com/auth/drive");
   @NotNull
   private static Scope emailScope = new Scope("email");
   @NotNull
   public static final Companion Companion = new Companion();

   // Looks a view up by id once and keeps it for later calls.
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         View found = this.findViewById(id);
         // A null result is returned without caching.
         if (found == null) {
            return null;
         }

         cache.put(id, found);
         view = found;
      }

      return view;
   }

   public RecorderActivity() {
      this.viewModelLazy = LazyKt.lazy(new Function0<BackupViewModel>() {
         @Override
         public final BackupViewModel invoke() {
            return new ViewModelProvider(RecorderActivity.this).get(BackupViewModel.class);
         }
      });
      // Kept for signInWithFirebase, where the same instance also supplies the signed-in user.
      FirebaseAuth auth = FirebaseAuth.getInstance();
      Intrinsics.checkNotNullExpressionValue(auth, "getInstance()");
      this.firebaseAuth = auth;
      this.recordingListener = (new PlayerFragment.RecordingActionListener() {
         @Override
         public void onShare(@Nullable CallLogEntry callLogEntry, @NotNull File fileAudio) {
            Intrinsics.checkNotNullParameter(fileAudio, "fileAudio");

            // Any exception while lending the file or launching the chooser ends in a toast
            // instead of a crash.
            try {
               shareAudioFile(fileAudio);
            } catch (Exception e) {
               Toast toast = Toast.makeText((Context) RecorderActivity.this, (CharSequence)"Something wrong, please check again!", Toast.LENGTH_SHORT);
               toast.show();
               e.printStackTrace();
            }

         }

         @Override
         public void onDelete(@Nullable CallLogEntry callLogEntry, @NotNull File fileAudio) {
            Intrinsics.checkNotNullParameter(fileAudio, "fileAudio");
            RecorderActivity activity = RecorderActivity.this;
            DialogFactory dialogFactory = DialogFactory.INSTANCE;
            dialogFactory.createDialog(activity, "Delete file?", new DeleteConfirmListener(fileAudio, callLogEntry, activity)).show();
         }
      });
   }

   private final BackupViewModel getViewModel() {
      return (BackupViewModel)this.viewModelLazy.getValue();
   }

   private final void backupRecordings() {
      // listFiles returns null when the folder does not exist or cannot be read, and then nothing
      // happens, not even the toast; an existing but empty folder gives the toast instead.
      File[] recordings = (new File(this.getFilesDir().getPath(), "AutoPhoneCallRecorder")).listFiles();
      if (recordings != null) {
         boolean noFiles = recordings.length == 0;
         if (!noFiles) {
            DialogFactory dialogFactory = DialogFactory.INSTANCE;
            Context context = this;
            dialogFactory.createDialog(context, (CharSequence)"Backup recordings", (ConfirmDialog.OnConfirmListener)(new ConfirmDialog.OnConfirmListener() {
               @Override
               public void onConfirm(@NotNull Dialog dialog) {
                  Intrinsics.checkNotNullParameter(dialog, "dialog");
                  dialog.dismiss();
                  // The dialog is shown before the view model is called so that
                  // BackupProgressListener has a dialog to update and dismiss from the first
                  // progress value.
                  BackupProgressDialog progressDialog = new BackupProgressDialog((Context) RecorderActivity.this);
                  progressDialog.show();
                  BackupViewModel viewModel = viewModelOf(RecorderActivity.this);
                  DriveRepository mDriverServiceHelper = getDriveServiceHelper(RecorderActivity.this);
                  if (mDriverServiceHelper == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("mDriveServiceHelper");
                     mDriverServiceHelper = null;
                  }
                  // The Drive client built by initDriveService is the one used for the upload, so
                  // backup only works after that method has run in this activity instance.
                  viewModel.backupAllExistingRecording(mDriverServiceHelper, (Function1<? super Integer, Unit>)(new BackupProgressListener(progressDialog, RecorderActivity.this)));
               }
            })).show();
         } else {
            Toast toast = Toast.makeText((Context) this, (CharSequence)"No file to backup, please check again!", Toast.LENGTH_SHORT);
            toast.show();
         }
      }

   }

   /**
    * No account starts sign-in (result 221). An account missing a scope triggers a request for
    * both (result 101, which re-enters this method once granted). An account holding both builds
    * the Drive service and offers backup.
    */
   private final void checkGooglePermissions() {
      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount((Context)this);
      if (account != null) {
         if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this.getApplicationContext()), new Scope[]{driveScope, emailScope})) {
            Log.d("Main12345", "checkForGooglePermissions: requestPermissions null");
            GoogleSignIn.requestPermissions((Activity)this, 101, GoogleSignIn.getLastSignedInAccount(this.getApplicationContext()), new Scope[]{driveScope, emailScope});
         } else {
            Log.d("Main12345", "checkForGooglePermissions: hasPermission");
            this.initDriveService();
         }
      } else {
         this.startGoogleSignIn();
      }

   }

   private final void initDriveService() {
      // Runs only after checkGooglePermissions found an account holding both scopes, so the
      // account is expected to be non-null; checkNotNull throws a NullPointerException otherwise.
      GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount((Context)this);
      // The credential itself names only the full Drive scope; the email scope is needed by the
      // permission check, not by the Drive client.
      GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2((Context)this, Collections.singleton("https://www.googleapis.com/auth/drive"));
      Intrinsics.checkNotNullExpressionValue(credential, "usingOAuth2(\n           …pes.DRIVE_FULL)\n        )");
      Intrinsics.checkNotNull(googleAccount);
      credential.setSelectedAccount(googleAccount.getAccount());
      // The root URL comes from AppPreferences instead of the library default, so requests go
      // wherever that preference points.
      Drive googleDriveService = (new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)).setRootUrl(AppPreferences.getInstance().getDriveRootUrl()).build();
      // Each call builds a fresh client and replaces the previous helper, then goes straight to
      // the backup confirm dialog.
      this.driveServiceHelper = new DriveRepository(googleDriveService);
      this.backupRecordings();
   }

   private final void signInWithFirebase(String idToken) {
      // The Google ID token is the only token passed; the access token argument is null.
      AuthCredential credential = GoogleAuthProvider.getCredential(idToken, (String)null);
      Intrinsics.checkNotNullExpressionValue(credential, "getCredential(idToken, null)");
      // The complete listener is tied to this activity and is dropped when it stops; on a failed
      // sign-in both it (with isSuccessful false) and the failure listener run, and both only log.
      this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, (OnCompleteListener)(new OnCompleteListener() {
         @Override
         public final void onComplete(@NotNull Task task) {
            Intrinsics.checkNotNullParameter(task, "task");
            if (task.isSuccessful()) {
               String message = "484848848484";
               System.out.println(message);
               FirebaseUser user = RecorderActivity.this.firebaseAuth.getCurrentUser();
               Intrinsics.checkNotNull(user);
               Log.d("Main12345", "checkForGooglePermissions: addOnCompleteListener " + user.getUid());
               // With a signed-in Google account now present, this call moves on to the scope
               // check rather than back to sign-in.
               checkGooglePermissions();
            } else {
               String message = "4848488484841111111";
               System.out.println(message);
               Log.d("Main12345", "checkForGooglePermissions: addOnCompleteListener " + task.getException());
            }

         }
      })).addOnFailureListener((OnFailureListener)(new OnFailureListener() {
         @Override
         public final void onFailure(@NotNull Exception it) {
            Intrinsics.checkNotNullParameter(it, "it");
            Log.d("Main12345", "checkForGooglePermissions: addOnFailureListener " + it);
         }
      }));
   }

   private final void populateRecordings() {
      // An absent folder (null) and an empty one are treated alike. For example, three files show
      // the list with an adapter over those three and hide the empty text and progress bar; zero
      // files hide the list and show the empty text.
      File[] recordings = (new File(this.getFilesDir().getPath(), "AutoPhoneCallRecorder")).listFiles();
      boolean empty = true;
      if (recordings != null) {
         boolean noFiles = recordings.length == 0;
         if (!noFiles) {
            empty = false;
         }
      }

      if (!empty) {
         this.findCachedView(ViewIds.recordingsList).setVisibility(View.VISIBLE);
         // A new adapter is built on every call, so a reload after delete rereads the folder and
         // replaces the whole list.
         PlayerFragment viewerFileAdapter = new PlayerFragment((Context)this, recordings, recordingListener, this.getDatabase());
         ((RecyclerView)this.findCachedView(ViewIds.recordingsList)).setAdapter(viewerFileAdapter);
         // Gives the new list its overscroll bounce.
         OverScrollDecoratorHelper.setUpOverScroll((RecyclerView)this.findCachedView(ViewIds.recordingsList), OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
         this.findCachedView(ViewIds.emptyText).setVisibility(View.GONE);
         this.findCachedView(ViewIds.progressBar).setVisibility(View.GONE);
      } else {
         this.findCachedView(ViewIds.progressBar).setVisibility(View.GONE);
         this.findCachedView(ViewIds.emptyText).setVisibility(View.VISIBLE);
         // INVISIBLE keeps the list's space in the layout, unlike the GONE used for the other two
         // views.
         this.findCachedView(ViewIds.recordingsList).setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Called from every onResume; setting a click listener replaces the earlier one, so listeners
    * do not pile up.
    */
   private final void setupClickListeners() {
      ((AppCompatImageView)this.findCachedView(ViewIds.backButton)).setOnClickListener((new OnClickListener() {
         @Override
         public final void onClick(View it) {
            onBackPressed();
         }
      }));
      ((ConstraintLayout)this.findCachedView(ViewIds.backupLayout)).setOnClickListener((new OnClickListener() {
         @Override
         public final void onClick(View it) {

            // An empty saved purchase string counts as not bought; buyers enter the permission
            // chain that ends in the backup confirm dialog.
            if (AppPreferences.getInstance().getSavedBuyInapp().equals(""))
                  startActivity(new Intent(RecorderActivity.this, InAppActivity.class).putExtra("isKill", true));
            else checkGooglePermissions();
         }
      }));
      ((ImageView)this.findCachedView(ViewIds.backupListButton)).setOnClickListener((new OnClickListener() {
         @Override
         public final void onClick(View it) {
            if (AppPreferences.getInstance().getSavedBuyInapp().equals("")) {
               startActivity(new Intent(RecorderActivity.this, InAppActivity.class).putExtra("isKill", true));
            } else if (GoogleSignIn.getLastSignedInAccount(RecorderActivity.this) == null) {
               startGoogleSignIn();
            } else if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(RecorderActivity.this.getApplicationContext()), new Scope[]{driveScope, emailScope})) {
               Log.d("Main12345", "checkForGooglePermissions: requestPermissions null");
               // Request code 303, unlike 101, makes onActivityResult open BackupActivity once the
               // grant succeeds.
               GoogleSignIn.requestPermissions((Activity)RecorderActivity.this, 303, GoogleSignIn.getLastSignedInAccount(RecorderActivity.this.getApplicationContext()), new Scope[]{driveScope, emailScope});
            } else {
               Log.d("Main12345", "checkForGooglePermissions: hasPermission");
               startActivity(new Intent(RecorderActivity.this, BackupActivity.class));
            }

         }
      }));
   }

   private final void startGoogleSignIn() {
      // The ID token is requested for the web client id from resources, because signInWithFirebase
      // needs that token; the email is requested as well.
      GoogleSignInOptions gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestIdToken(this.getString(phone.automatic.call.recorder.arc.R.string.default_web_client_id)).requestEmail().build();
      Intrinsics.checkNotNullExpressionValue(gso, "Builder(GoogleSignInOpti…il()\n            .build()");
      GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient((Activity)this, gso);
      Intent signInIntent = mGoogleSignInClient.getSignInIntent();
      Intrinsics.checkNotNullExpressionValue(signInIntent, "mGoogleSignInClient.signInIntent");
      this.startActivityForResult(signInIntent, 221);
   }

   private final void shareAudioFile(File fileAudio) {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("audio/*");
      // The recording lies under getFilesDir(), which another app cannot read through a file://
      // Uri, so it is lent through the FileProvider with a read grant.
      intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", fileAudio));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // Errors from the provider lookup, such as a file outside its configured paths, propagate to
      // onShare, which turns them into a toast.
      this.startActivity(Intent.createChooser(intent, "Share Audio Recorder File"));
   }

   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Cases match the request codes 101, 221 and 303 used in this class. A declined scope request
      // (101, 303) goes no further.
      switch (requestCode) {
         case 101:
            if (resultCode == Activity.RESULT_OK) this.checkGooglePermissions();
            break;
         case 221:
            // resultCode is not checked here: a cancelled or failed sign-in makes getResult throw
            // ApiException, which is only logged.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
               GoogleSignInAccount account = task.getResult(ApiException.class);
               // A missing account or ID token throws a NullPointerException, which the
               // ApiException catch does not handle.
               Intrinsics.checkNotNull(account);
               String idToken = account.getIdToken();
               Intrinsics.checkNotNull(idToken);
               Log.d("Main12345", "checkForGooglePermissions: onActivityResult");
               signInWithFirebase(idToken);
            } catch (ApiException e) {
               Log.d("Main12345", "checkForGooglePermissions: onActivityResult ApiException " + e.getMessage());
            }
            break;
         case 303:
            if (resultCode != Activity.RESULT_OK) break;
            Intent backupIntent = new Intent((Context)this, BackupActivity.class);
            this.startActivity(backupIntent);
            break;
      }

   }

   public void onBackPressed() {
      // Goes to MainActivity only when the main screen is open. The activity finishes either way.
      if (!MainActivity.Companion.isInstanceNull()) {
         Intent intent = new Intent((Context) this, MainActivity.class);
         startActivity(intent);
      }
      finish();
   }

   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Only the layout is set here; the list and click listeners are set up in onResume so they
      // refresh whenever the screen returns.
      this.setContentView(phone.automatic.call.recorder.arc.R.layout.activity_recorder);
   }
   public void onRequestPermissionsResult(final int requestCode,@NotNull final String[] permissions, @NotNull final int[] grantResults) {
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      Intrinsics.checkNotNullParameter(grantResults, "grantResults");
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // 4004 is the request made in onResume. Only the first result, the read permission, is
      // checked. A denial leaves the list alone until the next onResume, which fills it because
      // storageAsked is already set.
      if (requestCode == 4004) {
         boolean noResults = grantResults.length == 0;
         if (!noResults && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.populateRecordings();
         }
      }

   }

   /**
    * For example, on API 30 with no grant, the first resume sets storageAsked and asks. The next
    * onResume, such as the one after the permission dialog closes, fills the list whatever the
    * answer was.
    */
   protected void onResume() {
      super.onResume();
      // Below API 23 permissions are granted at install, so no runtime request is made there. From
      // API 33 the storage permission is never granted, and the app's own folder needs none.
      boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionChecker.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
      // After one request the list is filled either way: the recordings lie in the app's own folder.
      if (hasPermission || storageAsked) this.populateRecordings();
      else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         storageAsked = true;
         this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 4004);
      }
      // Runs on every resume, whichever branch above was taken, including while the permission
      // request is still open.
      this.setupClickListeners();
   }

   /**
    * These static helpers give other classes, such as DeleteConfirmListener and the anonymous
    * listeners, access to private members of a given activity instance.
    */
   public static final DriveRepository getDriveServiceHelper(RecorderActivity activity) {
      return activity.driveServiceHelper;
   }

   public static final BackupViewModel viewModelOf(RecorderActivity activity) {
      return activity.getViewModel();
   }

   public static final void reloadRecordings(RecorderActivity recorderActivity) {
      recorderActivity.populateRecordings();
   }

   public static final void shareFileOf(RecorderActivity activity, File file) {
      activity.shareAudioFile(file);
   }

   /**
    * Holds no members; the public constructor only forwards to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
