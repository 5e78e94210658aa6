/*
 * Shows an unlock dialog that offers two ways to reach a locked item: watching a rewarded video
 * ad, or opening InApp_Activity to make a purchase. The static display and catdisplay factories
 * each create and show a new instance. They then store the item position, list, origin flag and
 * RewardAdSuccess callback in static fields, which the reward handler later reads from whichever
 * instance is live. A rewarded ad starts loading on attach, and again on resume when none is held.
 * The watch button waits 4.5 seconds and shows the ad if it has loaded; on reward, it dismisses
 * the dialog and passes the stored position to the callback 1.5 seconds later.
 */
package com.dalridex.freetones.ui.alldialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalridex.freetones.R;
import com.dalridex.freetones.iap.InApp_Activity;
import com.dalridex.freetones.interfaces.RewardAdSuccess;
import com.dalridex.freetones.services.models.CategoryItems;
import com.dalridex.freetones.services.models.DataItem;

import java.util.List;

public class UnlockDialogs extends DialogFragment
{
    /**
     * Tag under which both factories add the dialog to the FragmentManager.
     */
    public static final String TAG = "unlock_dialog";

    private AdRequest adRequest;
    private RewardedAd mRewardedAd;
    /**
     * Ad unit id passed to every RewardedAd.load call in this class.
     */
    private String adId = "ca-app-pub-0000000000000000/0000000000";
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences sharedPreferences;
    /**
     * These static fields are shared by all instances, so each display or catdisplay call
     * overwrites the earlier values; display never clears mCatDataItemList and catdisplay never
     * clears mFullDataItemList, so a list from an earlier call can stay set.
     */
    private static List<DataItem> mFullDataItemList;
    private static List<CategoryItems> mCatDataItemList;
    private static int mPosition;

    private static boolean isFromFragment;
    private View dialogView;
    private Dialog dialog;
    private ImageView close;
    private Button btn_watch_video, btn_unlock_all;
    /**
     * Holds the most recently created instance; the reward handler only checks it for null before
     * dismissing.
     */
    private static UnlockDialogs unlockDialog;
    private static RewardAdSuccess mRewardAdSuccess;

    public static RewardAdSuccess getmRewardAdSuccess() {
        return mRewardAdSuccess;
    }

    /**
     * show() commits the fragment transaction asynchronously, so the static fields assigned right
     * after it are already set when the dialog's lifecycle methods and click handlers run.
     */
    public static UnlockDialogs display(FragmentManager fragmentManager,List<DataItem> list, int pos, boolean fromFragment, RewardAdSuccess rewardAdSuccess) {
        unlockDialog = new UnlockDialogs();
        unlockDialog.show(fragmentManager, TAG);
        mPosition = pos;
        mFullDataItemList=list;
        isFromFragment=fromFragment;
        mRewardAdSuccess=rewardAdSuccess;
        return unlockDialog;
    }

    /**
     * Same sequence as display, but the list goes into mCatDataItemList, which the reward handler
     * tests when isFromFragment is true.
     */
    public static UnlockDialogs catdisplay(FragmentManager fragmentManager, List<CategoryItems> list, int pos, boolean fromFragment, RewardAdSuccess rewardAdSuccess) {
        unlockDialog = new UnlockDialogs();
        unlockDialog.show(fragmentManager, TAG);
        mPosition = pos;
        mCatDataItemList=list;
        isFromFragment=fromFragment;
        mRewardAdSuccess=rewardAdSuccess;
        return unlockDialog;
    }

