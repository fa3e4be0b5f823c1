/*
 * Runs when the user confirms deleting a recording. It closes the dialog and removes the audio
 * file, then refreshes the activity's list.
 */
package phone.automatic.call.recorder.arc.features.recorder;

import android.app.Dialog;

import app.calllog3.CallLogEntry;
import dialog.ConfirmDialog;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeleteConfirmListener implements ConfirmDialog.OnConfirmListener {
   final File file;
   final CallLogEntry callLogEntry;
   final RecorderActivity activity;

   DeleteConfirmListener(File file, CallLogEntry callLogEntry, RecorderActivity activity) {
      this.file = file;
      this.callLogEntry = callLogEntry;
      this.activity = activity;
   }

   @Override
   public void onConfirm(@NotNull Dialog dialog) {
      Intrinsics.checkNotNullParameter(dialog, "dialog");
      dialog.dismiss();
      boolean exists = this.file.exists();
      // The database row goes only if the file existed, was removed and has an entry; otherwise
      // the list simply reloads unchanged.
      if (exists && this.file.delete() && this.callLogEntry != null) {
         this.activity.getDatabase().audioRecDao().delete(this.callLogEntry);
      }

      RecorderActivity.reloadRecordings(this.activity);
   }
}
