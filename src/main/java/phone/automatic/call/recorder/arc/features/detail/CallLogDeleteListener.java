package phone.automatic.call.recorder.arc.features.detail;

import android.app.Dialog;

import helper.ConfirmDialog;

import app.calllog3.CallLogEntry;

/**
 * Confirm action for deleting one recording from the call list.
 */
public final class CallLogDeleteListener implements ConfirmDialog.ConfirmListener {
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
            // The database record is removed only when the file existed and was deleted. A missing
            // file or a failed delete leaves the record.
            if (file.exists()) {
                if (file.delete()) this.activity.getDatabase().callHistoryDao().deleteRecord(this.entry);
            }
            // Only the block and whitelist buttons are redrawn here.
            DetailActivity.access$refreshButtons(this.activity);
        } else android.widget.Toast.makeText(this.activity, "File is not exists, please check again!", 0).show();
    }

}
