/*
 * Sets up process-wide state at startup and manages one rewarded interstitial ad at a time.
 * onCreate publishes the instance and context in static fields, initializes the ad SDKs and
 * preferences, builds the Room database shared through the static database field, creates a
 * main-thread Handler and replaces the default HTTPS hostname verifier. loadRewardedAd fetches an
 * ad into rewardedAd, and the loading flag keeps it to one request in flight. showRewardedAd
 * consumes that ad, and the public rewarded flag records whether a reward was earned or no ad was
 * available.
 */
package phone.automatic.call.recorder.arc.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.room.Room;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.data.QkDatabase;

import app.prefs.AppPreferences;

public class DialerApplication extends Application {
    /**
     * Assigned in onCreate before super.onCreate, so getAppContext returns null until the
     * application object has been created.
     */
    private static Context appContext;
    /**
     * volatile so other threads see the handler once onCreate assigns it; it posts work to the
     * main looper.
     */
    public static volatile Handler mainHandler;
    private RewardedInterstitialAd rewardedAd = null;
    /**
     * True while a load request is pending; both load callbacks clear it, so a failed load does
     * not block later calls.
     */
    private boolean loading = false;
    /**
     * Cleared when a new ad loads and set when the user earns the reward or when showRewardedAd
     * finds no ad, so a missing ad also counts as rewarded.
     */
    public boolean rewarded = false;
    public static QkDatabase database;
    public static DialerApplication instance;
    public static String splashAdFlag = "1";
    public static String rewardedAdFlag = "1";
    public static String nativeAdFlag = "1";
    public static String bannerAdFlag = "1";
    public static String exitAdFlag = "1";
    private int retryCount = 0;

    public static Context getAppContext() {
        return appContext;
    }

    public void loadRewardedAd() {
        // Returns at once while a request is pending, so two quick calls lead to a single network
        // request.
        if (loading) {
            return;
        }

        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(
                this,
                getString(R.string.keyFullRewardAdmob),
                adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        loading = false;
                        // A newly loaded ad starts a new round, so a reward from the previous ad
                        // does not carry over.
                        rewarded = false;
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        rewardedAd = null;
                    }
                });
    }

    public void showRewardedAd(Activity activity, FullScreenContentCallback callback) {
        if (rewardedAd != null) {
            // The callback is attached before show so it receives this ad's full-screen events,
            // including dismissal.
            rewardedAd.setFullScreenContentCallback(callback);
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded = true;
                }
            });
            // The ad can be shown once only.
            rewardedAd = null;
        } else {
            // With no loaded ad, rewarded is set and the callback's dismissal method is called
            // synchronously on this thread, so the caller follows the same path as after a closed
            // ad.
            rewarded = true;
            callback.onAdDismissedFullScreenContent();
        }
    }

    @Override
    public void onCreate() {
        // The static references are assigned first so code reached from the later initialization
        // calls can already use getAppContext() and instance.
        appContext = this;
        instance = this;
        super.onCreate();
        MobileAds.initialize(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.init(this);
        // allowMainThreadQueries lets DAO calls run on the UI thread without throwing.
        // fallbackToDestructiveMigration makes Room drop and recreate all tables, losing stored
        // rows, when the stored schema version has no migration path to the current one.
        database = Room.databaseBuilder(this, QkDatabase.class, "qk_database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        // A Handler on the main looper lets background code post work to the UI thread through
        // mainHandler.
        mainHandler = new Handler(this.getApplicationContext().getMainLooper());

        // The previous default is captured before replacing it; calling getDefaultHostnameVerifier
        // inside verify would return the replacement itself and recurse without end.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            // Matching is by case-sensitive substring, which is why two spellings of one fragment
            // appear. A host such as maps.googleapis.com passes the first test, while a host
            // containing no fragment returns false before the default verifier is consulted. The
            // replacement applies to every HttpsURLConnection created afterwards in the process.
            @Override
            public boolean verify(String host, SSLSession session) {
                // Only listed hosts are allowed, and their certificate must still match the host
                return (host.contains("googleapis.com") ||
                        host.contains("ironSource") ||
                        host.contains("ironsource") ||
                        host.contains("facebook") ||
                        host.contains("supersoni") ||
                        host.contains("doubleclick") ||
                        host.contains("networksdk") ||
                        host.contains("ssacdn")) &&
                        defaultVerifier.verify(host, session);
            }
        });

        // Runs after the verifier is installed, so any HttpsURLConnection it opens uses the
        // replacement.
        AudienceNetworkAds.initialize(this);
    }
}
