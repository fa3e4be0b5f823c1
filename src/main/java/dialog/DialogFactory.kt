package dialog

import android.app.Dialog
import android.content.Context

/**
 * Builds the app's confirm dialogs; the caller shows them.
 */
object DialogFactory {
    fun createDialog(context: Context, title: CharSequence, listener: ConfirmDialog.OnConfirmListener): Dialog =
        ConfirmDialog(context, title, listener)
}
