/*
 * Singleton bridge between the OpenMediation SDK and the host engine for banner, native and splash
 * ads, plus the subclass hooks for the interstitial, interstitial-page and rewarded events
 * declared in BaseAdsEvent. Most lifecycle callbacks become a short string sent through
 * AdsCallbackCenter.sendMessageToEngine, often also passed to mAdsStateChangeListener. When
 * AppUtils.checkEventId() allows it, they are also logged through Analytics or ThinkingManager.
 * initAds must run first: it registers this object for SDK impression data and creates
 * mAdImpressionData, which onImpression fills per ad type and sendUnityAdImpressionData reports
 * later at points such as close, completion, dismissal or native show. View work runs on the
 * activity's UI thread or is posted to the main looper; native ads load into a hidden container
 * until showNativeAd places them, and splash ads load through loadSplash and appear only after
 * showSplash.
 */
package com.priletec.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.ImpressionDataListener;
import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.banner.BannerAd;
import com.openmediation.sdk.banner.BannerAdListener;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.core.imp.splash.SplashAdManager;
import com.openmediation.sdk.nativead.AdInfo;
import com.openmediation.sdk.nativead.NativeAd;
import com.openmediation.sdk.nativead.NativeAdHelper;
import com.openmediation.sdk.nativead.NativeAdListener;
import com.openmediation.sdk.splash.SplashAd;
import com.openmediation.sdk.splash.SplashAdListener;
import com.openmediation.sdk.utils.DensityUtil;
import com.openmediation.sdk.utils.KKSplashUtil;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives splash callbacks as a SplashAdListener and revenue data as an ImpressionDataListener;
 * the placement ids, tokens, listener and log helper it uses come from BaseAdsEvent.
 */
public class AdsManager extends BaseAdsEvent implements SplashAdListener, ImpressionDataListener {
    /**
     * Created lazily by instance() on first use and kept for the life of the process.
     */
    private static AdsManager instance;
    private BannerAd bannerAd;
    /**
     * Set true by the native onAdReady callback; set false on load failure, on close and by
     * hideNative. hasNative reads it together with mNativeContainer.
     */
    boolean nativeLoaded = false;
    /**
     * Full-width, wrap-height frame built once by the first showBanner(Activity, boolean) call and
     * detached and re-added to the activity on each later call.
     */
    private ViewGroup bannerContainer;
    /**
     * The native ad currently owned here; it is destroyed before a new one replaces it and when
     * hideNative runs.
     */
    private NativeAd mNativeAd;
    /**
     * Holder for the splash ad, assigned in requestSplash; showSplash does nothing while it is
     * null, and failure or dismissal empties it.
     */
    private FrameLayout splashContainer;
    /**
     * Native holder, either built by loadNativeAd(Activity, double, double) or supplied by the
     * caller of the four-argument overload, which overwrites it.
     */
    private ViewGroup mNativeContainer;
    /**
     * Ad view from the last successful native load; showNativeAd does nothing while it is null,
     * and failure or close clears it.
     */
    private View mNativeAdView;
    /**
     * Logo view from the most recently inflated splash layout; loadSplash uses it to find and
     * remove the previous layout before adding a new one.
     */
    private ImageView splashImage;
    /**
     * Wall-clock milliseconds when requestSplash began, stored as a double so onSplashAdLoad can
     * compute the load time in seconds.
     */
    private double startRequestSplashTime;

    /**
     * Only stored and returned by the two accessors below; nothing else in this class reads it.
     */
    private String mRealCountry;

    String getRealCountry() {
        return mRealCountry;
    }

    void setRealCountry(String realCountry) {
        this.mRealCountry = realCountry;
    }

    /**
     * Lazy accessor: the first call creates the instance and every later call returns that same
     * object.
     */
    static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * This method and the two below only forward to Analytics.instance() and add no state or
     * checks of their own.
     */
    public void setTrackingEvent(String eventName) {
        Analytics.instance().setTrackingEvent(eventName);
    }

    public void logReYunRegister(String accountId) {
        Analytics.instance().logReYunRegister(accountId);
    }

    public void logReYunRevenue(String accountId, String orderId, String value, float pay) {
        Analytics.instance().logReYunRevenue(accountId, orderId, value, pay);
    }

