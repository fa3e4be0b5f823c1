package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import phone.automatic.call.recorder.arc.R;

/**
 * Shows how far the Drive backup has got, in percent. The progress callback closes it at 100;
 * Back closes it sooner.
 */
public final class BackupProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percentText;

    public BackupProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_backup_progress);
        progressBar = findViewById(R.id.backupProgress);
        percentText = findViewById(R.id.backupPercent);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }
}
