package phone.automatic.call.recorder.arc.features.detail;

import android.app.Dialog;

import dialog.ConfirmDialog;

import app.calllog3.CallLogEntry;

/**
 * Confirm action for deleting one recording from the call list.
 */
public final class CallLogDeleteListener implements ConfirmDialog.OnConfirmListener {
    final CallLogEntry entry;

    final DetailActivity activity;

    CallLogDeleteListener(CallLogEntry callLogEntry, DetailActivity detailActivity) {
        this.entry = callLogEntry;
        this.activity = detailActivity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The dialog closes first, so it is gone even if the steps after it fail.
        dialog.dismiss();
        if (this.entry != null) {
            java.io.File file = new java.io.File(this.entry.getFilePath());
            // The database record is removed when the file was deleted or was already gone. A
            // failed delete leaves the record.
            if (!file.exists() || file.delete()) this.activity.getDatabase().audioRecDao().delete(this.entry);
            // The buttons and the list are redrawn, so a deleted recording leaves the list.
            DetailActivity.refreshButtons(this.activity);
        } else android.widget.Toast.makeText(this.activity, "File is not exists, please check again!", 0).show();
    }

}