    @Override
    void initAds(Activity activity) {
        // The base initialisation runs before the impression listener is added.
        super.initAds(activity);
        // Registers this object so that onImpression receives per-impression revenue data from the
        // SDK.
        OmAds.addImpressionDataListener(this);

        // Created only once, so repeated initAds calls keep the impression data already collected.
        if(mAdImpressionData == null) {
            mAdImpressionData = new AdImpressionData();
        }
    }

    /**
     * Docks the banner holder at the top or bottom of the activity content, centred horizontally,
     * and then requests a new banner into it.
     */
    protected void showBanner(Activity activity, final boolean top) {

        // The holder is reused across calls, so a banner shown later replaces the earlier one
        // instead of stacking a second frame.
        if (bannerContainer == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(lp);

        }
        // These params place the holder inside the activity content; the holder's own MATCH_PARENT
        // width from the first call is replaced when addContentView applies them.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        if (top) {
            lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        int margin = AppUtils.dip2px(activity, 10.0f);
        // Side and bottom margins are 10 dp converted by AppUtils.dip2px, while the top margin is
        // the raw value 10 in pixels.
        lp2.setMargins(margin, 10, margin, margin);

        // View changes must happen on the UI thread; callers may be on another thread.
        activity.runOnUiThread(() -> {

            // A view may have only one parent, so the holder is detached from any earlier
            // placement before addContentView, which would otherwise throw.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            activity.addContentView(bannerContainer, lp2);
            showBanner(activity, bannerContainer);

        });

    }

