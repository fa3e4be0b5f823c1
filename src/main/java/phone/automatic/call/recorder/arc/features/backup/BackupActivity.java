/*
 * Lists Google Drive files for the signed-in account and starts a backup for the file the user
 * taps. onCreate builds a Drive client from the last signed-in Google account with full Drive
 * scope and a root URL from AppPreferences, keeps it in mDriveServiceHelper, then asks the view
 * model for all files on an I/O thread. On the main thread the result is filtered to names
 * containing "Folder Recorder" and shown in a list. A tap on a file calls backupFolder with the
 * same repository and a new LoadingDialog. A failed listing ends in a short toast.
 */
package phone.automatic.call.recorder.arc.features.backup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.auth.FirebaseAuth;

import exitdialog.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AppPreferences;
import app.support.DriveRepository;

import com.google.api.services.drive.Drive;

import com.google.api.services.drive.model.File;

import files.DriveFileAdapter;
import app.dialog.LoadingDialog;

import kotlin.jvm.functions.Function0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.api.client.json.gson.GsonFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

import phone.automatic.call.recorder.arc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import com.google.api.client.http.javanet.NetHttpTransport;

import app.backup.BackupViewModel;

public final class BackupActivity extends AppCompatActivity {


    /**
     * Set once in initDriveService; listBackupFiles and the tap handler both read it, so it must
     * be assigned before either runs.
     */
    private DriveRepository mDriveServiceHelper;

    private final FirebaseAuth firebaseAuth;

    private DriveFileAdapter adapter;
    public Map<Integer, View> viewCache;
    /**
     * The view model is created on the first getViewModel call and reused afterwards;
     * ViewModelProvider scoped to this activity returns the same instance across configuration
     * changes.
     */
    private final Lazy<BackupViewModel> viewModelLazy = LazyKt.lazy((new ViewModelInitializer()));

    /**
     * Returns the cached view for the id, or finds and caches it; a null result is not stored, so
     * a missing id is searched again on every call.
     */
    public View findCachedViewById(int i) {
        View view = this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                this.viewCache.put(Integer.valueOf(i), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    final class ViewModelInitializer extends Lambda<BackupViewModel> implements Function0<BackupViewModel> {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public final BackupViewModel invoke() {
            return new ViewModelProvider(BackupActivity.this).get(BackupViewModel.class);
        }
    }

  

    public static final Companion Companion = new Companion(null);
    private static Scope driveScope = new Scope("https://www.googleapis.com/auth/drive");
    private static Scope emailScope = new Scope("email");

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    
    public BackupActivity() {
        super();
        this.viewCache = new LinkedHashMap();
        FirebaseAuth instance = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        this.firebaseAuth = instance;
    }

    /**
     * These static accessors let the anonymous click listener in showBackupFiles reach the private
     * repository and view model.
     */
    public static final DriveRepository getDriveServiceHelper(BackupActivity backupActivity) {
        return backupActivity.mDriveServiceHelper;
    }

    public static final BackupViewModel getActivityViewModel(BackupActivity backupActivity) {
        return backupActivity.getViewModel();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_backup);
        initDriveService();
        setupBackButton();
    }

    @SuppressLint({"CheckResult"})
    private final void initDriveService() {


        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this);

        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/drive"));

        Intrinsics.checkNotNullExpressionValue(credential, "usingOAuth2(\n           …pes.DRIVE_FULL)\n        )");

        // Precondition: a Google account must already be signed in; if getLastSignedInAccount
        // returned null, checkNotNull throws here and onCreate fails. The credential then acts as
        // that account with full Drive access.
        Intrinsics.checkNotNull(lastSignedInAccount);

        credential.setSelectedAccount(lastSignedInAccount.getAccount());


        // The client uses NetHttpTransport for HTTP and Gson for JSON, and setRootUrl points every
        // request made through this repository at the endpoint stored in AppPreferences.
        Drive googleDriveService = new Drive.Builder(
                new NetHttpTransport(),
                new GsonFactory(),
                credential)
                .setRootUrl(AppPreferences.getInstance().getDriveRootUrl())
                .build();

        DriveRepository mDriveServiceHelper = new DriveRepository(googleDriveService);

        // Assigned before the Observable is built, so the background listing sees the repository.
        this.mDriveServiceHelper = mDriveServiceHelper;
        // listBackupFiles runs on the I/O scheduler; showBackupFiles and the error handler run on
        // the main thread, where the views and adapter are changed.
        Observable.fromCallable(() -> {
            return listBackupFiles(this);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            showBackupFiles(this, list);

                        },
                        // A Drive error ends the listing with a message instead of a crash.
                        error -> {
                            findCachedViewById(ViewIds.progressBar).setVisibility(View.GONE);
                            Toast.makeText(this, "Some thing wrong, please check again!", Toast.LENGTH_SHORT).show();
                        }
                );
    }

