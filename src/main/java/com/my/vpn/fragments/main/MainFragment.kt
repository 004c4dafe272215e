/*
 * Drives the main VPN screen: a switch that starts or stops an OpenVPN tunnel, live traffic
 * figures, a connection timer and the current IP. The switch listener routes a connect request by
 * account state. Non-buyers first see a rewarded-ad sheet, buyers are checked against a database
 * record keyed by their purchase token, and an active reward session connects directly; every
 * route reaches start, prepareVpn and startVpn. Status and byte counts arrive as local
 * "connectionState" broadcasts, registered in onResume and removed in onPause, and these feed
 * updateStatus, the charts and the speed label. The switch stays inert until the billing callback
 * sets billingIsInitialized, loads servers and calls setUi.
 */
package com.my.vpn.fragments.main

import app.analytics.AppsFlyerHolder
import app.analytics.LogEventListenerAnnotated
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing.BillingManager
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.my.vpn.app.AppData
import com.my.vpn.fragments.base.BaseFragment
import com.my.vpn.fragments.change.ActivityChange
import com.my.vpn.model.UserSessionModel
import com.my.vpn.premium.ActivityPremium
import com.vpn.proxyshieldvpn.R
import databinding.FragmentMainBinding
import database.DatabaseProvider
import database.VerificationResult
import dbutil.ModelValueListener
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import com.my.vpn.utils.DrawableUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.rewarded.ActionCallback
import ads.rewarded.ActionCallbackAdapter
import ads.rewarded.RewardEarnedListener
import ads.rewarded.RewardedAdShowCallback
import ads.rewarded.RewardedAdLoadCallback
import ads.rewarded.RewardedAdManager
import ads.rewarded.ShowActionCallback
import app.premium.PremiumActivator
import app.premium.FirebaseSessionUtil
import network.ConnectivityMonitor
import ui.ProgressDialogCancelListener
import ui.ProgressDialogShowListener
import ui.UiUtils
import logging.AppLogger
import java.util.Timer
import java.util.TimerTask

/**
 * Fragment for the main screen; state shared beyond one screen lives in AppData and in the
 * companion object.
 */
class MainFragment : BaseFragment<FragmentMainBinding>() {

