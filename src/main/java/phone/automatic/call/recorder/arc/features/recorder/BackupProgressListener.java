package phone.automatic.call.recorder.arc.features.recorder;

import android.widget.Toast;

import dialog.BackupProgressDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Progress callback for backupAllExistingRecording. Each value updates the dialog. Exactly 100
 * closes it and shows the done toast; -1 (a failure) closes it.
 */
final class BackupProgressListener extends Lambda implements Function1 {
   final BackupProgressDialog progressDialog;
   final RecorderActivity activity;

   BackupProgressListener(BackupProgressDialog progressDialog, RecorderActivity activity) {
      super(1);
      this.progressDialog = progressDialog;
      this.activity = activity;
   }

   public final void onBackupProgress(int progress) {
      // -1 tells that the backup could not start: the dialog closes, the view model tells why.
      if (progress < 0) {
         this.progressDialog.dismiss();
         return;
      }
      progressDialog.setProgress(progress);
      if (progress == 100) {
         this.progressDialog.dismiss();
         Toast toast = Toast.makeText(this.activity, "Your existing call recording has been backed up", Toast.LENGTH_SHORT);
         toast.show();
      }

   }

   @Override
   public Object invoke(Object progress) {
      // The argument must be a Number, otherwise a ClassCastException is thrown.
      this.onBackupProgress(((Number) progress).intValue());
      return Unit.INSTANCE;
   }
}