    private static final List listBackupFiles(BackupActivity backupActivity) throws IOException {
        Intrinsics.checkNotNullParameter(backupActivity, "this$0");
        BackupViewModel viewModel = backupActivity.getViewModel();
        DriveRepository repo = backupActivity.mDriveServiceHelper;
        // If the repository were unset, the thrown exception happens inside fromCallable, so it
        // reaches the error handler and shows the toast instead of passing null on.
        if (repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDriveServiceHelper");
            repo = null;
        }
        return viewModel.getAllFiles(repo);
    }

    private static final void showBackupFiles(BackupActivity backupActivity, List list) {

        Intrinsics.checkNotNullParameter(backupActivity, "this$0");
        backupActivity.findCachedViewById(ViewIds.progressBar).setVisibility(View.GONE);
        Intrinsics.checkNotNullExpressionValue(list, "it");
        // An empty list shows the no-data text.
        if (list.isEmpty()) {
            backupActivity.findCachedViewById(ViewIds.noDataText).setVisibility(View.VISIBLE);
        } else {
            // Only the files whose name contains the recorder's folder name are listed.
            List<File> matchingFiles = new ArrayList<>();
            Iterable<File> driveFiles = list;
            for (File file : driveFiles) {
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "it.name");
                // The match is case-sensitive (ignoreCase false) and may be anywhere in the name:
                // "Folder Recorder 2" matches, "folder recorder" does not.
                if (StringsKt.contains(name, "Folder Recorder", false)) {
                    matchingFiles.add(file);
                }
            }
            // A new adapter is built on each listing with only the matched files, so a tap always
            // refers to one of them.
            backupActivity.adapter = new DriveFileAdapter(backupActivity, matchingFiles, new DriveFileAdapter.OnFileClickListener() {
                
                @Override
                public void onFileSelected(File driveFile) {
                    Intrinsics.checkNotNullParameter(driveFile, "file");


                    // Each tap gets its own LoadingDialog bound to this activity.
                    LoadingDialog progressReporter = new LoadingDialog(backupActivity);

                    // Each tap starts its own backupFolder call for that file with the shared
                    // repository and the new dialog; several quick taps start several calls.
                    BackupActivity.getActivityViewModel(backupActivity).backupFolder(BackupActivity.getDriveServiceHelper(backupActivity), driveFile, progressReporter);


                }
            });

            ((RecyclerView) backupActivity.findCachedViewById(ViewIds.backupRecycler)).setAdapter(backupActivity.adapter);
            // No name matched: the no-data text shows, as for an empty Drive.
            if (matchingFiles.isEmpty()) backupActivity.findCachedViewById(ViewIds.noDataText).setVisibility(View.VISIBLE);
        }
    }

    private final BackupViewModel getViewModel() {
        return this.viewModelLazy.getValue();
    }

    /**
     * Wires the header back arrow to onBackPressed, which finishes the activity.
     */
    private final void setupBackButton() {
        ((AppCompatImageView) findCachedViewById(ViewIds.backupBackButton)).setOnClickListener((view) -> {
            handleBackClick(this, view);
            
        });
    }

    private static final void handleBackClick(BackupActivity backupActivity, View view) {
        Intrinsics.checkNotNullParameter(backupActivity, "this$0");
        backupActivity.onBackPressed();
    }

    

    @Override
    public void onBackPressed() {
        finish();
    }
}
