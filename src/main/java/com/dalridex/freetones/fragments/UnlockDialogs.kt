/*
 * Shows a dialog offering to unlock one item, either by watching a rewarded ad or by opening the
 * in-app purchase screen. Attaching the fragment starts loading a rewarded ad, and every load
 * failure starts another load. Tapping the watch button waits 4.5 seconds behind a progress
 * dialog, then shows the ad if one is loaded. When the reward is earned, the stored position is
 * passed to the RewardAdSuccess listener. The ad is then cleared and a new one is loaded.
 * catdisplay must be used to open the dialog, because it supplies the position, list and listener
 * that the reward callback reads.
 */
package com.dalridex.freetones.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.iap.InApp_Activity
import com.dalridex.freetones.interfaces.RewardAdSuccess
import com.dalridex.freetones.models.CategoriesItem
import com.dalridex.freetones.models.DataItem

class UnlockDialogs : DialogFragment() {

    private var dialogView: View? = null

    private var close: ImageView? = null
    /**
     * Set from getDialog() in onStart, so it stays null until the dialog has started. The close
     * button, the unlock button and dialogclose all dismiss through it.
     */
    private var dialogs: Dialog? = null
    private var adRequest: AdRequest? = null
    /**
     * Holds at most one loaded ad. Null means no ad is ready. It is cleared as soon as an ad is
     * shown, so each loaded ad is shown only once.
     */
    var mRewardedAd: RewardedAd? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    val mFullDataItemList: List<DataItem>? = null
    var mCatDataItemList: List<CategoriesItem>? = null
    var isFromFragment = false
    /**
     * Taken from catdisplay and handed back unchanged to onAdrewardSuccess. It is never used to
     * index the list here.
     */
    var mPosition = 0
    private var sharedPreferences: SharedPreferences? = null
    private val adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    val TAG = "unlock_dialog"
    var mRewardAdSuccess: RewardAdSuccess? = null

