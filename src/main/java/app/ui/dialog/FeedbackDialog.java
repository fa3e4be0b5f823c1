/*
 * Shows a feedback dialog, about 90 percent of the screen width, where the user types a message
 * and either sends it through a mail app or closes the dialog. Both buttons run the caller's
 * finish callback and then dismiss the dialog, so the caller sees the same ending on either path.
 * The email, subject and body fields start empty and are filled only when the send button is
 * pressed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import exitdialog.ViewIds;

import phone.automatic.call.recorder.arc.R;

public final class FeedbackDialog extends Dialog {
    public FeedbackDialog(Activity activity, Function0<Unit> finish) {
        super(activity);

        this.activity = activity;
        this.finish = finish;
        this.email = "";
        this.subject = "";
        this.body = "";

        // Inflated with a null parent, so layout parameters on the layout's root are not applied;
        // the window width set below sizes the dialog instead.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating_feedback, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Takes the x value from DisplayUtil.getScreenSize times 0.9, truncated to int; for
            // example, 1080 gives 972.
            layoutParams.width = (int) (DisplayUtil.getScreenSize(activity).x * 0.9);
            window.setAttributes(layoutParams);
        }
        setCancelable(true);

        // Opens a mail app with the typed message as the body.
        view.findViewById(exitdialog.ViewIds.ok).setOnClickListener(view1 -> {
            this.email = "support@feedback.example";
            this.subject = "Your subject to " + this.activity.getString(phone.automatic.call.recorder.arc.R.string.app_name) + " - 9999997829.9";
            this.body = ((EditText) view.findViewById(exitdialog.ViewIds.edtMessage)).getText().toString();
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // Subject and body are percent-encoded so that spaces, ampersands and newlines in the
            // typed message stay inside their query values. The recipient is appended without
            // encoding.
            intent.setData(Uri.parse("mailto:?subject=" + Uri.encode(this.subject) + "&body=" + Uri.encode(this.body) + "&to=" + this.email));
            this.activity.startActivity(intent);
            // finish runs before dismissal, and dismiss is skipped if the dialog is no longer
            // showing.
            this.finish.invoke();
            if (this.isShowing()) {
                this.dismiss();
            }
        });

        // Closing sends nothing but still runs finish, giving the caller the same exit path as
        // after sending.
        view.findViewById(ViewIds.close).setOnClickListener(view1 -> {
            this.finish.invoke();
            if (this.isShowing()) {
                this.dismiss();
            }
        });
    }


    private final Activity activity;
    private String email;
    private String subject;
    private String body;

    private final Function0<Unit> finish;
}
