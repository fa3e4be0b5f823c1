package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import phone.automatic.call.recorder.arc.R;

/**
 * A spinner shown while a long task runs. It cannot be cancelled; the task dismisses it.
 */
public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
