/*
 * Hosts the app's four-page main screen. Once six call and contact permissions are held, it
 * creates four fragments and places them in a ViewPager. Bottom tab buttons and page swipes share
 * one currentTab index, which drives the highlight and status-bar colors. Back presses go either
 * to the visible fragment or to an exit flow: a rating dialog, a feedback dialog, the store page
 * or an exit ad. onCreate also starts banner and interstitial ad loading, and between onResume and
 * onStop a broadcast receiver can ask the call-log fragment to reload. If permissions are refused
 * the fragments are never created, so lifecycle code checks or catches before touching the
 * lateinit fragment fields.
 */
package phone.automatic.call.recorder.arc.features.main

import adapter.TabsPagerAdapter
import qc.CallOverviewFragment
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import ui.base.BaseActivity
import app.whitelist.ui.BlockTabsFragment
import app.calllog2.CallLogFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import app.contacts.ContactsFragment
import app.ui.dialog.FeedbackDialog
import app.ui.dialog.RatingDialog
import exitdialog.ExitAdBottomSheet
import exitdialog.PermissionChecker
import app.calllog3.CallLog2
import app.calllog3.Contact
import app.permission.PermissionCompat
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.common.DialerApplication
import support.KeyboardHelper
import app.support.StatusBarHelper

class MainActivity : BaseActivity() {

    /**
     * Assigned only in setupFragments, which runs once all permissions are granted. Until then,
     * reading any of these four throws. That is why the receiver and onBackPressed check
     * isInitialized, and why onStop catches the exception.
     */
    private lateinit var callLogFragment: CallLogFragment
    private lateinit var contactsFragment: ContactsFragment
    private lateinit var blockFragment: BlockTabsFragment
    private lateinit var analyticFragment: CallOverviewFragment
    private lateinit var viewPagerAdapter: TabsPagerAdapter

    /**
     * setContacts and setCallLogs replace these with a fresh copy of the list passed in.
     * getContacts hands out the contacts list itself.
     */
    private var contacts: ArrayList<Contact> = ArrayList()
    private var callLogs: ArrayList<CallLog2> = ArrayList()

    /**
     * Index of the highlighted tab, 0 to 3. updateTabColors reads it as the tab to un-highlight,
     * so it must still hold the old index when that runs; it is overwritten only afterwards.
     */
    private var currentTab = 0
    /**
     * Kept current by the keyboard visibility listener registered in setupTabClicks, and read by
     * hideKeyboard.
     */
    private var keyboardVisible = false
    private var isInitialized = false
    /**
     * Stops a second registration when onResume runs again after onPause without an onStop in
     * between. It also stops unregisterReceiver from being called for a receiver that is not
     * registered, which would throw.
     */
    private var receiverRegistered = false
    /**
     * Read from the launching intent on first access. When true, setupFragments cancels
     * notification 911 and builds the call-log fragment with this flag.
     */
    private val playAudio by lazy { intent.getBooleanExtra("isPlayAudio", false) }

