/*
 * Shows a splash screen, waits one second, then either moves on directly or first loads and shows
 * an app-open ad. startTimer schedules the wait on the main thread. When it ends, the ad path goes
 * through loadOpenAd, which swaps in a spinning loader and requests the ad, then through
 * showOpenAd, which attaches AdDismissCallback so navigation runs after the ad closes. Navigation
 * goes to PermissionActivity when isUpdateApp is true and to InAppActivity otherwise, then
 * finishes. The timer is restarted in onCreate and onResume and disposed in onStop.
 */
package phone.automatic.call.recorder.arc.features.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import exitdialog.ViewIds
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.common.DialerApplication
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity
import phone.automatic.call.recorder.arc.inapp.InAppActivity
import ui.base.BaseActivity
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    /**
     * Null until onAdLoaded stores the loaded ad, and showOpenAd reads it.
     */
    private var openAd: AppOpenAd? = null
    /**
     * Set when a load starts and not cleared in this class, so each activity instance starts at
     * most one ad load.
     */
    private var adLoading = false
    /**
     * Starts as an empty disposable, so the first dispose in startTimer or onStop has nothing to
     * cancel.
     */
    private var timerSubscription: Disposable = Disposables.empty()

    private fun startTimer() {
        // onCreate and onResume both start the timer; only the last one may navigate.
        timerSubscription.dispose()
        // Both branches start the next screen and finish, so the splash never stays on the back
        // stack after navigation.
        val navigateTask: () -> Unit = {
            if (prefs.isUpdateApp.get()) {
                startActivity(Intent(this@SplashActivity, PermissionActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this@SplashActivity, InAppActivity::class.java))
            }

            finish()
        }

        // Emits once after one second. The subscriber runs on the main thread because it changes
        // views and starts activities.
        timerSubscription = Observable.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The ad path runs only if there is a network, splashAdFlag is "1" and isUpdateApp
                // is false. In every other case navigation happens straight away.
                if (isNetworkConnected(this) && DialerApplication.splashAdFlag == "1" && !prefs.isUpdateApp.get()) {
                    loadOpenAd { navigateTask() }
                } else {
                    navigateTask()
                }
            }
    }

    private fun loadOpenAd(
        task: () -> Unit
    ) {
        // A second timer firing while a load is pending returns here, so the task runs once from
        // the first load's callbacks.
        if (adLoading) {
            return
        }
        adLoading = true
        // Hides the splash and progress views behind the loading panel while the ad request is in
        // flight.
        findViewById<LinearLayout>(ViewIds.viewLoadingAds).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.viewSplash).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.viewProgress).visibility = View.GONE

        // Pivots at 0.5 of the view's own width and height so the image spins about its centre. It
        // turns 0 to 360 degrees in 1000 ms and repeats forever in REVERSE mode, so it swings back
        // and forth.
        val rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.REVERSE
        rotateAnimation.interpolator = LinearInterpolator()

        findViewById<AppCompatImageView>(ViewIds.imgLoadingAds).startAnimation(rotateAnimation)
        AppOpenAd.load(
            this,
            getString(R.string.keyOpenSplash),
            AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                // Restores the splash layout, then checks the network, flag and isUpdateApp again,
                // since they may have changed during the load.
                override fun onAdLoaded(ad: AppOpenAd) {
                    findViewById<LinearLayout>(ViewIds.viewLoadingAds).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.viewSplash).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.viewProgress).visibility = View.GONE
                    openAd = ad
                    if (isNetworkConnected(this@SplashActivity) && DialerApplication.splashAdFlag == "1" && !prefs.isUpdateApp.get()) {
                        showOpenAd { task() }
                    } else {
                        task()
                    }
                }

                // A failed load still restores the splash view and navigates, so the user is never
                // left on the loader.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    findViewById<LinearLayout>(ViewIds.viewLoadingAds).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.viewSplash).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.viewProgress).visibility = View.GONE
                    task()
                }
            }
        )
    }

    private fun showOpenAd(
        task: () -> Unit
    ) {
        // If no ad is stored, the task runs at once instead of waiting for a dismissal.
        openAd?.let {
            it.fullScreenContentCallback = AdDismissCallback(task)
            it.show(this)
        } ?: task()
    }

    /**
     * Returns true only when there is an active network and it reports connected. It returns false
     * when there is no active network.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Back closes the splash without navigating. onStop then disposes the pending timer.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The rewarded ad is preloaded on the application instance only if rewardedAdFlag is "1",
        // isUpdateApp is false and a network is present.
        if (DialerApplication.rewardedAdFlag == "1" && !prefs.isUpdateApp.get() && isNetworkConnected(this)) {
            DialerApplication.instance.loadRewardedAd()
        }
        startTimer()
    }

    /**
     * At launch both onCreate and onResume call startTimer. The dispose inside it cancels the
     * earlier timer, so the one-second wait restarts from here.
     */
    override fun onResume() {
        startTimer()
        super.onResume()
    }

    /**
     * Cancels only the timer. An ad load that has already started keeps going, and its callbacks
     * can still navigate.
     */
    override fun onStop() {
        timerSubscription.dispose()
        super.onStop()
    }
}
