/*
 * Provides a text field for entering digits that never shows the soft keyboard. The constructor
 * turns off suggestions and stops focus from opening the keyboard. After any focus change or
 * touch, the keyboard is hidden if the input method is active for this view, so only an on-screen
 * dialpad can supply input.
 */
package phone.automatic.call.recorder.arc.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class DigitsEditText extends AppCompatEditText {
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Focus still moves and the cursor still shows, but gaining focus does not raise the
        // keyboard.
        setShowSoftInputOnFocus(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the touch first, placing the cursor and taking focus, before the
        // keyboard is hidden; its result is returned unchanged.
        final boolean ret = super.onTouchEvent(event);
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return ret;
    }
}