    // The views of activity_main, looked up on first use.
    private val viewBanner by lazy { findViewById<View>(R.id.viewBanner) }
    private val adOneBanner by lazy { findViewById<AdView>(R.id.adOneBanner) }
    private val container by lazy { findViewById<View>(R.id.container) }
    private val tvSubmit by lazy { findViewById<View>(R.id.tvSubmit) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val containerChat by lazy { findViewById<View>(R.id.containerChat) }
    private val containerContacts by lazy { findViewById<View>(R.id.containerContacts) }
    private val containerAnalytic by lazy { findViewById<View>(R.id.containerAnalytic) }
    private val containerBlock by lazy { findViewById<View>(R.id.containerBlock) }
    private val view1 by lazy { findViewById<View>(R.id.view1) }
    private val view2 by lazy { findViewById<View>(R.id.view2) }
    private val view3 by lazy { findViewById<View>(R.id.view3) }
    private val view4 by lazy { findViewById<View>(R.id.view4) }
    private val iconChat by lazy { findViewById<ImageView>(R.id.iconChat) }
    private val iconChatSelected by lazy { findViewById<ImageView>(R.id.iconChatSelected) }
    private val iconContacts by lazy { findViewById<ImageView>(R.id.iconContacts) }
    private val iconContactsSelected by lazy { findViewById<ImageView>(R.id.iconContactsSelected) }
    private val iconAnalytic by lazy { findViewById<ImageView>(R.id.iconAnalytic) }
    private val iconAnalyticSelected by lazy { findViewById<ImageView>(R.id.iconAnalyticSelected) }
    private val iconBlock by lazy { findViewById<ImageView>(R.id.iconBlock) }
    private val iconBlockSelected by lazy { findViewById<ImageView>(R.id.iconBlockSelected) }

    /**
     * Requires initializeScreen to have run, because analyticFragment is lateinit. The chart
     * receives the new copy, not the caller's list.
     */
    fun setCallLogs(arrCallLog: List<CallLog2>) {
        callLogs = ArrayList(arrCallLog)
        analyticFragment.populateChart(callLogs)
    }

    fun setContacts(arrContact: List<Contact>) {
        contacts = ArrayList(arrContact)
    }

    private fun startIntentChooser(intent: Intent) {
        if (intent.resolveActivity(packageManager) == null) {
            startActivity(Intent.createChooser(intent, null))
        } else {
            startActivity(intent)
        }
    }

    /**
     * Held as a property so the same object reaches registerReceiver in onResume and
     * unregisterReceiver in onStop. The reload action string is its only filter.
     */
    private val callLogReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reloads only once the tabs are built and while READ_CALL_LOG is held.
            if (::callLogFragment.isInitialized && PermissionChecker.hasPermission(this@MainActivity, android.Manifest.permission.READ_CALL_LOG)) {
                callLogFragment.reloadCallLogs()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tabs are built anew here, so the fragment manager restores none of the old ones,
        // which it could not re-create and the pager would show instead of these.
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        // Cleared in onDestroy, so isInstanceNull returns false from here until this activity is
        // destroyed.
        instance = this
        // The banner loads only when online, the remote flag is "1", and isUpdateApp is false. In
        // every other case the slot is hidden up front.
        if (isNetworkConnected() && (DialerApplication.bannerAdFlag == "1") && !prefs.isUpdateApp().get()) {
            loadBannerAd()
        } else {
            viewBanner.visibility = View.GONE
        }
        // The IronSource setup runs on every create, whatever the banner conditions or
        // permissions. It checks the SDK integration, sets the advertising id as user id,
        // initializes the interstitial unit with the key from resources, and starts loading one.
        IntegrationHelper.validateIntegration(this)
        IronSource.setUserId(IronSource.getAdvertiserId(this))
        IronSource.init(this, getString(R.string.key_iron_source), IronSource.AD_UNIT.INTERSTITIAL)
        IronSource.loadInterstitial()
        // The same six permissions are listed in requestAllPermissions and in
        // onRequestPermissionsResult, so a change here must be made in all three places.
        val granted = hasAllPermissions(
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.WRITE_CALL_LOG,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS
        )
        // With everything granted, the screen is built now. Otherwise it is built only from
        // onRequestPermissionsResult, after the user grants all six.
        when {
            granted -> initializeScreen()
            !granted -> requestAllPermissions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    // Resets the previously selected tab, then highlights the given one.
    private fun updateTabColors(tab: Int) {
        // Example: moving from tab 0 to tab 2 first tints view1 white and swaps iconChat back in.
        // It then tints view3 red-gray, shows iconAnalyticSelected and tints tvSubmit red.
        // currentTab itself is not changed here.
        when (currentTab) {
            0 -> {
                view1.background.setTint(resources.getColor(R.color.colorWhite))
                iconChat.visibility = View.VISIBLE
                iconChatSelected.visibility = View.GONE
            }

            1 -> {
                view2.background.setTint(resources.getColor(R.color.colorWhite))
                iconContacts.visibility = View.VISIBLE
                iconContactsSelected.visibility = View.GONE
            }

            2 -> {
                view3.background.setTint(resources.getColor(R.color.colorWhite))
                iconAnalytic.visibility = View.VISIBLE
                iconAnalyticSelected.visibility = View.GONE
            }

            3 -> {
                view4.background.setTint(resources.getColor(R.color.colorWhite))
                iconBlock.visibility = View.VISIBLE
                iconBlockSelected.visibility = View.GONE
            }
        }

        when (tab) {
            0 -> {
                view1.background.setTint(resources.getColor(R.color.colorBlueGray))
                iconChat.visibility = View.GONE
                iconChatSelected.visibility = View.VISIBLE
                container.setBackgroundColor(resources.getColor(R.color.colorWhite))
                tvSubmit.background.setTint(resources.getColor(R.color.colorBlue))
            }

            1 -> {
                view2.background.setTint(resources.getColor(R.color.colorGreenGray))
                iconContacts.visibility = View.GONE
                iconContactsSelected.visibility = View.VISIBLE
                container.setBackgroundColor(resources.getColor(R.color.colorWhite))
                tvSubmit.background.setTint(resources.getColor(R.color.colorGreen))
            }

            2 -> {
                view3.background.setTint(resources.getColor(R.color.colorRedGray))
                iconAnalytic.visibility = View.GONE
                iconAnalyticSelected.visibility = View.VISIBLE
                tvSubmit.background.setTint(resources.getColor(R.color.colorRed))
                // On this tab the container background follows the result of
                // blockFragment.handleBackPressed(): black when it returns true, white otherwise.
                container.setBackgroundColor(if (blockFragment.handleBackPressed()) resources.getColor(R.color.colorBlack) else resources.getColor(R.color.colorWhite))
            }

            3 -> {
                view4.background.setTint(resources.getColor(R.color.colorYellowGray))
                iconBlock.visibility = View.GONE
                iconBlockSelected.visibility = View.VISIBLE
                container.setBackgroundColor(resources.getColor(R.color.colorWhite))
                tvSubmit.background.setTint(resources.getColor(R.color.colorYellow))
            }
        }
    }

    private fun setStatusBarColor() {
        // Blue matches tab 0, the page shown first.
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.colorBlue))
    }

    private fun setupFragments() {
        if (playAudio) {
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs only when the activity was launched with isPlayAudio set.
            mNotificationManager.cancel(911)
        }
        callLogFragment = CallLogFragment(playAudio, isInitialized)
        contactsFragment = ContactsFragment()
        // blockListener is already set at this point, because property initializers run when the
        // activity is constructed, before onCreate.
        blockFragment = BlockTabsFragment(blockListener)
        analyticFragment = CallOverviewFragment()
    }

    private fun initializeScreen() {
        // Order matters: the adapter needs the fragments created by setupFragments, and the tab
        // clicks drive the pager set up just before them.
        setupFragments()
        setupViewPager()
        setStatusBarColor()
        setupTabClicks()
    }

    private fun setupViewPager() {
        val fragmentManager = supportFragmentManager
        viewPagerAdapter = TabsPagerAdapter(fragmentManager)
        // The order of adding fixes the page indexes: call log 0, contacts 1, block 2, analytic 3.
        // onPageSelected and onBackPressed switch on these indexes.
        viewPagerAdapter.addFragment(callLogFragment)
        viewPagerAdapter.addFragment(contactsFragment)
        viewPagerAdapter.addFragment(blockFragment)
        viewPagerAdapter.addFragment(analyticFragment)
        viewPager.adapter = viewPagerAdapter
        // A limit of 4 covers all three other pages. The pager therefore keeps every fragment's
        // view alive, and the methods called on tab changes reach fragments whose views exist.
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Both swipes and setCurrentItem calls arrive here. Colors and the per-page
                // refresh run only on a real change, and currentTab is updated afterwards in
                // either case.
                if (currentTab != position) {
                    updateTabColors(position)
                    when (position) {
                        0 -> {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, resources.getColor(R.color.colorBlue))
                            callLogFragment.refreshSelectedItem()
                        }
                        1 -> {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, resources.getColor(R.color.colorGreen))
                            contactsFragment.scrollToSelected()
                        }
                        2 -> {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, resources.getColor(R.color.colorRed))
                        }
                        else -> {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, resources.getColor(R.color.colorYellow))
                        }
                    }
                }
                currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun hasAllPermissions(vararg permissions: String): Boolean {
        // The loop stops at the first permission not granted, and an empty list yields true.
        for (p in permissions) if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) return false
        return true
    }

    /**
     * Lets the block fragment switch the container between black, when its first inner tab is
     * selected, and white.
     */
    private val blockListener = object: BlockTabsFragment.TabScrollListener{
        override fun onTabChanged(firstSelected: Boolean) {
            if (firstSelected){
                container.setBackgroundColor(resources.getColor(R.color.colorBlack))
            } else{
                container.setBackgroundColor(resources.getColor(R.color.colorWhite))
            }
        }
    }

    private fun setupTabClicks() {
        // Each of the four buttons does the same selection work as the pager. It highlights first,
        // while currentTab still names the old tab, then scrolls the pager with animation and sets
        // the status bar color. Only then does it record the new index.
        containerChat.setOnClickListener {
            if (currentTab != 0) {
                updateTabColors(0)
                viewPager.setCurrentItem(0, true)
                StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.colorBlue))
            }
            currentTab = 0
        }

        containerContacts.setOnClickListener {
            if (currentTab != 1) {
                updateTabColors(1)
                viewPager.setCurrentItem(1, true)
                StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.colorGreen))
            }
            currentTab = 1
        }

        containerAnalytic.setOnClickListener {
            if (currentTab != 2) {
                updateTabColors(2)
                viewPager.setCurrentItem(2, true)
                StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.colorRed))
            }
            currentTab = 2
        }

        containerBlock.setOnClickListener {
            if (currentTab != 3) {
                updateTabColors(3)
                viewPager.setCurrentItem(3, true)
                StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.colorYellow))
            }
            currentTab = 3
        }

        // Only records visibility, for hideKeyboard to read.
        KeyboardHelper.setOnKeyboardVisibilityListener(container) { isKeyboardVisible ->
            keyboardVisible = isKeyboardVisible
        }
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and that counts as offline.
        val activeNetworkInfo = cm.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun loadBannerAd() {
        // The listener is attached before loadAd so both outcomes are seen. The slot becomes
        // visible only on a successful load and is hidden on failure.
        adOneBanner.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                viewBanner.visibility = View.GONE
            }

            override fun onAdLoaded() {
                viewBanner.visibility = View.VISIBLE
            }
        }
        adOneBanner.loadAd(AdRequest.Builder().build())
    }

    private fun requestAllPermissions() {
        // Request code 1001 is the one onRequestPermissionsResult checks.
        PermissionCompat.requestPermissionsCompat(
            this, arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS
            ), 1001
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // Grants are re-read from the system rather than taken from grantResults, so all six
            // must be held, including any granted earlier. A single refusal leaves the fragments
            // uncreated and only shows a toast.
            if (hasAllPermissions(
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_CALL_LOG,
                    android.Manifest.permission.WRITE_CALL_LOG,
                    android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.WRITE_CONTACTS
                )
            ) {
                initializeScreen()
            } else {
                Toast.makeText(this, "Please accept permission to using!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * The rating dialog appears until the rating flag is set. Its close action does not set it, so
     * the dialog returns on the next exit attempt. Once the flag is set, exit goes through the ad
     * sheet or straight to finish.
     */
    fun checkAccessAndPrompt() {
        if (!prefs.rating.get()) {
            RatingDialog(
                this,
                {
                    prefs.rating.set(true)
                    FeedbackDialog(this, {
                        this.finish()
                    }).show()
                },
                {
                    // Rate path: marks the rating as done and opens this app's store page. The
                    // flags put it in its own task and keep it out of history. If starting it
                    // throws ActivityNotFoundException, the web store page is opened instead, and
                    // the activity finishes either way.
                    prefs.rating.set(true)
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=phone.automatic.call.recorder.arc")
                    )
                        .addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY
                                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        )
                    try {
                        startIntentChooser(intent)
                    } catch (ex: ActivityNotFoundException) {
                        startIntentChooser(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=phone.automatic.call.recorder.arc")
                            )
                        )
                    }
                    this.finish()
                },
                {
                    this.finish()
                }
            ).show()
        } else {
            // Uses the same online and isUpdateApp checks as the banner, with the exit flag in
            // place of the banner flag. The sheet receives finish as its callback.
            if (DialerApplication.exitAdFlag == "1" && isNetworkConnected() && !prefs.isUpdateApp().get()) {
                ExitAdBottomSheet({ this.finish() }).show(supportFragmentManager, null)
            } else {
                this.finish()
            }
        }
    }

    /**
     * The default back handling is never called. Pages 0 and 1 hand the press to their fragment,
     * and pages 2 and 3 run the exit flow. Before the screen is built, the pager reports page 0
     * and the guard makes back do nothing.
     */
    override fun onBackPressed() {
        when {
            viewPager.currentItem == 0 -> {
                if (::callLogFragment.isInitialized) callLogFragment.handleBackPress()
            }

            viewPager.currentItem == 1 -> {
                if (::contactsFragment.isInitialized) contactsFragment.handleBack()
            }

            viewPager.currentItem == 2 || viewPager.currentItem == 3 -> {
                checkAccessAndPrompt()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!receiverRegistered) {
            registerReceiver(callLogReceiver, IntentFilter("phone.automatic.call.recorder.arc.features.recorder.RELOAD_CALL_LOG_DATA"))
            receiverRegistered = true
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Wrapped because callLogFragment stays uninitialized when permissions were refused,
            // and reading it would throw. The exception is only printed, and the receiver is still
            // unregistered below.
            callLogFragment.clearCallLogs()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (receiverRegistered) {
            unregisterReceiver(callLogReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up here until the next
     * setContacts.
     */
    fun getContacts(): ArrayList<Contact> {
        return contacts
    }

    fun showKeyboard() {
        KeyboardHelper.showKeyboard(this)
    }

    fun hideKeyboard() {
        if (!keyboardVisible) {
            KeyboardHelper.hideKeyboard(this)
        }
    }

    companion object {
        /**
         * Points at the live activity between onCreate and onDestroy. isInstanceNull lets callers
         * ask whether one exists without holding a reference to it.
         */
        private var instance: MainActivity? = null

        fun isInstanceNull(): Boolean {
            return instance == null
        }
    }
}