    /**
     * Creates and loads a new BannerAd for mBannerId that fills the given holder when ready; any
     * previous banner is destroyed first. With an empty id it only logs and returns.
     */
    void showBanner(Activity activity, ViewGroup bannerContainer) {
        // check banner id
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        //new banner
        BannerAd bannerAd = new BannerAd(activity, mBannerId, new BannerAdListener() {
            @Override
            public void onAdReady(View view) {
                // Reports the load before attaching the view, so the load event is sent even if
                // attaching fails below.
                onBannerLoaded();
                try {
                    // The SDK may hand back a view that is still attached elsewhere; it is
                    // detached so addView does not throw.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (bannerContainer != null) {
                        // Clears the holder first, so it never shows more than one banner.
                        bannerContainer.removeAllViews();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        view.setLayoutParams(lp);
                        bannerContainer.addView(view);
                    }
                } catch (Exception e) {
                    // Any error while attaching is reported as a banner load failure, so
                    // onBannerLoaded and onBannerLoadedFailed can both fire for one load.
                    log("banner" + e.getLocalizedMessage());
                    onBannerLoadedFailed(e.getMessage());
                }

            }

            @Override
            public void onAdFailed(String errMsg) {
                onBannerLoadedFailed(errMsg);

            }

            @Override
            public void onAdClicked() {
                onBannerClick();
            }

            @Override
            public void onAdShowed() {
                onBannerImpression();
            }
        });
        // The old banner is destroyed before the field is replaced; otherwise its reference would
        // be lost while it stayed alive.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        this.bannerAd = bannerAd;
        //load banner ad
        bannerAd.loadAd();

    }

    /**
     * Posts to the main looper so it can be called from any thread; it empties the holder and
     * destroys the banner but leaves the holder attached to the activity.
     */
    void hideBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {

            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        });
    }

    /**
     * Creates, once, an invisible white holder, attaches it to the activity on the UI thread and
     * then loads a native ad into it; x and y are fractions of the screen used later by
     * showNativeAd.
     */
    void loadNativeAd(Activity activity, double x, double y) {

        if (mNativeContainer == null) {
            mNativeContainer = new FrameLayout(activity);
            // Kept invisible while loading, so nothing is seen until showNativeAd makes it
            // visible.
            mNativeContainer.setVisibility(View.INVISIBLE);
            mNativeContainer.setBackgroundColor(Color.WHITE);
        }
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.runOnUiThread(() -> {
            // Detached first so that re-adding the same holder on a later call does not throw.
            if (mNativeContainer.getParent() != null) {
                ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
            }
            activity.addContentView(mNativeContainer, lp2);
            loadNativeAd(activity, mNativeContainer, x, y);
        });
    }

    /**
     * Loads a native ad for mNativeId and keeps its view in mNativeAdView without showing it. The
     * given container becomes mNativeContainer even when the id is empty and nothing is loaded.
     */
    void loadNativeAd(Activity activity, ViewGroup nativeContainer, double x, double y) {
        mNativeContainer = nativeContainer;
        // check native id
        if (TextUtils.isEmpty(mNativeId)) {
            log("native id 不能为空");
            return;
        }
        // Passes the same x and y fractions to the shared NativeAdHelper as width and height
        // ratios before the ad is created.
        NativeAdHelper.instance().setWidthRatio((float) x);
        NativeAdHelper.instance().setHeightRatio((float) y);

        // Any earlier native ad is destroyed so that only one is alive at a time.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        //new native ad
        mNativeAd = new NativeAd(activity, mNativeId, new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                log("native加载成功");
                // Marks the ad as loaded before the view is taken, so hasNative can return true
                // even if taking the view below throws.
                nativeLoaded = true;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_LOADED", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_LOADED");
                try {
                    // The ad view is detached from any parent it has, so showNativeAd can add it
                    // to mNativeContainer later.
                    if (adInfo.getAdView().getParent() != null) {
                        ((ViewGroup) adInfo.getAdView().getParent()).removeView(adInfo.getAdView());
                    }
                    mNativeAdView = adInfo.getAdView();
                } catch (Exception e) {
                    log("native" + e.getLocalizedMessage());
                }

            }

            @Override
            public void onAdFailed(String errMsg) {
                // Clearing both the flag and the view stops showNativeAd from showing a stale view
                // after a failed reload.
                nativeLoaded = false;
                log("native广告加载失败 msg = " + errMsg);
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_FAILED", errMsg);
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_FAILED");
            }

            @Override
            public void onAdClicked() {
                log("native 广告点击");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLICK", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLICK");
            }

            @Override
            public void onNativeAdShowed() {
                log("native 广告展示");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_OPEN", "");
                }

                // Impression data and task events are sent when the native ad shows, not when it
                // closes.
                sendUnityAdImpressionData("Native");
                ThinkingTaskEvent("Native");
                AdsCallbackCenter.sendMessageToEngine("NATIVE_OPEN");
                // Logs only when no token is set; otherwise the show is logged with logAdjustEvent
                // and nativeAdjustToken.
                if (TextUtils.isEmpty(nativeAdjustToken)) {
                    log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
                } else {
                    Analytics.instance().logAdjustEvent(nativeAdjustToken);
                }
            }

            @Override
            public void onNativeAdClosed() {
                log("native 广告关闭");
                // After a close the ad must be loaded again before hasNative is true or
                // showNativeAd has anything to show.
                nativeLoaded = false;
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLOSE", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLOSE");
            }
        });
        //load native ad
        mNativeAd.loadAd();

    }

    /**
     * Shows the loaded native view and moves its holder to a point given as fractions of the
     * screen size. For example, on a 1080 by 2340 screen with x = 0.1 and y = 0.5, setX gets 108
     * and setY gets 1170. Nothing happens if no view has loaded.
     */
    void showNativeAd(Activity activity, double x, double y) {

        if (mNativeAdView != null) {
            activity.runOnUiThread(() -> {

                if (mNativeContainer != null) {
                    mNativeContainer.setVisibility(View.VISIBLE);
                    // The holder is emptied before the view is added, so calling this twice does
                    // not add the same view twice.
                    mNativeContainer.removeAllViews();
                    mNativeContainer.addView(mNativeAdView);
                    int phoneWidth = 0;
                    int phoneHeight = 0;
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            // Real size includes system bars; if the display call throws anything,
                            // the DensityUtil size is used instead.
                            Display display = activity.getDisplay();
                            display.getRealSize(point);
                            // Width is scaled by x right away, while height is scaled by y only
                            // after the branches, so both paths give the same result.
                            phoneWidth = (int) (point.x * x);
                            phoneHeight = point.y;
                        } catch (Throwable e) {
                            phoneWidth = (int) (DensityUtil.getPhoneWidth(activity) * x);
                            phoneHeight = DensityUtil.getPhoneHeight(activity);
                        }
                    } else {
                        phoneWidth = (int) (DensityUtil.getPhoneWidth(activity) * x);
                        phoneHeight = DensityUtil.getPhoneHeight(activity);
                    }
                    phoneHeight = (int) (phoneHeight * y);
                    // The fraction-based coordinates set the holder's left and top edges, not its
                    // centre.
                    mNativeContainer.setX(phoneWidth);
                    mNativeContainer.setY(phoneHeight);

                }

            });

        }
    }

    /**
     * The flag is cleared at once on the calling thread, so hasNative returns false even before
     * the posted view cleanup has run.
     */
    void hideNative() {
        log("销毁native广告");
        nativeLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {

            try {
                if (mNativeContainer != null) {
                    mNativeContainer.setVisibility(View.INVISIBLE);
                    mNativeContainer.removeAllViews();
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            } catch (Exception e) {
                log("native广告销毁异常.....");
                //	销毁的时候需要把sdk和资源全部回收。
                mNativeContainer = null;
                if (mNativeAd != null) {

                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            }

        });

    }

    /**
     * True only when a holder exists and the last load succeeded and has not since failed, closed
     * or been hidden.
     */
    boolean hasNative() {
        log("原生广告是否加载成功" + nativeLoaded);
        return mNativeContainer != null && nativeLoaded;
    }


    /**
     * Each interstitial hook below follows the same pattern: it calls the base hook first, sends
     * the matching string to the engine, and logs a same-named event only when
     * AppUtils.checkEventId() returns true.
     */
    @Override
    public void onInterstitialLoadedFailed(String errMsg) {
        super.onInterstitialLoadedFailed(errMsg);
        log("插屏加载失败 " + errMsg);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject value = new JSONObject();
            try {
                // Android's JSONObject.put with a null value removes the key, so a null errMsg
                // gives an empty object instead of an error.
                value.put("errorCode", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", value);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", null);
        }
    }

    /**
     * Sends INTERSTITIAL_SHOW when a show is triggered, before the SDK reports it as open.
     */
    @Override
    protected void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
        }
    }

    @Override
    protected void onInterstitialOpen() {
        super.onInterstitialOpen();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", null);
        }
    }

    @Override
    protected void onInterstitialClick() {
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
        }
    }

    /**
     * Impression data is reported on close, using the interstitial values that onImpression stored
     * earlier.
     */
    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        sendUnityAdImpressionData("Interstitial");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
        }
    }

    /**
     * The interstitial-page hooks repeat the interstitial pattern with INTERSPAGE_ strings and the
     * IntersPage impression data.
     */
    @Override
    public void onIntersPageLoadedFailed(String errMsg) {
        super.onIntersPageLoadedFailed(errMsg);
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject value = new JSONObject();
            try {
                value.put("errorCode", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_FAILED", value);
        }
    }

    @Override
    public void onIntersPageLoaded() {
        super.onIntersPageLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_LOADED", null);
        }
    }

    @Override
    protected void onIntersPageTrigger() {
        super.onIntersPageTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_SHOW", null);
        }
    }

    @Override
    protected void onIntersPageOpen() {
        super.onIntersPageOpen();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_OPEN", null);
        }
    }

    @Override
    protected void onIntersPageClick() {
        super.onIntersPageClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_CLICK", null);
        }
    }

    /**
     * The IntersPage impression values are sent on close, before the engine message.
     */
    @Override
    public void onIntersPageClose() {
        super.onIntersPageClose();
        sendUnityAdImpressionData("IntersPage");
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_CLOSE", null);
        }
    }

    /**
     * Reward hooks use the same base-call, engine-message and conditional-log pattern with REWARD_
     * strings.
     */
    @Override
    protected void onRewardVideoLoadedFailed(String errMsg) {
        super.onRewardVideoLoadedFailed(errMsg);
        log("激励加载失败" + errMsg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject value = new JSONObject();
            try {
                value.put("errorCode", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_FAILED", value);
        }
    }

    @Override
    protected void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_LOADED", null);
        }
    }

    /**
     * Sends REWARD_SHOW when a play is triggered; REWARD_OPEN follows later when the SDK reports
     * the video as open.
     */
    @Override
    protected void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
        }
    }

    @Override
    protected void onRewardVideoOpen() {
        super.onRewardVideoOpen();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_OPEN", null);
        }
    }


    @Override
    protected void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
        }
    }


    @Override
    protected void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
        }
    }

    /**
     * Completion, not close, is where rewarded impression data is reported.
     */
    @Override
    protected void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        sendUnityAdImpressionData("Rewarded");
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_COMPLETE", null);
        }
        // Unlike the event log above, this user counter increase by 1 is not gated by
        // AppUtils.checkEventId(), so it runs on every completion.
        JSONObject value = new JSONObject();
        try {
            value.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(value);
    }

    /**
     * A play failure is reported separately from a load failure, as REWARD_PLAY_ERROR.
     */
    @Override
    protected void onRewardVideoPlayFailed(String errMsg) {
        super.onRewardVideoPlayFailed(errMsg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        if (AppUtils.checkEventId()) {
            JSONObject value = new JSONObject();
            try {
                value.put("errorCode", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_PLAY_ERROR", value);
        }
    }

    /**
     * Inflates the splash layout over the activity content on the UI thread and starts a splash
     * request into its sp_container frame; isHide decides whether the logo is made visible. With
     * an empty splash id nothing is added.
     */
    void loadSplash(Activity activity, boolean isHide) {
        // check splash id
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        activity.runOnUiThread(() -> {

            // With a null root the inflated layout is returned unattached; addContentView below
            // attaches it with full-size params.
            View splashLayout = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
            ViewGroup.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout adContainer = splashLayout.findViewById(R.id.sp_container);
            // Removes the view holding the previous logo from its parent, so repeated calls do not
            // leave an old splash layout under the new one.
            if (splashImage != null) {
                ((ViewGroup) splashImage.getParent().getParent()).removeView((View) splashImage.getParent());
            }
            splashImage = splashLayout.findViewById(R.id.iv_logo);
            // The previous splash holder is emptied, so any old ad it contained is removed.
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            // The logo is only made visible here; when isHide is true, its visibility is left as
            // the layout sets it.
            if (!isHide) {
                splashImage.setVisibility(View.VISIBLE);
            }
            activity.addContentView(splashLayout, params);
            // The request runs only after the layout is attached, so the container already belongs
            // to the activity.
            requestSplash(adContainer);
        });
    }

    /**
     * Variant for callers that supply their own holder; a null holder is logged and ignored.
     */
    void loadSplash(ViewGroup splashView) {
        log("请求开屏广告");
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(splashView);
    }

    /**
     * Logs the request, stores the holder and start time, and asks the SDK to load the splash for
     * mSplashId with this object as listener. Any exception is routed to onSplashAdFailed, so
     * callers always get a failure callback.
     */
    private void requestSplash(ViewGroup splashView) {
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_REQUEST", null);
        }
        // The request event is logged even when AppUtils.checkEventId() returns false.
        ThinkingManager.instance()
                .logTaskEventWithPageAds("ad", "content", "request", true, thinkingTaskArgs("splash", "", "1"));


        try {
            startRequestSplashTime = System.currentTimeMillis();
            // The holder must be a FrameLayout; any other ViewGroup throws here, and the catch
            // below reports it as a splash failure.
            splashContainer = (FrameLayout) splashView;
            if (splashView.getContext() instanceof Activity) {
                // Only when KKSplashUtil.isLocalSplash reports true for the holder's activity is
                // the SDK splash manager initialised for this id before loading.
                if (KKSplashUtil.isLocalSplash((Activity) splashView.getContext())) {
                    SplashAdManager.getInstance().initSplashAd(mSplashId);
                }
            }
            // The listener and the 3000 ms load timeout are set before loadAd so they apply to
            // this request.
            SplashAd.setSplashAdListener(mSplashId, this);
            SplashAd.setLoadTimeout(mSplashId, 3000);
            SplashAd.loadAd(mSplashId);
        } catch (Exception e) {
            onSplashAdFailed(mSplashId, e.getLocalizedMessage());
        }
    }

    /**
     * Shows the loaded splash in splashContainer on the main looper. Without a container it only
     * logs; the posted task then does nothing.
     */
    void showSplash(Activity activity) {
        if (splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashContainer != null) {
                log("开屏展示 showSplash");
                SplashAd.showAd(activity, mSplashId, splashContainer);
            }

        });
    }


    @Override
    public void onSplashAdLoad(String placementId) {
        log("开屏 === onSplashAdLoad");
        ThinkingManager.instance()
                .logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("splash", "", "1"));

        // The engine and the listener hear SPLASH_LOADED only if the SDK also reports the
        // placement as ready; the result event above is logged either way.
        if (SplashAd.isReady(mSplashId)) {
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
            }
            AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
            if (AppUtils.checkEventId()) {
                double currentTime = System.currentTimeMillis();
                // Both times are milliseconds, so dividing by 1000 gives seconds: starting at 1000
                // and loading at 3500 logs a loadTime of 2.5.
                double loadTime = currentTime - startRequestSplashTime;
                JSONObject value = new JSONObject();
                try {
                    value.put("loadTime", loadTime / 1000f);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                log("开屏广告加载成功,用时：" + loadTime / 1000f + "秒");
                Analytics.instance().logThinkingDataEvent("SPLASH_LOADED", value);
            }
        }
    }


    /**
     * Also called directly by requestSplash when its setup throws, so it can run on any thread.
     */
    @Override
    public void onSplashAdFailed(String placementId, String errMsg) {
        log("开屏加载失败" + errMsg);
        // The view cleanup is posted, while the listener, engine and analytics calls below run at
        // once on the calling thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", errMsg);
        }
        ThinkingManager.instance()
                .logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("splash", errMsg, "1"));

        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject value = new JSONObject();
            try {
                value.put("errorCode", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("SPLASH_FAILED", value);
        }
    }


    @Override
    public void onSplashAdClicked(String placementId) {
        log("点击开屏广告");
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
        ThinkingManager.instance()
                .logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("splash", "", ""));
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_CLICK", null);
        }
    }

    /**
     * Show failures get no handling here; only load failures reach the engine.
     */
    @Override
    public void onSplashAdShowFailed(String placementId, String error) {

    }


    /**
     * Counts the show and logs task and impression events, but sends nothing to the engine; the
     * engine hears SPLASH_IMPRESSION only on dismissal.
     */
    @Override
    public void onSplashAdShowed(String placementId) {
        log("onSplashAdShowed 开屏广告展示...");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_splash_show");
        ThinkingTaskEvent("Splash");
        ThinkingManager.instance()
                .logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("splash", "", ""));

    }

    /**
     * Countdown ticks are ignored.
     */
    @Override
    public void onSplashAdTick(String placementId, long millisUntilFinished) {

    }

    /**
     * On dismissal the logo and ad are removed, and the splash is reported as an impression to the
     * listener, engine and analytics.
     */
    @Override
    public void onSplashAdDismissed(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {

            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
        }
        sendUnityAdImpressionData("Splash");
        // Unlike the native path, splashAdjustToken is passed without checking for an empty value.
        Analytics.instance().logAdjustEvent(splashAdjustToken);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_IMPRESSION", null);
        }
        // The splash_im_times counter is increased by 1 on each dismissal, regardless of
        // AppUtils.checkEventId().
        JSONObject value = new JSONObject();
        try {
            value.put("splash_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(value);
    }

    /**
     * Present for callers, but does nothing; banners, native ads and splash views are released
     * only through the hide and callback methods.
     */
    void onDestroy(Activity activity) {
    }

    /**
     * Outside the countries that AppUtils.checkGDPRCountry() reports, it returns true without
     * asking the SDK. Inside them it returns the SDK's stored consent, or false if that call
     * throws.
     */
    boolean getGDPRStatus() {
        if (AppUtils.checkGDPRCountry()) {
            try {
                return OmManager.getInstance().getGDPRConsent();
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Stores the consent in the SDK and records the same boolean as the kk_gdpr_status user
     * property.
     */
    void agreeGDPR(boolean agree) {
        OmManager.getInstance().setGDPRConsent(agree);
        JSONObject value = new JSONObject();
        try {
            value.put("kk_gdpr_status", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(value);
    }

    /**
     * Parses the SDK's impression data from its string form and copies the network, unit id,
     * placement, revenue, lifetime value and instance name into the slot of mAdImpressionData that
     * matches the ad type. The first matching substring wins, so Interstitial is tested before
     * IntersPage. optString returns an empty string for any missing key.
     */
    @Override
    public void onImpression(com.openmediation.sdk.utils.error.Error error, ImpressionData impressionData) {
        try {
            log("Ads-----impressionData:" + impressionData);
			// Relies on ImpressionData.toString() producing JSON; if parsing fails, the catch
			// below logs it and no slot is updated.
			JSONObject object = new JSONObject(impressionData.toString());
			String placement_ad_type = object.optString("placement_ad_type");
            String ad_network_name = object.optString("ad_network_name");
            String ad_network_unit_id = object.optString("ad_network_unit_id");
			String placement_id = object.optString("placement_id");
            String revenue = object.optString("revenue");
            String lifeTimeValue = object.optString("lifetime_value");
            String instanceName = object.optString("instance_name");

            if(placement_ad_type.contains("Interstitial")) {
                mAdImpressionData.getInterstitialData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getInterstitialData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getInterstitialData().setPlacementAdType("inter");
                mAdImpressionData.getInterstitialData().setPlacementId(placement_id);
                mAdImpressionData.getInterstitialData().setRevenue(revenue);
                // The revenue string is also formatted by AppUtils.getDecimalFormat and stored as
                // the eCPM; the other ad types below do the same.
                mAdImpressionData.getInterstitialData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getInterstitialData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getInterstitialData().setInstanceName(instanceName);
            }else if(placement_ad_type.contains("Rewarded")) {
                mAdImpressionData.getRewardData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getRewardData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getRewardData().setPlacementAdType("reward");
                mAdImpressionData.getRewardData().setPlacementId(placement_id);
                mAdImpressionData.getRewardData().setRevenue(revenue);
                mAdImpressionData.getRewardData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getRewardData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getRewardData().setInstanceName(instanceName);
            }else if(placement_ad_type.contains("Banner")) {
                mAdImpressionData.getBannerData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getBannerData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getBannerData().setPlacementAdType("banner");
                mAdImpressionData.getBannerData().setPlacementId(placement_id);
                mAdImpressionData.getBannerData().setRevenue(revenue);
                mAdImpressionData.getBannerData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getBannerData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getBannerData().setInstanceName(instanceName);
            }else if(placement_ad_type.contains("Splash")) {
                mAdImpressionData.getSplashData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getSplashData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getSplashData().setPlacementAdType("splash");
                mAdImpressionData.getSplashData().setPlacementId(placement_id);
                mAdImpressionData.getSplashData().setRevenue(revenue);
                mAdImpressionData.getSplashData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getSplashData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getSplashData().setInstanceName(instanceName);
            }else if(placement_ad_type.contains("Native")) {
                mAdImpressionData.getNativeData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getNativeData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getNativeData().setPlacementAdType("native");
                mAdImpressionData.getNativeData().setPlacementId(placement_id);
                mAdImpressionData.getNativeData().setRevenue(revenue);
                mAdImpressionData.getNativeData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getNativeData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getNativeData().setInstanceName(instanceName);
            }else if(placement_ad_type.contains("IntersPage")) {
                mAdImpressionData.getIntersPageData().setAdNetworkName(ad_network_name);
                mAdImpressionData.getIntersPageData().setInstanceId(ad_network_unit_id);
                mAdImpressionData.getIntersPageData().setPlacementAdType("interspage");
                mAdImpressionData.getIntersPageData().setPlacementId(placement_id);
                mAdImpressionData.getIntersPageData().setRevenue(revenue);
                mAdImpressionData.getIntersPageData().setEcpm(AppUtils.getDecimalFormat(revenue));
                mAdImpressionData.getIntersPageData().setLifeTimeValue(lifeTimeValue);
                mAdImpressionData.getIntersPageData().setInstanceName(instanceName);
            }
        } catch (Exception e) {
            // Parse errors, a null impressionData and a null mAdImpressionData all end here and
            // are only logged.
            log("Ads-----impressionData 解析异常 msg = " + e.getMessage());
		}
    }

}
