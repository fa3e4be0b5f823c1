/*
 * Shows a bottom sheet with an exit button and, when allowed, a native ad. On view creation it
 * checks an app-wide ad flag, the network state and an update preference. Only when all of them
 * pass does it request an ad; the listener then shows or hides the ad card, and the loaded ad
 * fills the template. Tapping the exit text calls the exit callback, while cancelling the sheet
 * calls the dismissal callback.
 */
package exitdialog

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.common.DialerApplication
import phone.automatic.call.recorder.arc.features.main.MainActivity

class ExitAdBottomSheet(private val exitClicks: () -> Unit,
                        private val dismissed: () -> Unit = DefaultDismissAction
): BottomSheetDialogFragment() {

    /**
     * This cast throws if the host activity is not a MainActivity. Because it is lazy, it is first
     * evaluated in onViewCreated, after the fragment is attached.
     */
    private val mainActivity: MainActivity by lazy { requireActivity() as MainActivity }

    private fun onExitClick(view: View) {
        exitClicks.invoke()
    }

    /**
     * onCancel runs for a back press or an outside tap, not for a programmatic dismiss, so
     * dismissed fires only in those cases.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissed()
    }

    /**
     * Each call builds a new loader that sends one request, using the ad unit id from a string
     * resource.
     */
    private fun showNativeAd() {

        val builder = AdLoader.Builder( mainActivity,getString(R.string.keyNativeBackMain))
        builder.forNativeAd { unifiedNativeAd ->
            populateNativeAd(unifiedNativeAd)
        }
        // These callbacks can arrive after the view is destroyed; requireView then throws, and the
        // try blocks catch the exception and print it.
        val adListener: AdListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                try {
                    requireView().findViewById<CardView>(R.id.viewTemplateView).visibility = View.INVISIBLE
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            override fun onAdLoaded() {
                try {
                    requireView().findViewById<CardView>(R.id.viewTemplateView).visibility = View.VISIBLE
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        builder.withAdListener(adListener)
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * The loaded ad is placed into the template inside the card that onAdLoaded makes visible.
     */
    private fun populateNativeAd(nativeAd: NativeAd) {

        try {
            requireView().findViewById<TemplateView>(R.id.templateView).setNativeAd(nativeAd)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any case that skips the request hides the card with GONE, which frees its space, unlike
        // the INVISIBLE used when loading fails.
        if (DialerApplication.nativeAdFlag == "1") {
            if (isNetworkConnected(requireContext()) && !(mainActivity.getPrefs().isUpdateApp().get() as Boolean)) {
                showNativeAd()
            } else {
                requireView().findViewById<CardView>(R.id.viewTemplateView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.viewTemplateView).visibility = View.GONE
        }

        // The tapped view is passed along but never used; onExitClick only calls exitClicks.
        requireView().findViewById<TextView>(R.id.tvExit).setOnClickListener { view1: View ->
            onExitClick(
                view1
            )
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        // A null active network counts as disconnected, so the method returns false.
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_back_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