    /**
     * Calls show() before setting the fields. That order works because the fields are read only
     * later, in the reward callback after the user taps. Returns this so the caller can keep a
     * handle, for example to call dialogclose.
     */
    fun catdisplay(
        manager: FragmentManager,
        mDataItemList: ArrayList<CategoriesItem>,
        position: Int,
        isFragment: Boolean,
        rewardAdSuccess: RewardAdSuccess
    ): UnlockDialogs {
        show(
            manager,
            TAG
        )
        mPosition = position
        mCatDataItemList = mDataItemList
        isFromFragment = isFragment
        mRewardAdSuccess = rewardAdSuccess
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be built before the load call below, which dereferences adRequest with !!.
        adRequest = AdRequest.Builder().build()
        LoadNewReqarded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_App_MaterialAlertDialog)
    }

    /**
     * Does nothing once the fragment is no longer added. A successful load stores the ad in
     * mRewardedAd. A failed load calls this method again right away, so loading repeats until one
     * succeeds or the fragment is removed.
     */
    private fun LoadNewReqarded() {
        if (isAdded) {
            RewardedAd.load(requireActivity(), adId,
                adRequest!!, object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        mRewardedAd = rewardedAd
                        val responseInfo = rewardedAd.responseInfo
                        val mediationAdapterClassName = responseInfo.mediationAdapterClassName
                        // Each paid impression logs a paid_ad_impression event. For example, an
                        // impression worth 0.0125 in the ad's currency arrives as 12500 micros,
                        // and that whole number is logged. mFirebaseAnalytics is set in
                        // onCreateView, so this listener relies on the view having been created
                        // before the ad earns revenue.
                        mRewardedAd!!.setOnPaidEventListener { adValue: AdValue ->
                            val bundle = Bundle()
                            bundle.putLong("valuemicros", adValue.valueMicros)
                            bundle.putString("currency", adValue.currencyCode)
                            bundle.putInt("precision", adValue.precisionType)
                            bundle.putString("adunitid", adId)
                            bundle.putString("network", mediationAdapterClassName)
                            mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
                        }
                    }

                    // Drops any stale ad so the watch button finds null and shows the failure
                    // toast until a new load succeeds.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        mRewardedAd = null
                        LoadNewReqarded()
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        this.dialogs = getDialog()
        if (this.dialogs != null) {
            val width = RelativeLayout.LayoutParams.WRAP_CONTENT
            val height = RelativeLayout.LayoutParams.WRAP_CONTENT
            // Sizes the window to its content and clears the window background, so only the
            // inflated layout is visible.
            dialogs!!.window!!.setLayout(width, height)
            if (this.dialogs!!.window != null) {
                dialogs!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = requireActivity().getSharedPreferences("mypref", 0)
        dialogView = inflater.inflate(R.layout.dialog_premium, container, false)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        // initDialogData runs whether mFullDataItemList is null, empty or filled. Any exception
        // while wiring the view shows a generic error toast instead of crashing, and the inflated
        // view is still returned.
        try {
            if (isAdded) {
                if (mFullDataItemList != null) {
                    if (mFullDataItemList.isNotEmpty()) {
                        initDialogData(dialogView!!)
                    } else {
                        initDialogData(dialogView!!)
                    }
                } else {
                    initDialogData(dialogView!!)
                }
            }
        } catch (ex: Exception) {
            Toast.makeText(
                requireActivity(),
                resources.getString(R.string.something_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
        return dialogView as View
    }

    /**
     * Wires the three buttons of the inflated layout. The dialog field used by the close listener
     * is only filled in onStart, which runs before the user can tap.
     */
    private fun initDialogData(dialogView: View) {
        close = dialogView.findViewById(R.id.close)
        close?.setOnClickListener { dialogs!!.dismiss() }
        val btnPlay = dialogView.findViewById<Button>(R.id.btn_watch_video)
        btnPlay.setOnClickListener { v: View? ->
            val dialog = ProgressDialog(requireActivity())
            dialog.setMessage("Ad Loading...")
            dialog.setTitle("Please Wait")
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            // Wait a moment so the rewarded ad has a chance to finish loading
            Handler(Looper.getMainLooper()).postDelayed({
                // After the fixed 4500 ms wait, a fragment that has been removed is skipped
                // completely, so no ad is shown and no toast appears.
                if (isAdded) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                        Log.d("DATA", "$isFromFragment::$mPosition")
                    }

                    if (mRewardedAd != null) {
                        mRewardedAd!!.show(requireActivity(),
                            object : OnUserEarnedRewardListener {
                                override fun onUserEarnedReward(rewardItem: RewardItem) {
                                    try {
                                        // The listener is called in every case but one. For
                                        // example, with isFromFragment true and an empty list,
                                        // size is 0 and nothing is reported. With a null list, or
                                        // with isFromFragment false, the position is reported.
                                        // Exceptions thrown by the listener are caught and
                                        // printed.
                                        if (isFromFragment) {
                                            if (mCatDataItemList != null) {
                                                val integer = mCatDataItemList?.size
                                                if (integer!! > 0) {
                                                    if (mRewardAdSuccess != null) {
                                                        mRewardAdSuccess!!.onAdrewardSuccess(
                                                            mPosition
                                                        )
                                                    }
                                                }
                                            } else {
                                                if (mRewardAdSuccess != null) {
                                                    mRewardAdSuccess!!.onAdrewardSuccess(mPosition)
                                                }
                                            }
                                        } else {
                                            if (mRewardAdSuccess != null) {
                                                mRewardAdSuccess!!.onAdrewardSuccess(mPosition)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                        // A rewarded ad shows only once: the next tap waits for a fresh one.
                        mRewardedAd = null
                        LoadNewReqarded()
                    } else {
                        // Reached when no ad finished loading within the 4.5-second wait. The user
                        // sees the failure toast and can tap again.
                        if (isAdded) {
                            Toast.makeText(
                                requireActivity(),
                                resources.getString(R.string.reward_ad_fail),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }, 4500)
        }
        val btnSkip = dialogView.findViewById<Button>(R.id.btn_unlock)
        // Closes this dialog and opens InApp_Activity. The activity is started even when the
        // fragment is no longer added.
        btnSkip.setOnClickListener { v1: View? ->
            if (isAdded) {
                if(isAdded) {
                    dialogs!!.dismiss()
                }
            }

            val i = Intent(requireActivity(), InApp_Activity::class.java)
            startActivity(i)
        }
    }

    /**
     * Lets the caller close the dialog. Nothing happens if the fragment is not added.
     */
    fun dialogclose() {
        if (isAdded) {
            dialogs!!.dismiss()
        }
    }
}
