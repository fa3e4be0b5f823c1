/*
 * Wraps one task so that it runs once the full-screen ad closes or fails to show, letting the
 * caller move on in either case.
 */
package phone.automatic.call.recorder.arc.features.splash

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AdDismissCallback(
    private val task: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        task()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        task()
    }
}
