/*
 * Supplies a callback that does nothing, used when no dismissal handler is given.
 */
package exitdialog

internal object DefaultDismissAction : () -> Unit {
    private fun doNothing() {
    }

    override fun invoke() {
        doNothing()
    }
}
