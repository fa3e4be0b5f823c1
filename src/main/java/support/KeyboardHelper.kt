package support

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard, and tells when it appears or goes.
 */
object KeyboardHelper {

    /**
     * Calls listener with true when the keyboard comes up over root's window and with false when it
     * goes. The keyboard counts as shown while it covers more than 15% of the window.
     */
    fun setOnKeyboardVisibilityListener(root: View, listener: (Boolean) -> Unit) {
        var visible = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            val shown = height - frame.bottom > height * 0.15
            if (shown != visible) {
                visible = shown
                listener(shown)
            }
        }
    }

    /** Shows the keyboard for the focused view. */
    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        inputMethodManager(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(activity: Activity) =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
