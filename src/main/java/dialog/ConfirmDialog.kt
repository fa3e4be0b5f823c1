package dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import phone.automatic.call.recorder.arc.R

/**
 * A yes/no question: Cancel closes it, OK hands the dialog to the listener, which closes it when
 * it is done.
 */
class ConfirmDialog(context: Context, title: CharSequence, listener: OnConfirmListener) : Dialog(context) {

    fun interface OnConfirmListener {
        fun onConfirm(dialog: Dialog)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.textConfirmTitle).text = title
        findViewById<View>(R.id.buttonCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.buttonConfirm).setOnClickListener { listener.onConfirm(this) }
    }
}
