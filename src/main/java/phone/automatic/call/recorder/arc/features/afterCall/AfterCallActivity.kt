/*
 * Shows a post-call screen for the number and time held in prefs.phoneCall and prefs.timeCall,
 * which PhoneStateListener writes during the call. onCreate inflates the layout, may preload a
 * rewarded ad, stops CallService, then runs setupViews and setClickListeners in that order; both
 * look views up by id, so setContentView has to come first. setupViews fills in the number and
 * time, decides whether the native ad slot is shown and offers the add-contact button only when no
 * saved contact matches. Each button except close starts another screen or app and then finishes
 * this activity.
 */
package phone.automatic.call.recorder.arc.features.afterCall

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.CallLog
import android.provider.ContactsContract
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.contacts.ContactQuery
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import exitdialog.ViewIds
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.common.DialerApplication
import phone.automatic.call.recorder.arc.features.detail.DetailActivity
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity
import ui.base.BaseActivity
import java.text.SimpleDateFormat

class AfterCallActivity : BaseActivity() {
    private fun setupViews() {
        // The native ad is requested only if nativeAdFlag is "1", a network is up and updateApp is
        // false. Otherwise the template is set to GONE so it takes no space.
        if (DialerApplication.nativeAdFlag == "1" && isNetworkConnected() && prefs.isUpdateApp.get().not()) {
            loadNativeAd()
        } else {
            findViewById<TemplateView>(ViewIds.templateView).visibility = View.GONE
        }
        // Any exception from the lookup is printed and treated as "no contact", so the add button
        // is then shown.
        val contact = try {
            with(ContactQuery.Companion) { findContactByPhone(this@AfterCallActivity, prefs.phoneCall.get()) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The "add contact" button is only offered for unknown numbers
        findViewById<AppCompatImageView>(ViewIds.imageAdd).visibility =
            if (contact == null) View.VISIBLE else View.GONE
        // Its label sits below it in one column, which hides with it.
        (findViewById<AppCompatImageView>(ViewIds.imageAdd).parent as View).visibility = findViewById<AppCompatImageView>(ViewIds.imageAdd).visibility
        findViewById<TextView>(ViewIds.textPhoneNumber).text = prefs.phoneCall.get()
        // timeCall holds epoch milliseconds, formatted as a 24-hour clock in the device's default
        // time zone; a call at 2:05 PM shows as "14:05".
        @SuppressLint("SimpleDateFormat") val callTime =
            SimpleDateFormat("HH:mm").format(prefs.timeCall.get())
        findViewById<TextView>(ViewIds.textTime).text = callTime
    }

    private fun setClickListeners() {
        findViewById<TextView>(ViewIds.textClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(ViewIds.textOpenApp).setOnClickListener {
            startActivity(Intent(this, PermissionActivity::class.java))
            finish()
        }
        // Opens whatever app handles the contacts category; NEW_TASK starts it in its own task
        // rather than on top of this screen.
        findViewById<AppCompatImageView>(ViewIds.imageContacts).setOnClickListener {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_CONTACTS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        // Opens the system "new contact" form with the number already filled in, because this
        // button only shows for unknown numbers.
        findViewById<AppCompatImageView>(ViewIds.imageAdd).setOnClickListener {
            val intent =
                Intent(Intent.ACTION_INSERT)
                    .setType(ContactsContract.Contacts.CONTENT_TYPE)
                    .putExtra(
                        ContactsContract.Intents.Insert.PHONE,
                        prefs.phoneCall.get()
                    )

            launchIntent(intent)
            finish()
        }

        // The extra keys "phoneNumber" and "callType" are passed as plain strings, so they must
        // match what DetailActivity reads; callType is always CallLog.Calls.OUTGOING_TYPE here.
        findViewById<RelativeLayout>(ViewIds.layoutCallDetail).setOnClickListener {
            val intent =
                Intent(this, DetailActivity::class.java)
                    .putExtra(
                        "phoneNumber",
                        prefs.phoneCall.get()
                    ).putExtra(
                        "callType",
                        CallLog.Calls.OUTGOING_TYPE
                    )
            startActivity(intent)
            finish()
        }

        // Playback goes through PermissionActivity, with the "isPlayAudio" extra set to true.
        findViewById<RelativeLayout>(ViewIds.layoutPlayAudio).setOnClickListener {
            val intent =
                Intent(this, PermissionActivity::class.java)
            intent.putExtra("isPlayAudio", true)
            startActivity(intent)
            finish()
        }
    }

    private fun loadNativeAd() {
        // The ad unit id comes from a string resource. A loaded ad is bound into the template
        // view, and any exception while binding is printed rather than rethrown.
        val adLoader = AdLoader.Builder(this, getString(R.string.keyNativeAfterCall))
            .forNativeAd { nativeAd ->
                try {
                    val templateView = findViewById<TemplateView>(ViewIds.templateView)
                    templateView.setNativeAd(nativeAd)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    try {
                        // INVISIBLE keeps the slot's space after a failed load, unlike the GONE
                        // used in setupViews when no request is made.
                        findViewById<TemplateView>(ViewIds.templateView).visibility = View.INVISIBLE

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun launchIntent(intent: Intent) {
        // If no activity resolves the intent, it is wrapped in a system chooser with no title
        // instead of being started directly.
        startActivity(if (intent.resolveActivity(packageManager) != null) intent else Intent.createChooser(intent, null))
    }

    /**
     * Returns false when there is no active network, because activeNetworkInfo is then null and
     * the safe call yields null rather than true.
     */
    fun Context.isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_after_call)
        // A rewarded ad is preloaded under the same network and updateApp checks, but gated on
        // rewardedAdFlag.
        if (DialerApplication.rewardedAdFlag == "1" && prefs.isUpdateApp.get()
                .not() && isNetworkConnected()
        ) DialerApplication.instance.loadRewardedAd()
        // Stops the call-timing service once this screen appears.
        stopService(Intent(this, CallService::class.java))
        setupViews()
        setClickListeners()
    }


}