    public UnlockDialogs(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request is built before the load because LoadNewReqarded passes this field to
        // RewardedAd.load.
        adRequest = new AdRequest.Builder().build();
        LoadNewReqarded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be applied in onCreate, before the dialog window is created, for the
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_UnlockDialog);
    }

    // Loads a rewarded ad, retrying whenever loading fails
    private void LoadNewReqarded()
    {
        // requireActivity would throw once the fragment is detached, so this check guards the
        // load; it is also what ends the immediate retry chain from onAdFailedToLoad after
        // detachment.
        if (isAdded()) {
            RewardedAd.load(requireActivity(), adId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A null mRewardedAd is what the watch button and onResume test to
                            // decide that no ad is ready; retries run with no delay.
                            mRewardedAd = null;
                            LoadNewReqarded();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watch handler sets mRewardedAd to null after showing an ad, so returning from the ad
        // triggers a fresh load here.
        if (mRewardedAd == null) {
            LoadNewReqarded();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here because the dialog has been created by onStart; the window
        // wraps the inflated layout and gets a transparent background, so only the layout's own
        // drawing shows.
        dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);

            if (dialog != null && getDialog().getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Same "mypref" file that the category fragment reads its isPurchased flag from.
        sharedPreferences = requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        dialogView = inflater.inflate(R.layout.activity_premium, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        // Both branches call initDialogData; any exception while wiring the views becomes a toast,
        // and the inflated view is still returned.
        try {
            if (mFullDataItemList!=null && mFullDataItemList.size()>0){
                initDialogData(dialogView);
            }
            else
                {
                initDialogData(dialogView);
            }
        } catch (Exception e)
        {
            Toast.makeText(requireActivity(), getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
        return dialogView;
    }

    private void initDialogData(View view) {

        close = view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is the field set in onStart, which has run before any click can reach
                // this handler.
                dialog.dismiss();
            }
        });

        btn_watch_video = view.findViewById(R.id.watch);
        btn_unlock_all = view.findViewById(R.id.pay);

        btn_watch_video.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The progress dialog cannot be cancelled by touch or back, so the user waits out
                // the fixed delay below.
                final ProgressDialog progressDialog = new ProgressDialog(requireActivity());
                progressDialog.setMessage("Ad Loading...");
                progressDialog.setTitle("Please Wait");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The activity is captured at click time and reused when the delayed show or toast
                // runs, as the fragment may be detached by then.
                final Activity activityContext = requireActivity();
                // After a fixed 4500 ms, the ad is shown only if a load has completed by then;
                // otherwise a toast asks the user to try again, and no further wait is made.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        if (mRewardedAd != null) {
                            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener()
                            {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                                {
                                    // After the reward is earned, 1500 ms pass before the dialog
                                    // is dismissed and the callback fires.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {

                                            try
                                            {
                                                if (unlockDialog != null)
                                                {
                                                    // dismissAllowingStateLoss is used because this runs
                                                    // from a delayed callback, possibly after the
                                                    // activity has saved its state, where a plain
                                                    // dismiss would throw.
                                                    dismissAllowingStateLoss();
                                                }
                                                // The callback gets mPosition in every branch but
                                                // one: when the dialog came from a fragment and
                                                // mCatDataItemList is set but empty, nothing is
                                                // called.
                                                if (isFromFragment)
                                                {
                                                    if (mCatDataItemList!=null){
                                                        if (mCatDataItemList.size()>0){
                                                            getmRewardAdSuccess().onAdrewardSuccess(mPosition);
                                                        }
                                                    }
                                                    else {
                                                        getmRewardAdSuccess().onAdrewardSuccess(mPosition);
                                                    }
                                                }
                                                else
                                                    {
                                                    getmRewardAdSuccess().onAdrewardSuccess(mPosition);
                                                }
                                            } catch (Exception e) {
                                                // Exceptions here, such as from a null callback, are
                                                // only printed, so the user sees no error.
                                                e.printStackTrace();
                                            }

                                        }
                                    }, 1500);
                                }
                            });
                            // An ad shows once: it is dropped, and onResume loads the next when the
                            // dialog is back in front.
                            mRewardedAd = null;
                        } else {
                            Toast.makeText(activityContext, "Failed to load Rewarded Video! Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 4500);
            }
        });
        btn_unlock_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the purchase screen is started through this
                // fragment with request code 90.
                dismiss();
                startActivityForResult(new Intent(requireActivity(), InApp_Activity.class), 90);
            }
        });
    }
}
