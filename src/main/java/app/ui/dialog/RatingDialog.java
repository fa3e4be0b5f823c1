/*
 * Shows a star rating dialog, about 90 percent of the screen width, that routes the user to one of
 * three caller-supplied callbacks: rating, feedback or finish. Moving the rating bar chooses
 * rating or feedback by the star count. The ok button always goes to rating, and close finishes.
 * Every path that calls showRating or finish also dismisses the dialog, while the feedback path
 * leaves it showing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import exitdialog.ViewIds;

import phone.automatic.call.recorder.arc.R;

public final class RatingDialog extends Dialog {
    public RatingDialog(final Activity activity, final Function0<Unit> showFeedback, final Function0<Unit> showRating, final Function0<Unit> finish) {
        super(activity);
        this.activity = activity;
        this.showFeedback = showFeedback;
        this.showRating = showRating;
        this.finish = finish;
        // Inflated with a null parent, so the window width set below decides the dialog's width.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (DisplayUtil.getScreenSize(activity).x * 0.9);
            window.setAttributes(layoutParams);
        }
        setCancelable(true);

        // Four stars or more lead to the rating flow, lower ratings to the feedback flow.
        ((RatingBar) view.findViewById(exitdialog.ViewIds.ratingBar)).setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // A rating of 4.0 or more, such as 4.5, invokes showRating and dismisses. A rating of
            // 3.5 or less invokes showFeedback only and keeps this dialog on screen.
            if (rating >= 4.0) {
                this.showRating.invoke();
                if (this.isShowing()) {
                    this.dismiss();
                }
            } else {
                this.showFeedback.invoke();
            }
        });

        // Goes to the rating flow whatever stars are set, including none.
        view.findViewById(exitdialog.ViewIds.ok).setOnClickListener(view1 -> {
            this.showRating.invoke();
            if (this.isShowing()) {
                this.dismiss();
            }
        });


        // Closing runs finish without reaching either the rating or the feedback callback.
        view.findViewById(ViewIds.close).setOnClickListener(view12 -> {
            this.finish.invoke();
            if (this.isShowing()) {
                this.dismiss();
            }
        });
    }

    private final Activity activity;

    private final Function0<Unit> showFeedback;

    private final Function0<Unit> showRating;

    private final Function0<Unit> finish;
}