    /**
     * Intent action captured once in onViewCreated; setUi acts on "ACTION_RECEIVE_REWARD" and then
     * sets it to "" so that action is honored a single time.
     */
    var launchAction : String? = null
    /**
     * Rewarded-ad bottom sheet; updateStatus checks whether it is showing so it can stop a
     * connection that completes while the offer is open.
     */
    var adDialog: BottomSheetDialog? = null
    /**
     * Set by the billing isPurchased callback; until then the listener ignores a checked switch.
     */
    var billingIsInitialized: Boolean = false
    var billingManagerV6: BillingManager? = null
    var isSelectedPremiumServer = false
    /**
     * Ticks setTime every second while a session is counted; it is replaced rather than reused
     * because a cancelled java.util.Timer cannot schedule new tasks.
     */
    var timerConnection: Timer? = null
    /**
     * Last public IP seen without the tunnel, filled by the publicIp observer in updateIpAddress
     * and reused so the lookup is not repeated.
     */
    private var myIpNotVpn: String? = null
    /**
     * Handles the system VPN consent screen launched by prepareVpn: approval starts the tunnel,
     * refusal resets the UI and unchecks the switch. It is registered as a property so
     * registration happens before the fragment starts, as the Activity Result API requires.
     */
    val launcherPrepareVpn: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            AppLogger.log("TEST_ launcherPrepareVpn onActivityResult: $result")
            if (result.resultCode == Activity.RESULT_OK) {
                startVpn()
            } else {
                clearPreviousData()
            }
        }
    /**
     * Shared by the premium screen and the server picker; a RESULT_OK from either reapplies state
     * through setUi.
     */
    private val launcherStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            AppLogger.log("TEST_ launcherStartActivity onActivityResult: $result")
            onStartActivityResult(this, result)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Builds the view from state that outlives the fragment. The speed text and chart samples sit
     * in the companion object, so a recreated screen redraws the last values before new broadcasts
     * arrive. It then applies the service's current status.
     */
    override fun initView() {
        super.initView()
        requestNotificationPermission()
        initAnimation()
        updateIpAddress()
        binding.speedTv.setText(downloadSpeed)

        initChart(binding.downloadedChart)
        initChart(binding.uploadedChart)

        updateChartData(binding.downloadedChart, downloaded, R.color.downloaded)
        updateChartData(binding.uploadedChart, uploaded, R.color.uploaded)

        updateStatus(OpenVPNService.getStatus())
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMainBinding {
        return FragmentMainBinding.inflate(inflater,container,false)
    }

    override fun initListeners() {
        super.initListeners()
        AppLogger.log("TEST_ initListeners")
        // Each change first repaints the switch; a check is then routed by state, and an uncheck
        // goes to stopSwitch. Example: a user with no purchase and no reward session checks it and
        // gets the ad sheet. clearPreviousData then unchecks the switch, which re-enters this
        // listener with false and returns from stopSwitch because no tunnel is running.
        binding.mainSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            AppLogger.log("mainSwitch isChecked: $isChecked")
            updateMainSwitch(isChecked)
            if (isChecked) {
                // A tag on the switch marks a check made after a rewarded ad
                if (binding.mainSwitch.getTag() != null) {
                    binding.mainSwitch.setTag(null)
                    startRewardAd()
                    return@setOnCheckedChangeListener
                }
                // Until billing reports, purchase state is unknown, so nothing starts; setUi later
                // acts on the switch state.
                if (!billingIsInitialized) {
                    return@setOnCheckedChangeListener
                }
                // A tunnel that is already started needs no new start.
                if (!AppData.vpnStarted) {
                    if (!AppData.isPurchased && !AppData.isConnectRewardAd) {
                        val adView =
                            LayoutInflater.from(activity).inflate(R.layout.dialog_ad_rewarded, null)
                        adDialog = UiUtils.createBottomSheetDialog(adView)
                        // Resets the traffic data and unchecks the switch while the offer is
                        // shown.
                        clearPreviousData()

                        // Closing the sheet unchecks the switch. The listener runs from a posted
                        // message, so the ad button removes it before dismissing: it would
                        // otherwise uncheck the switch that the reward has just checked.
                        adDialog?.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                            binding.mainSwitch.setChecked(
                                false
                            )
                        })
                        // The buttons are looked up and wired in a runnable posted on the sheet's
                        // view; the ad button stays disabled until adLoadedAction enables it.
                        adView.post {
                            val btAd = adView.findViewById<Button>(R.id.bt_ad)
                            val btClose = adView.findViewById<ImageButton>(R.id.bt_close)
                            val progress = adView.findViewById<ProgressBar>(R.id.progress)
                            btAd.isEnabled = false
                            btAd.setOnClickListener {
                                adDialog?.setOnDismissListener(null)
                                adDialog?.dismiss()
                                val showActivity = activity as Activity
                                // Runs when the reward is granted: marks the reward session, shows
                                // the full reward time, then sets the tag and checks the switch.
                                // Without the tag, the re-entered listener would find
                                // isConnectRewardAd set and call start() directly, skipping
                                // startRewardAd and never setting isUsedRewardAd.
                                val rewardAction = object : ActionCallback {
                                    override fun onAction() {
                                        AppData.isConnectRewardAd = true
                                        binding.timeTv.text = UiUtils.timeToString(AppData.REWARD_AD_TIME)
                                        binding.timeTv.visibility = View.VISIBLE
                                        timeLeftVisible()
                                        binding.mainSwitch.tag = 1
                                        binding.mainSwitch.isChecked = true
                                    }
                                }
                                // Buyers get the reward action without watching an ad.
                                if (AppData.isPurchased) {
                                    rewardAction.onAction()
                                } else {
                                    val adManager = RewardedAdManager.getInstance(showActivity)
                                    val showCallback = ShowActionCallback(rewardAction)
                                    // Resetting loadTimestamp to 0 means the next time the dialog
                                    // opens, a fresh load can start without waiting out the 10000
                                    // ms interval.
                                    adManager.loadTimestamp = 0L
                                    // With no ad ready, the show callback is told that the show
                                    // failed.
                                    if (!adManager.isRewardedAdLoaded()) {
                                        showCallback.onShowFailed()
                                    } else {
                                        // The full-screen callback is attached before show, so the
                                        // manager is told of this ad's dismissal and errors.
                                        adManager.rewardedAd!!.setFullScreenContentCallback(
                                            RewardedAdShowCallback(adManager, showCallback)
                                        )
                                        adManager.rewardedAd!!.show(
                                            showActivity,
                                            RewardEarnedListener(showCallback)
                                        )
                                        AppLogger.log("TAG_ADMOB  showRewardedAd")
                                    }
                                }
                            }
                            // Closing dismisses the sheet; its dismiss listener then unchecks the
                            // switch.
                            btClose.setOnClickListener {
                                adDialog?.dismiss()
                            }
                            val loadActivity = activity as Activity
                            // Makes the sheet usable once an ad is ready: enables and brightens
                            // the button, allows cancel and hides the spinner.
                            val adLoadedAction = object : ActionCallback {
                                override fun onAction() {
                                    btAd.isEnabled = true
                                    btAd.alpha = 1f
                                    adDialog?.setCancelable(true)
                                    progress.visibility = View.INVISIBLE
                                }
                            }
                            if (AppData.isPurchased) {
                                adLoadedAction.onAction()
                            } else {
                                val adManager = RewardedAdManager.getInstance(loadActivity)
                                val loadCallback = ActionCallbackAdapter(adLoadedAction)
                                // An ad that is already cached is reported as loaded at once, with
                                // no new request.
                                if (adManager.isRewardedAdLoaded()) {
                                    loadCallback.onAdLoaded()
                                } else {
                                    val message: String
                                    // Loading is not repeated within 10 seconds of the last request
                                    if (System.currentTimeMillis() - adManager.loadTimestamp < 10000L) {
                                        message = "TAG_ADMOB loadRewardedAd INTERVAL LIMIT"
                                    } else {
                                        // The old ad is cleared before a new load starts.
                                        // loadTimestamp is stamped when the request is made, not
                                        // when it finishes.
                                        adManager.rewardedAd = null
                                        RewardedAd.load(
                                            loadActivity,
                                            "ca-app-pub-0000000000000000/0000000000",
                                            AdRequest.Builder().build(),
                                            RewardedAdLoadCallback(adManager, loadActivity, loadCallback)
                                        )
                                        adManager.loadTimestamp = System.currentTimeMillis()
                                        message = "TAG_ADMOB loadRewardedAd"
                                    }
                                    AppLogger.log(message)
                                }
                            }
                        }
                    } else if (AppData.isPurchased) {
                        val context = getActivity()
                        // Receives the outcome from PremiumActivator: a non-null string starts the
                        // tunnel, null unchecks the switch.
                        val callback = object : FirebaseSessionUtil.SessionKeyCallback {
                            override fun onCompleted(str: String?) {
                                if (str != null) {
                                    start()
                                } else {
                                    binding.mainSwitch.setChecked(false)
                                }
                            }
                        }
                        // The purchase token, stripped to letters and digits, becomes the record
                        // key; for example "ab.c-12" becomes "abc12". A null token skips the
                        // lookup and reports null, which unchecks the switch.
                        AppData.purchaseToken?.replace(Regex("[^a-zA-Z0-9]"), "")
                            ?.let { uid: String? ->
                            val progressDialog = Dialog(context!!)
                            // No title, so the dialog shows only the spinner.
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            val window: Window = progressDialog.getWindow()!!
                            window.setLayout(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            window.setGravity(Gravity.CENTER)
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val progressLayout = LinearLayout(context)
                            val progressBar = ProgressBar(context)
                            val sizeProgressBar: Int =
                                context.getResources()
                                    .getDimensionPixelSize(R.dimen.progress_size)
                            progressBar.layoutParams =
                                LinearLayout.LayoutParams(sizeProgressBar, sizeProgressBar)
                            progressBar.indeterminateTintList =
                                ContextCompat.getColorStateList(context, R.color.colorProgressBar)
                            progressLayout.addView(progressBar)
                            window.setContentView(progressLayout)
                            // Not cancelable, so the user cannot dismiss the spinner during the
                            // lookup; the dialog is handed to PremiumActivator together with the
                            // callback.
                            progressDialog.setCancelable(false)
                            progressDialog.setOnShowListener(
                                ProgressDialogShowListener(
                                )
                            )
                            progressDialog.setOnCancelListener(
                                ProgressDialogCancelListener(
                                )
                            )
                            progressDialog.show()
                            val activator =
                                PremiumActivator(
                                    progressDialog, context,
                                    callback
                                )
                            try {
                                // The listener attaches at the child named by the key and maps the
                                // data to UserSessionModel for the activator. A failure while
                                // attaching is turned into a VerificationResult and passed to
                                // onError.
                                val roots = DatabaseProvider.getInstance().getReference()
                                val listener =
                                    ModelValueListener(
                                        roots,
                                        UserSessionModel::class.java,
                                        activator
                                    )
                                roots.child(uid!!).addListener(listener)
                            } catch (e: Exception) {
                                Log.i(
                                    "LOG_FireBaseDBUtil",
                                    "getData() Exception: $e"
                                )
                                activator.onError(VerificationResult.fromException(e))
                            }
                        } ?: callback.onCompleted(null)
                    } else {
                        start()
                    }
                }
            } else {
                // Stops only a tunnel that was started; see stopSwitch.
                stopSwitch()
            }
        }
        // Logs a parameterless analytics event before opening the premium screen. The holder's
        // instance is force-unwrapped, so it must be set before a tap.
        binding.premiumBtn.setOnClickListener { view: View? ->
            val context = this.requireContext()
            Log.d("appsFlyer", "appsFlyerLib startTrial")

            val params: MutableMap<String, Any?> = HashMap()

            val appsFlyerLib = AppsFlyerHolder.appsFlyerLib!!
            appsFlyerLib.logEvent(
                context,
                "af_premium_button",
                params,
                LogEventListenerAnnotated(
                )
            )
            launcherStartActivity.launch(Intent(getContext(), ActivityPremium::class.java))
        }

        // The server picker returns through launcherStartActivity, so a newly chosen server is
        // shown by setUi.
        binding.serverView.root.setOnClickListener { view1: View? ->
            ActivityChange.startActivityForResult(
                requireActivity(), launcherStartActivity
            )
        }

        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Back exits the activity: the callback disables itself and then finishes it.
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppLogger.log("TEST_ handleOnBackPressed")
                this.isEnabled = false
                requireActivity().finish()
            }
        }
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    private fun initAnimation() {
        // Plays the raw earth animation into earthGifView through Glide; start and
        // clearPreviousData toggle its visibility.
        Glide.with(this)
            .load(R.raw.earth_background)
            .into(binding.earthGifView)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // A null intent action becomes the string "null" through toString, so launchAction is
        // non-null from here on and the intent is never read again.
        if(launchAction==null){launchAction = mainActivity.intent.action.toString()}
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // Billing connects after the view exists, because its callback writes to the binding.
        initBillingClient()
    }

    override fun onDestroy() {
        AppLogger.log("TEST_ onDestroy")
        super.onDestroy()

        // Disconnects billing when the fragment is destroyed.
        BillingManager.disconnect2()
    }

    override fun onStop() {
        AppLogger.log("TEST_ onStop")
        super.onStop()
    }

    /**
     * Reapplies state after billing and server loading, or after a screen returns. A running or
     * wanted session (started tunnel, checked switch or startVPNAfterLaunch) is resumed; start()
     * returns false at once if the tunnel is already started, and the switch is then checked.
     * Otherwise the service status goes back to its default.
     */
    fun setUi() {
        binding.premiumBtn.visibility = if (AppData.isPurchased) View.INVISIBLE else View.VISIBLE

        if (AppData.vpnStarted || binding.mainSwitch.isChecked || startVPNAfterLaunch) {
            // The launch flag is consumed, so a later setUi does not reconnect again.
            startVPNAfterLaunch = false
            if (AppData.isPurchased)
                AppData.reconnectToPremiumMode()
            start()
            binding.mainSwitch.isChecked = true
            updateMainSwitch(true)
        } else {
            if (AppData.isConnectRewardAd && AppData.isPurchased) {
                // A reward session left over after a purchase is moved to premium timing.
                AppData.resetTimerToPremiumMode(context)
            }
            OpenVPNService.setDefaultStatus()
        }
        initServerView()

        // When launched with the reward action, checking the switch runs the listener's routing as
        // if the user had tapped it.
        if (launchAction == "ACTION_RECEIVE_REWARD") {
            if (!binding.mainSwitch.isChecked) binding.mainSwitch.isChecked = true
        }
        launchAction = ""

        AppLogger.log("isUsedRewardAd: ${AppData.isUsedRewardAd}")

        // A non-buyer who has used a reward ad sees the remaining reward time even while
        // disconnected.
        if (!AppData.isPurchased && AppData.isUsedRewardAd) {
            val rewardAdTimeMs = AppData.getRewardAdTime()
            binding.timeLeft.visibility = View.VISIBLE
            binding.timeTv.visibility = View.VISIBLE
            binding.timeTv.text = UiUtils.timeToString(rewardAdTimeMs)
        }
    }

    /**
     * The "time left" label belongs to reward sessions; setTimePremium hides it.
     */
    fun timeLeftVisible() {
        if (AppData.isConnectRewardAd) {
            binding.timeLeft.setVisibility(View.VISIBLE)
        }
    }

    override fun onResume() {

        AppLogger.log("TEST_ onResume")
        // Registered before super.onResume and removed in onPause, so broadcasts reach the UI only
        // while the fragment is resumed.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("connectionState")
        )
        super.onResume()
        AppLogger.log("onResume AppData.isStopVpnFromRewardAd: ${AppData.isStopVpnFromRewardAd}")
        // A reward session that ended the tunnel while the screen was away is reset here;
        // clearPreviousData also clears the flag and shows zero time.
        if (AppData.isStopVpnFromRewardAd) clearPreviousData()
        // Restarts the one-second tick and paints the time right away.
        timerConnectionControl()
    }

    override fun onPause() {
        AppLogger.log("TEST_ onPause")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        // Stops the tick while the screen is hidden; onResume creates a new timer.
        timerConnection?.cancel()
        super.onPause()
    }

    /**
     * Status and byte counts are handled in separate try blocks, so a bad byte string does not
     * block a status change.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            try {
                val status = intent.getStringExtra("state")
                AppLogger.log("updateTimer state: $status")
                updateStatus(status)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                var duration = intent.getStringExtra("duration")
                intent.getStringExtra("lastPacketReceive")
                var byteIn = intent.getStringExtra("byteIn")
                var byteOut = intent.getStringExtra("byteOut")
                // Missing extras get placeholders. The byte placeholders " - " and " " fail the
                // empty check in updateBytesData, so no sample is added.
                if (duration == null) duration = "00:00:00"
                if (byteIn == null) byteIn = " - "
                if (byteOut == null) byteOut = " "

                AppLogger.log("updateTimer byteIn: $byteIn")
                AppLogger.log("updateTimer byteOut: $byteOut")
                AppLogger.log("updateTimer duration: $duration")

                updateBytesData(byteIn, byteOut)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.log("updateTimer Exception: $e")
            }
        }
    }

    /**
     * Cancels any earlier timer, updates the label once, then schedules a new one-second tick. The
     * tick runs only while resumed and either connected and not paused, or in a reward session.
     * Ticks run on the Timer thread, so setTime is posted to the UI thread; when the fragment is
     * detached, activity is null and the tick does nothing.
     */
    private fun timerConnectionControl() {
        timerConnection?.cancel()
        setTime()

        AppLogger.log("timerConnectionControl isConnectRewardAd: ${AppData.isConnectRewardAd}")

        if (((!AppData.userpause && AppData.connected) || AppData.isConnectRewardAd) && isResumed) {

            timerConnection = Timer()
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        AppLogger.log("timerConnectionControl Timer isConnectRewardAd: ${AppData.isConnectRewardAd}")
                        setTime()
                    }
                }
            }
            timerConnection?.schedule(
                timerTask,
                1000,
                1000
            )
        }
    }

    /**
     * Reward sessions count down the remaining time; other sessions count up the elapsed time.
     */
    internal fun setTime() {
        if (AppData.isConnectRewardAd) {
            setTimeAd()
        }else {
            setTimePremium()
        }
    }

    /**
     * Shows what is left of the reward time, taken from AppData.timeControlRewardAd. A negative
     * value leaves the label unchanged, and zero ends the session.
     */
    private fun setTimeAd() {
        val rewardAdTime = AppData.timeControlRewardAd()
        AppLogger.log("setTimeAd rewardAdTime: $rewardAdTime")
        if (rewardAdTime < 0) return

        val time = UiUtils.timeToString(rewardAdTime)
        binding.timeTv.text = time
        binding.timeTv.visibility = View.VISIBLE
        timeLeftVisible()

        // Reaching zero clears the reward flags and unchecks the switch, whose listener calls
        // stopSwitch to reset the UI and stop a started tunnel.
        if (rewardAdTime == 0L) {
            AppData.isConnectRewardAd = false
            AppData.startConnectionTime = 0
            binding.mainSwitch.isChecked = false
        }
        AppLogger.log("setTimeAd time Connection: $time")
    }

    /**
     * Shows connected time minus pauses for non-reward sessions; nothing is shown when the session
     * is neither connected nor paused.
     */
    private fun setTimePremium() {
        AppLogger.log("setTimePremium connected: ${AppData.connected}")
        if (!AppData.connected && !AppData.userpause) return

        val realTime = AppData.realTime
        val onPauseTime: Long
        // A pause still running adds its span so far to the stored total. Example: realTime
        // 100000, startConnectionTime 10000, lastCounterPause 5000 and startPauseTime 90000 give a
        // pause total of 5000 + 10000 = 15000, so the counter is 100000 - 10000 - 15000 = 75000
        // ms.
        if (AppData.startPauseTime > 0) {
            onPauseTime = AppData.lastCounterPause + (realTime - AppData.startPauseTime)
        } else {
            onPauseTime = 0
        }

        val lastCounterPause =
            if (onPauseTime == 0L) AppData.lastCounterPause else onPauseTime
        val timeCounter = realTime - AppData.startConnectionTime - lastCounterPause

        AppLogger.log("setTimePremium time counter: $timeCounter")

        val time = UiUtils.timeToString(timeCounter)
        binding.timeTv.text = time
        binding.timeTv.visibility = View.VISIBLE
        binding.timeLeft.visibility = View.GONE
        AppLogger.log("setTimePremium time Connection: $time")
    }

    /**
     * Builds the client config from the selected server, with carriage returns stripped and
     * "client" as its first line, and hands it with country, user and password to OpenVpnApi.
     * vpnStarted is set only when no RemoteException was thrown, so start and prepareVpn can try
     * again.
     */
    private fun startVpn() {
        try {
            var config = "client\n" + AppData.selectedServer?.openvpn?.replace("\r", "")
            OpenVpnApi.startVpn(
                context,
                config,
                AppData.selectedServer?.country,
                AppData.selectedServer?.user,
                AppData.selectedServer?.password,
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
            return
        }
        AppData.vpnStarted = true
    }

    /**
     * When connected, shows the selected server's IP; otherwise the cached public IP. With nothing
     * cached, it observes ConnectivityMonitor's publicIp, preferring IPv4 over IPv6, skipping
     * empty results and rewriting the label only when the address changes. Throws if
     * ConnectivityMonitor has no instance.
     */
    private fun updateIpAddress() {
        var address: String? = myIpNotVpn
        if (AppData.connected) {
            address = AppData.selectedServer?.ip
        }
        AppLogger.log("TEST_ updateIpAddress connected: ${AppData.connected}")
        AppLogger.log("TEST_ updateIpAddress address: $address")
        if (address == null) {
            val ipfy = ConnectivityMonitor.instance
                ?: throw Exception("Ipfy.init() with application context and type must be called to initialize Ipfy")
            ipfy.publicIp.observe(this) { ipData ->
                AppLogger.log("TEST_ Ipfy observe ${ipData?.ipv4} ${ipData?.ipv6}")
                address = ipData?.ipv4 ?: ipData?.ipv6 ?: return@observe
                if (myIpNotVpn?.equals(address, false) != true) {
                    binding.ipAddressTv.text = getString(R.string.your_ip) + " " + address
                    myIpNotVpn = address
                }
            }
        } else {
            binding.ipAddressTv.text = getString(R.string.your_ip) + " " + address
        }
    }

    /**
     * Applies a service state name. CONNECTED, USERPAUSE and DISCONNECTED update AppData and the
     * timer, then refresh the IP. VPN_GENERATE_CONFIG and unknown names return without a refresh,
     * and null is ignored.
     */
    fun updateStatus(status: String?) {
        if (status == null) return

        AppLogger.log("TEST_ updateStatus connectionState: $status")
        when (status) {
            "CONNECTED" -> {
                // A connection that completes while the reward sheet is open is stopped, so no
                // tunnel runs before the reward.
                if (adDialog?.isShowing == true) {
                    AppData.stopVpn()
                    return
                }
                AppData.connected()
                timerConnectionControl()
                val context: Activity = requireActivity()
                // Logs the "af_vpn success" analytics event; the holder's instance is
                // force-unwrapped here too.
                Log.d("appsFlyer", "appsFlyerLib startTrial")
                val params: MutableMap<String, Any?> = HashMap()

                val appsFlyerLib = AppsFlyerHolder.appsFlyerLib!!
                appsFlyerLib.logEvent(
                    context,
                    "af_vpn success",
                    params,
                    LogEventListenerAnnotated(
                    )
                )
                binding.statusTv.visibility = View.VISIBLE
                binding.timeTv.visibility = View.VISIBLE
                timeLeftVisible()
                binding.earthGifView.visibility = View.VISIBLE
                binding.downloadedTv.alpha = 1f
                binding.uploadedTv.alpha = 1f
                // Keeps the switch in step with a connection that the service reports.
                binding.mainSwitch.isChecked = true
            }
            "USERPAUSE" -> {
                AppData.userpause(context)
                timerConnectionControl()
            }
            "VPN_GENERATE_CONFIG" -> {
                AppLogger.log("updateStatus VPN_GENERATE_CONFIG isConnectRewardAd: ${AppData.isConnectRewardAd}")
                return
            }
            "DISCONNECTED" -> {
                // Resets the service status to its default and clears the screen, which also
                // unchecks the switch.
                AppData.disconnected(context)
                timerConnectionControl()
                OpenVPNService.setDefaultStatus()
                clearPreviousData()
            }
            else -> return
        }

        updateIpAddress()
    }

    /**
     * Returns false without doing anything when a tunnel is already started. Otherwise it shows
     * the active visuals and asks prepareVpn to start. True means a start was requested, not that
     * the tunnel is connected.
     */
    internal fun start(): Boolean {
        if (AppData.vpnStarted) return false

        binding.downloadedTv.alpha = 1f
        binding.uploadedTv.alpha = 1f
        binding.earthGifView.visibility = View.VISIBLE
        prepareVpn()
        return true
    }

    /**
     * Returns the screen to its idle look and empties the shared sample lists, so the charts start
     * over in the next session. The time label is kept once a reward ad has been used. Unchecking
     * the switch re-enters its listener, which calls stopSwitch.
     */
    private fun clearPreviousData() {
        downloaded.clear()
        uploaded.clear()
        binding.downloadedTv.text = requireContext().getString(R.string.downloaded_example)
        binding.uploadedTv.text = requireContext().getString(R.string.uploaded_example)
        binding.statusTv.visibility = View.INVISIBLE
        if (!AppData.isUsedRewardAd) {
            binding.timeLeft.visibility = View.GONE
            binding.timeTv.visibility = View.INVISIBLE
            binding.timeTv.text = ""
        }

        binding.mainSwitch.isChecked = false
        updateMainSwitch(false)

        binding.earthGifView.visibility = View.INVISIBLE
        binding.downloadedChart.visibility = View.INVISIBLE
        binding.uploadedChart.visibility = View.INVISIBLE
        binding.downloadedTv.alpha = 0.2f
        binding.uploadedTv.alpha = 0.2f
        downloadSpeed = "0.0"
        binding.speedTv.text = downloadSpeed

        // When a reward session stopped the tunnel, the one-shot flag is cleared and the label
        // shows zero time.
        if (AppData.isStopVpnFromRewardAd) {
            AppData.isStopVpnFromRewardAd = false

            binding.timeLeft.setVisibility(View.VISIBLE)
            binding.timeTv.visibility = View.VISIBLE
            binding.timeTv.text = UiUtils.timeToString(0)
        }
    }

    /**
     * Parses "<number> <unit>" into bytes per second for the charts, using 1024 multipliers. The
     * unit check ignores case, so "MB/s" matches. Examples: "1.5 kB/s" gives 1536.0 and "2 MB/s"
     * gives 2097152.0; any other unit leaves the number unchanged.
     */
    private fun formatSpeedToBytesPerSecond(speedString: String): Float {
        var speedValue = speedString.split(" ").first().toFloat()
        val speedUnit = speedString.split(" ").last().trim()
        if (speedUnit.equals("kB/s", true)) {
            speedValue *= 1024
        }
        if (speedUnit.equals("mB/s", true)) {
            speedValue *= 1024 * 1024
        }
        return speedValue
    }

    /**
     * Charts are bare sparklines: no axes, legend, description or touch handling.
     */
    private fun initChart(lineChart: LineChart) {
        lineChart.getAxisRight().setEnabled(false)
        lineChart.getAxisLeft().setEnabled(false)
        lineChart.getXAxis().setEnabled(false)

        // hide the legend
        lineChart.getLegend().setEnabled(false)

        // hide the label
        lineChart.getDescription().setEnabled(false)

        lineChart.setTouchEnabled(false)
        lineChart.setDragEnabled(false)
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
    }

    /**
     * Draws the last 10 samples at x 0 to 9 as a bezier line, plus a second one-point set that
     * marks the newest value with a circle. The chart stays hidden below 3 samples, and with none
     * nothing is drawn. Example: 14 samples use list indices 4 to 13.
     */
    private fun updateChartData(lineChart: LineChart, dataset: MutableList<Float>, colorRes: Int) {
        lineChart.visibility = if (dataset.size >= 3) View.VISIBLE else View.INVISIBLE
        if (dataset.isEmpty()) return
        val visibleValues =
            dataset.subList(
                Integer.max(
                    0,
                    dataset.size - 10
                ), dataset.size
            )
        val dataEntries = ArrayList<Entry>()
        visibleValues.forEachIndexed { index, noteEntry ->
            dataEntries.add(
                Entry(index.toFloat(), noteEntry)
            )
        }

        val chartDataSet = LineDataSet(
            dataEntries.subList(0, dataEntries.size),
            ""
        )
        chartDataSet.setDrawCircles(false)
        chartDataSet.setLineWidth(3f)
        chartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        chartDataSet.setColor(requireContext().getColor(colorRes))

        // the second set draws only the latest point as a circle
        val chartDataSet2 = LineDataSet(
            listOf(dataEntries.last()),
            ""
        )
        chartDataSet2.setDrawCircles(true)
        chartDataSet2.setCircleRadius(6f)
        chartDataSet2.setCircleHoleRadius(3.5f)
        chartDataSet2.setCircleHoleColor(requireContext().getColor(R.color.chart_circle_hole_color))
        chartDataSet2.setCircleColor(requireContext().getColor(R.color.white))
        chartDataSet2.setLineWidth(3f)
        chartDataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        chartDataSet2.setColor(requireContext().getColor(colorRes))


        // setting line chart data set
        val dataset = LineData(chartDataSet, chartDataSet2)
        // Value labels are turned off for both sets.
        dataset.setDrawValues(false)
        chartDataSet.setHighlightEnabled(false)
        lineChart.setData(dataset)
        lineChart.invalidate()
    }

    /**
     * Adds one sample per broadcast to each shared list, then redraws both charts.
     */
    private fun updateCharts(byteIn: String, byteOut: String) {

        downloaded.add(formatSpeedToBytesPerSecond(byteIn))
        uploaded.add(formatSpeedToBytesPerSecond(byteOut))

        updateChartData(binding.downloadedChart, downloaded, R.color.downloaded)
        updateChartData(binding.uploadedChart, uploaded, R.color.uploaded)
    }

    /**
     * Checked shows the checked track, offTv and the left arrows; unchecked shows the plain track,
     * onTv and the right arrows.
     */
    private fun updateMainSwitch(isChecked: Boolean) {
        val switchTrackDrawableId =
            if (isChecked) R.drawable.ic_checked_track else R.drawable.ic_track
        binding
            .switchTrackView
            .setBackgroundResource(switchTrackDrawableId)
        binding
            .offTv
            .visibility = if (isChecked) View.VISIBLE else View.GONE
        binding
            .arrowsLeftView.visibility =
            if (isChecked) View.VISIBLE else View.GONE
        binding
            .arrowsRightView
            .visibility = if (!isChecked) View.VISIBLE else View.GONE
        binding
            .onTv
            .visibility = if (isChecked) View.GONE else View.VISIBLE
    }

    /**
     * Splits each byte string at "-". The part before the first dash, trimmed and with its first
     * character dropped, is the total; the part after the last dash is the speed. Commas become
     * dots so the numbers parse. Example: "x12,5 MB - 3,0 kB/s" gives total "12.5 MB" and speed
     * "3.0 kB/s".
     */
    private fun updateBytesData(byteIn: String, byteOut: String) {
        // Both strings empty apart from dashes and spaces means no data, as with the receiver's
        // placeholders.
        if (byteIn.split("-").joinToString("").trim().isEmpty() &&
            byteOut.split("-").joinToString("").trim().isEmpty()
        ) {
            return
        }

        Log.d("tagg", "$byteIn      &&      $byteOut")

        val downloadData = byteIn.split("-").first().trim().substring(1).replace(",", ".")
        val downloadSpeed = byteIn.split("-").last().trim().replace(",", ".")
        val uploadData = byteOut.split("-").first().trim().substring(1).replace(",", ".")
        val uploadSpeed = byteOut.split("-").last().trim().replace(",", ".")

        updateSpeed(downloadSpeed)
        updateCharts(downloadSpeed, uploadSpeed)

        binding.downloadedTv.text = "${getString(R.string.downloaded)}\n$downloadData"
        binding.uploadedTv.text = "${getString(R.string.uploaded)}\n$uploadData"

        binding.downloadedTv.alpha = 1f
        binding.uploadedTv.alpha = 1f
    }

    /**
     * Converts the speed to kB/s (B/s divided by 1024, MB/s multiplied by 1024), multiplies by 8
     * and formats it with one decimal in the default locale. Examples: "2 kB/s" shows 16.0 and
     * "512 B/s" shows 4.0. The text is stored in the shared downloadSpeed, which initView
     * restores.
     */
    private fun updateSpeed(speed: String) {
        var speedValue = speed.split(" ").first().toDouble()
        val speedUnit = speed.split(" ").last().trim()
        if (speedUnit.equals("B/s", true)) {
            speedValue /= 1024
        }
        if (speedUnit.equals("mB/s", true)) {
            speedValue *= 1024
        }

        speedValue *= 8
        downloadSpeed = String.format("%.1f", speedValue)
        binding.speedTv.text = downloadSpeed
    }

    /**
     * True when the system reports an active network that is connected or connecting.
     */
    private fun netCheck(
        context: Context
    ): Boolean {
        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()

        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
    }

    /**
     * With no network, shows a toast and resets the screen. VpnService.prepare returns an Intent
     * when the user must still approve this app as the VPN; launcherPrepareVpn then starts the
     * tunnel on approval. A null Intent means consent is already given, so startVpn runs at once.
     */
    private fun prepareVpn() {
        if (AppData.vpnStarted) return
        if (netCheck(requireContext())) {
            val intent: Intent? = VpnService.prepare(requireContext())
            if (intent != null) {
                launcherPrepareVpn.launch(intent)
            } else startVpn()
        } else {
            Toast.makeText(requireContext(), requireContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            clearPreviousData()
        }
    }

    /**
     * Stops only a started tunnel; otherwise an uncheck changes nothing, which lets
     * clearPreviousData uncheck the switch without stopping anything.
     */
    private fun stopSwitch() {

        if (!AppData.vpnStarted) return

        clearPreviousData()
        AppData.stopVpn()
    }

    /**
     * The reward is marked as used only when start actually requested a connection.
     */
    private fun startRewardAd() {
        if (!start()) return
        AppData.isUsedRewardAd = true
    }

    /**
     * isPurchased stores the purchase state and the newest purchase's token, unlocks the switch
     * and updates the premium button. It then loads servers on the IO dispatcher and calls setUi
     * on Main. A failed billing setup is reported as not purchased with an empty list, so the
     * screen still initializes.
     */
    fun initBillingClient() {
        billingManagerV6 = BillingManager.getInstance(object : BillingManager.BillingListener {
            override fun isPurchased(isPurchased: Boolean, purchasesList: MutableList<Purchase>) {
                AppLogger.log("TEST_ isPurchased: $isPurchased")
                AppData.isPurchased = isPurchased
                val purchaseToken =
                    if (purchasesList.isNotEmpty()) purchasesList[purchasesList.size - 1].b() else null
                // The token is logged only as "<hidden>" or null.
                AppLogger.log("TAG_BillingManager getPurchaseToken purchaseToken: ${if (purchaseToken != null) "<hidden>" else null}")
                AppData.purchaseToken = purchaseToken
                AppLogger.log("TEST_ purchaseToken: ${if (AppData.purchaseToken != null) "<hidden>" else null}")
                billingIsInitialized = true
                binding
                    .premiumBtn.visibility =
                    if (AppData.isPurchased) View.INVISIBLE else View.VISIBLE
                try {
                    lifecycleScope.launch(Dispatchers.IO) {
                        AppData.loadServers(context!!)

                        withContext(Dispatchers.Main) {
                            setUi()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFreeTrialAvailable(isFreeTrialAvailable: Boolean) {}

            override fun onPurchaseHistory(history: MutableList<Purchase>?) {}
            override fun onPurchase(
                purchase: Purchase?,
                isFreeTrialAvailable: Boolean
            ) {
            }

            override fun onSkuDetailsAvailable(hasSkuDetails: Boolean) {}
            override fun onBillingSetupFinished(status: Boolean) {
                AppLogger.log("TEST_ onBillingSetupFinished status: $status")
                if (!status) isPurchased(false, ArrayList())
            }

            override fun onBillingServiceDisconnected() {}
        })
        billingManagerV6?.connect(requireContext())
    }

    /**
     * Hidden when no server is selected; the flag drawable falls back to the name "us" when the
     * server has no image. Non-buyers have the speed label hidden; buyers see the high-speed label
     * and no reward icon.
     */
    private fun initServerView() {
        binding.serverView.root.visibility =
            if (AppData.selectedServer == null) View.INVISIBLE else View.VISIBLE
        binding.serverView.flagView.setImageDrawable(
            DrawableUtils.getDrawableByName(
                requireContext(),
                AppData.selectedServer?.image ?: "us"
            )
        )
        binding.serverView.countryView.text = AppData.selectedServer?.country
        if (!AppData.isPurchased) {
            binding.serverView.speedTv.visibility = View.GONE
            binding.serverView.speedTv.text = getString(R.string.limited_speed)
        } else {
            binding.serverView.speedTv.visibility = View.VISIBLE
            binding.serverView.speedTv.text = getString(R.string.high_speed)
            binding.serverView.imgRewarded.visibility = View.GONE
        }
        if (AppData.isPurchased) {
            binding.serverView.imgRewarded.visibility = View.GONE
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission from Android 13 (TIRAMISU) on; on earlier
     * versions no request is made. The request code is 0.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // request the permission
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS
                ),
                0
            )
        }
    }

    /**
     * Static state shared by all instances and kept across fragment recreation.
     */
    companion object {
        /**
         * Asks setUi to connect on its next run; setUi resets it.
         */
        public var startVPNAfterLaunch = false
        /**
         * Bytes-per-second samples, appended once per broadcast and emptied by clearPreviousData.
         */
        private val downloaded: MutableList<Float> = ArrayList()
        private val uploaded: MutableList<Float> = ArrayList()
        /**
         * Last shown speed text, restored by initView.
         */
        private var downloadSpeed: String = "0.0"

        /** RESULT_OK reapplies the state through setUi; launcherStartActivity's callback runs this. */
        @JvmStatic
        fun onStartActivityResult(fragment: MainFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.setUi()
            }
        }
    }
}
