/*
 * Connects the OpenMediation SDK to the game engine and to analytics. initAds reads tracking
 * tokens and the app key from the manifest on the main thread and starts OmAds. On its first
 * success it registers listeners for rewarded video, interstitial and inters-page ads. Each SDK
 * callback, and each banner call from outside, becomes a state string for mAdsStateChangeListener
 * or AdsCallbackCenter plus ThinkingManager and Analytics events. The has* checks start initAds
 * again when the SDK is not initialized. The show* methods record the scene into mAdImpressionData
 * before posting the show call to the UI thread.
 */
package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.openmediation.sdk.InitCallback;
import com.openmediation.sdk.InitConfiguration;
import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.interspage.IntersPageAd;
import com.openmediation.sdk.interspage.IntersPageAdListener;
import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.interstitial.InterstitialAdListener;
import com.openmediation.sdk.utils.AdScenesManager;
import com.openmediation.sdk.utils.AdsPrefersUtils;
import com.openmediation.sdk.utils.model.Scene;
import com.openmediation.sdk.video.RewardedVideoAd;
import com.openmediation.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 广告模块基类
 *
 */
public class BaseAdsEvent {

    
    /**
     * Set from the DEBUG_MODEL manifest flag inside initAds and read by log() to choose Log.e over
     * Log.d. Until initAds gets that far it stays false, so earlier messages go out at debug
     * level.
     */
    private boolean mDebug;

    /**
     * 是否初始化广告
     */
	private boolean mIsInitAds;

	/**
	 * 原生广告标识
	 */
	public String mNativeId;

	/**
	 * 启动页广告标识
	 */
	public String mSplashId;

	/**
	 * 横幅广告标识
	 */
	public String mBannerId;
	/**
	 * 当前上下文
	 */
	public WeakReference<Activity> mRefAct;

	/**
	 * 激励或者是插屏展示中
	 */
	private boolean mIsAdShowing = false;

	//广告深度埋点相关变量
	private String mAdSceneName;

	/**
	 * Tracking tokens filled in by initAds from manifest keys. Each use checks TextUtils.isEmpty
	 * first, so an unset key only produces a log line asking for it instead of an event.
	 */
	String splashAdjustToken;
	private String interstitialAdjustToken;
	private String rewardVideoAdjustToken;
	private String bannerAdjustToken;
	private String intersPageAdjustToken;
	private String firstAdjustToken;
	String nativeAdjustToken;
	/**
	 * Used once, 8 seconds after a successful init, and only when AdsPrefers.onRetentionEvent
	 * returns true for the current activity.
	 */
	private String remainAdjustToken;

	/**
	 * Reset to false when a rewarded video starts and set to true by the rewarded callback. On
	 * close it picks the outcome: started, rewarded, closed gives REWARD_COMPLETE, while started
	 * then closed gives REWARD_CLOSE.
	 */
	private boolean isCompleteRewardVideo;
	/**
	 * Makes the InitCallback success body run at most once per instance. Metrics and listener
	 * registration are therefore not repeated if the SDK reports success again after a later
	 * initAds call.
	 */
	private boolean mIsInitSdkSuccess; //是否广告平台初始化成功

	/**
	 * Wall-clock milliseconds, reset by every initAds call that reaches initAdsConfigEvent. The
	 * success duration therefore counts from the latest attempt: a start at 1000 and success at
	 * 3500 reports 2.5 seconds.
	 */
	private double startInitAdsTime;
	/**
	 * Per-ad-type impression details. It must be non-null before showInterstitial, showIntersPage
	 * or showRewardVideo, because they dereference it on the caller's thread before any other
	 * step.
	 */
	AdImpressionData mAdImpressionData; //OM 广告信息类

    // 游戏引擎广告回调句柄
    protected interface AdsStateChangeListener {
        /**
         * event is a fixed name such as INIT_SUCCEED, BANNER_LOADED or REWARD_COMPLETE. msg is
         * empty on success and carries the error text for failure events.
         */
        void onAdsStateChange(String event, String msg);
    }

    /**
     * Optional. Every use is null-checked, so leaving it unset only skips these callbacks; engine
     * messages and analytics still go out where they are sent.
     */
    AdsStateChangeListener mAdsStateChangeListener;

	/**
     * 设置游戏引擎广告回调
     *
     * @param listener 回调句柄
     */
    void setAdsStateChangeListener(AdsStateChangeListener listener) {
        mAdsStateChangeListener = listener;
    }



	/**
	 * 初始化广告
	 *
	 * @param activity 当前上下文
	 */
	void initAds(final Activity activity) {
		// The whole body is posted to the main looper and initAds returns at once. Callers that
		// check readiness right after calling it, such as hasInterstitial, see the state from
		// before initialization.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Replaces the current activity. The weak reference keeps the activity
				// collectable, which is why later users check isValid first.
				mRefAct = new WeakReference<>(activity);
				interstitialAdjustToken = AppUtils.readValueFromManifestToString(activity, "in_im");
				rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(activity, "re_im");
				splashAdjustToken = AppUtils.readValueFromManifestToString(activity, "sp_im");
				bannerAdjustToken = AppUtils.readValueFromManifestToString(activity, "ba_im");
				nativeAdjustToken = AppUtils.readValueFromManifestToString(activity, "na_im");
				intersPageAdjustToken = AppUtils.readValueFromManifestToString(activity, "inp_im");
				firstAdjustToken = AppUtils.readValueFromManifestToString(activity, "first_im");
				remainAdjustToken = AppUtils.readValueFromManifestToString(activity, "remain");

				// Without the app key, init stops here through onInitFail. mDebug is not updated
				// and initAdsConfigEvent does not run, so neither INIT_ADS nor the init timer is
				// touched.
				String appToken = AppUtils.readValueFromManifestToString(activity, "om_app_id");
				if (TextUtils.isEmpty(appToken)) {
					log("初始化AdTiming时，广告位id位非法，初始化失败");
					onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
					return;
				}
				String channel = AppUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
				boolean isDebugModel = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
				// Assigned before initAdsConfigEvent so that method's log calls already use the
				// configured log level.
				mDebug = isDebugModel;
				//上报数数添加公共属性
				initAdsConfigEvent(activity, channel, isDebugModel);
				AsdLog.enableDebug(mDebug);
				if(isDebugModel){
					OmAds.setLogEnable(true);
				}
				log("当前渠道 == " + channel + "   当前模式=" + (isDebugModel ? "测试模式" : "发布模式"));
				// The same channel value goes into the adstart event payload and into the user
				// properties.
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObjectUser = new JSONObject();
				try {
					jsonObject.put("channel", channel);
					jsonObjectUser.put("channel", channel);
				} catch (JSONException e) {}

				ThinkingManager.instance().setUserPropertyAds(jsonObjectUser, false);
				// Opens the init sequence. The matching adresult event comes from onInitAdsEvent
				// with true or from onInitFail with false.
				ThinkingManager.instance().logTaskEventWithPageAds("ad","content","adstart",true,jsonObject.toString());

				InitConfiguration configuration = new InitConfiguration.Builder()
						.appKey(appToken)
						.logEnable(isDebugModel)
						.channel(channel)
						.build();
				// Asynchronous: the result arrives through the callback below, after this runnable
				// has finished.
				OmAds.init(activity, configuration, new InitCallback() {
					@Override
					public void onSuccess() {
						// The listeners are registered only here. Until the first successful init,
						// no load, show or close callbacks reach this class.
						if(!mIsInitSdkSuccess) {
							mIsInitSdkSuccess = true;
							// onInitAdsEvent runs before the listeners are set, so INIT_SUCCEED is
							// delivered ahead of any availability callback.
							onInitAdsEvent();
							setVideoListener();
							setInterstitialListener();
							setIntersPageListener();
						}

					}
					@Override
					public void onError(com.openmediation.sdk.utils.error.Error error) {
						// Not guarded like onSuccess, so every reported error produces a separate
						// INIT_FAIL.
						onInitFail(error.toString());
					}
				});
			}
		});
	}


	/**
	 * Reports a failed init in three places. It notifies the listener, logs an adresult task event
	 * with duration "0", and logs the Analytics INIT_FAIL event only when AppUtils.checkEventId
	 * allows. Unlike success, nothing is sent to AdsCallbackCenter.
	 */
	private void onInitFail(String msg) {
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INIT_FAIL", msg);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The duration is the constant string "0", whereas the success path puts a number of
			// seconds.
			jsonObject.put("duration", "0");
			jsonObject.put("errorcode", msg);

		}catch (JSONException e){

		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad","content","adresult",false,jsonObject.toString());
		if (AppUtils.checkEventId()) {
			JSONObject jsonObjectActivate = new JSONObject();
			try {
				jsonObjectActivate.put("errorCode", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics.instance().logThinkingDataEvent("INIT_FAIL", jsonObjectActivate);
		}
	}


	/**
	 * 上报数数添加公共属性
	 *
	 * @param activity
	 * @param channel
	 * @param isDebug
	 */
	private void initAdsConfigEvent(Activity activity, String channel, boolean isDebug) {
		// Reset on every call, even when the one-time block below is skipped.
		startInitAdsTime = System.currentTimeMillis();
		if(!mIsInitAds) {
			mIsInitAds = true;
			Analytics.instance().logThinkingDataEvent("INIT_ADS", null);

			//渠道通用参数
			JSONObject jsonObjectFirstOnly = new JSONObject();
			try {
				if (!TextUtils.isEmpty(channel)) {
					// The key is added only for a non-empty channel. Otherwise an empty object is
					// passed to setThinkingDataUserOnceProperty.
					jsonObjectFirstOnly.put("install_store", channel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//添加通用参数
			Analytics.instance().setThinkingDataUserOnceProperty(jsonObjectFirstOnly);
			// Read here only for logging. The property set below calls getIMEI again inside the
			// callback.
			String imei = AppUtils.getIMEI(activity);
			log("imei = " + imei);
			//获取KKID（如果没获取到的，全部赋值000）
			Analytics.instance().getGAID(activity, gaid -> {
				if (!TextUtils.isEmpty(gaid)) {
					log("广告id：" + gaid);
					AdsCallbackCenter.sendGoogleId(gaid);
				} else {
					gaid = "000";
				}
				JSONObject jsonObjectEveryDay = new JSONObject();
				try {
					jsonObjectEveryDay.put("KKID", gaid);
					jsonObjectEveryDay.put("debug_user", isDebug);
					if (!TextUtils.isEmpty(channel)) {
						jsonObjectEveryDay.put("kk_channel_name", channel);
					}
					jsonObjectEveryDay.put("kk_packagename", AppUtils.getPackageName(activity));
					jsonObjectEveryDay.put("IMEI", AppUtils.getIMEI(activity));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//上传用户属性
				Analytics.instance().setThinkingDataUserProperty(jsonObjectEveryDay);
			});
		}
		// Outside the one-time guard, so the engine receives INIT_ADS on every call, while the
		// Analytics INIT_ADS event is sent only once.
		AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
	}


	/**
	 * Activity 引用是否有效
	 */
	private boolean isValid() {
		// True only when a reference has been stored and its activity has not been collected.
		return mRefAct != null && mRefAct.get() != null;
	}

	/**
	 * 初始化成功
	 */
	private void onInitAdsEvent() {
		// Read through the application context with "" as the default, so these ids do not depend
		// on mRefAct being alive.
		mBannerId = (String)AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "om_banner_id", "");
		mSplashId = (String)AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_splash_id", "");
		mNativeId = (String)AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_native_id", "");
		String country = "";
		// Without a live activity the country stays "", is logged that way, and AdsManager is not
		// updated.
		if(isValid()) {
			country = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
			AdsManager.instance().setRealCountry(country);
		}
		log("广告聚合/平台初始化成功　country = " + country + " bannerId = "+mBannerId+" splashId = "+mSplashId+" nativeId = "+mNativeId);
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObjectUser = new JSONObject();
		// Elapsed milliseconds divided by 1000 gives seconds as a double: 2500 ms becomes 2.5.
		double initDuration = System.currentTimeMillis() - startInitAdsTime;
		try {
			jsonObject.put("duration", initDuration / 1000);
			jsonObjectUser.put("duration", initDuration / 1000);//时长
		}catch (JSONException e){
		}
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED","");
		}
		// jsonObjectUser and jsonObject hold the same duration. One goes to the ThinkingManager
		// adresult event, the other to Analytics INIT_SUCCEED.
		ThinkingManager.instance().logTaskEventWithPageAds("ad","content","adresult",true,jsonObjectUser.toString());

		Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", jsonObject);
		AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
		// A Handler built with no Looper argument binds to the calling thread's Looper, so this
		// method must run on a thread that has one.
		Handler handler = new Handler();
		// After 8000 ms the retention event is sent only if the remain token is set, the activity
		// is still alive, and AdsPrefers.onRetentionEvent returns true.
		handler.postDelayed(() -> {
			if(TextUtils.isEmpty(remainAdjustToken)){
				log("请在清单文件中配置remain token,key=remain");
			}else if (isValid() && AdsPrefers.onRetentionEvent(mRefAct.get())) {
				Analytics.instance().logAdjustEvent(remainAdjustToken);
			}
		},8000);
	}

	/**
	 * 检测广告是否初始化成功
	 */
	boolean hasInitAds() {
		// Queries OmManager directly rather than mIsInitSdkSuccess, so it reflects the SDK's own
		// state.
		return OmManager.getInstance().isInit();
	}

	/**
	 * Banner events enter through these package-visible methods, because this class registers no
	 * banner listener.
	 */
	void onBannerLoaded() {
		log("banner加载成功");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED","");
		}
		AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
		// Result and trigger events pass tech "1". Impression and click events pass "", which
		// thinkingTaskArgs leaves out.
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result",true, thinkingTaskArgs("banner", "", "1"));
	}

	void onBannerLoadedFailed(String msg) {
		log("banner加载失败"+msg);
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED",msg);
		}
		AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false,thinkingTaskArgs("banner", msg, "1"));
		// The Analytics copy of the failure is sent only when AppUtils.checkEventId allows. The
		// listener, engine and ThinkingManager reports above are unconditional.
		if (AppUtils.checkEventId()) {
			JSONObject jsonObjectActivate = new JSONObject();
			try {
				jsonObjectActivate.put("errorCode", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics.instance().logThinkingDataEvent("BANNER_FAILED", jsonObjectActivate);
		}
	}

	void onBannerImpression() {
		// While an interstitial, inters-page or rewarded ad is on screen, banner impressions are
		// dropped entirely: no callback, engine message or counter.
		if(!mIsAdShowing) {
			if (mAdsStateChangeListener != null) {
				mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
			}
			if(TextUtils.isEmpty(bannerAdjustToken)){
				log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
			}else {
				Analytics.instance().logAdjustEvent(bannerAdjustToken);
			}
			// First-day reporting needs a context, so it is skipped when the activity has been
			// collected.
			if (isValid()) {
				onFirstDayAdsShowAdjust(mRefAct.get());
			}
			//oopsmedia广告回调数据统计到unity
			sendUnityAdImpressionData("Banner");
			ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
			ThinkingTaskEvent("Banner");
			AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
			ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("banner", "", ""));
			JSONObject jsonObjectActivate = new JSONObject();
			try {
				// Passes 1 to setThinkingDataUserAdd as the banner_im_times increment.
				jsonObjectActivate.put("banner_im_times", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics.instance().setThinkingDataUserAdd(jsonObjectActivate);
		}
	}


	/**
	 * Clicks reach the engine and analytics but not mAdsStateChangeListener. The Analytics event
	 * is gated by AppUtils.checkEventId.
	 */
	void onBannerClick() {
		log("banner点击");
		AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
		if (AppUtils.checkEventId()) {
			Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
		}
		ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("banner", "", ""));
	}

	private void setInterstitialListener(){
		InterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialAdAvailabilityChanged(boolean isAvailable) {
				log("onInterstitialAdAvailabilityChanged"+isAvailable);
				// Only the transition to available is reported; a false value is logged and
				// ignored.
				if (isAvailable) {
					onInterstitialLoaded();
				}
			}

			@Override
			public void onInterstitialAdShowed(Scene scene) {
				log("onInterstitialAdShowed ");
				// Raised on show and cleared on failure or close. Between those two points
				// onBannerImpression ignores banner impressions.
				mIsAdShowing = true;
				onInterstitialOpen();
			}

			@Override
			public void onInterstitialAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
				// A show failure is reported through onInterstitialLoadedFailed, so
				// INTERSTITIAL_FAILED covers failures to display as well. A null error becomes an
				// empty message.
				mIsAdShowing = false;
				String errorStr = "";
				if(error != null){
					errorStr = error.toString();
					log("onInterstitialAdShowFailed "+error.toString());
				}
				onInterstitialLoadedFailed(errorStr);
			}

			@Override
			public void onInterstitialAdClosed(Scene scene) {
				mIsAdShowing = false;
				log("onInterstitialAdClosed "+scene.toString());
				onInterstitialClose();

			}

			@Override
			public void onInterstitialAdClicked(Scene scene) {
				log("onInterstitialAdClicked "+scene.toString());
				onInterstitialClick();
			}
		});
	}

	/**
	 * 插屏触发显示。检测插屏广告是否准备就绪
	 * @param activity 当前上下文
	 */
	boolean hasInterstitial(Activity activity) {
		// Replaces the stored activity, so a re-init and later first-day reporting use the
		// caller's current activity.
		mRefAct = new WeakReference<>(activity);
		return hasInterstitial();
	}

	/**
	 * 插屏触发显示。检测插屏广告是否准备就绪
	 */
	boolean hasInterstitial() {
		// A re-init is started only if the SDK is not initialized and an activity is alive.
		// initAds posts its work, so this call returns readiness from before that init.
		if (!OmAds.isInit() && isValid()) {
			initAds(mRefAct.get());
		}
		return InterstitialAd.isReady();
	}


	void showInterstitial(Activity activity, String sceneName) {
		// The scene is stored before showing so that ThinkingTaskEvent in onInterstitialOpen can
		// report it.
		mAdImpressionData.getInterstitialData().setSceneName(sceneName);
		onInterstitialTrigger();
		// The trigger event is logged on the caller's thread, while the SDK show call is posted to
		// the UI thread. An empty scene uses the default show and leaves mAdSceneName unchanged.
		activity.runOnUiThread(()->{
			if(!TextUtils.isEmpty(sceneName)) {
				mAdSceneName = sceneName;
				InterstitialAd.showAd(sceneName);
			}else {
				InterstitialAd.showAd();
			}
		});
	}

	protected void onInterstitialTrigger() {
		log("插屏触发");
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content","trigger",true,thinkingTaskArgs("inter", "", "1"));
	}
	protected void onInterstitialLoadedFailed(String msg) {
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED",msg);
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result",false, thinkingTaskArgs("inter", msg, "1"));
	}

	protected void onInterstitialLoaded() {
		log("插屏加载成功");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result",true, thinkingTaskArgs("inter", "", "1"));
	}

	/**
	 * Runs on show. It counts the impression, sends the detailed imuserdata event, fires the token
	 * event, passes 1 to setThinkingDataUserAdd as the inter_im_times increment, and logs an
	 * impression event.
	 */
	protected void onInterstitialOpen() {
		log("插屏打开");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN","");
		}
		ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
		ThinkingTaskEvent("Interstitial");
		if(TextUtils.isEmpty(interstitialAdjustToken)){
			log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
		}else {
			Analytics.instance().logAdjustEvent(interstitialAdjustToken);
		}
		JSONObject jsonObjectActivate = new JSONObject();
		try {
			jsonObjectActivate.put("inter_im_times", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Analytics.instance().setThinkingDataUserAdd(jsonObjectActivate);
		ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("inter", "", ""));

	}

	protected void onInterstitialClick() {
		log("插屏点击");
		ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("inter", "", ""));
	}

	/**
	 * First-day reporting happens on close rather than on open for interstitials.
	 */
	protected void onInterstitialClose() {
		log("插屏关闭");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE","");
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs("inter", "", ""));
		//插屏关闭后上报首日广告展示
		if (isValid()) {
			onFirstDayAdsShowAdjust(mRefAct.get());
		}
	}

	private void setIntersPageListener(){
		// Same mapping as the interstitial listener. IntersPageAdListener reuses the interstitial
		// method names, so these callbacks are not misrouted.
		IntersPageAd.setAdListener(new IntersPageAdListener() {
			@Override
			public void onInterstitialAdAvailabilityChanged(boolean isAvailable) {
				log("onIntersPageAdAvailabilityChanged"+isAvailable);
				if (isAvailable) {
					onIntersPageLoaded();
				}
			}

			@Override
			public void onInterstitialAdShowed(Scene scene) {
				log("onIntersPageAdShowed ");
				mIsAdShowing = true;
				onIntersPageOpen();
			}

			@Override
			public void onInterstitialAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
				// A show failure becomes INTERSPAGE_FAILED through onIntersPageLoadedFailed, with
				// "" when the error is null.
				mIsAdShowing = false;
				String errorStr = "";
				if(error != null){
					errorStr = error.toString();
					log("onIntersPageAdShowFailed "+error.toString());
				}
				onIntersPageLoadedFailed(errorStr);
			}

			@Override
			public void onInterstitialAdClosed(Scene scene) {
				mIsAdShowing = false;
				log("onIntersPageAdClosed "+scene.toString());
				onIntersPageClose();
			}

			@Override
			public void onInterstitialAdClicked(Scene scene) {
				log("onIntersPageAdClicked "+scene.toString());
				onIntersPageClick();
			}
		});
	}

	/**
	 * 插页触发显示。检测插页广告是否准备就绪
	 * @param activity 当前上下文
	 */
	boolean hasIntersPage(Activity activity) {
		// Replaces the stored activity before the readiness check, as hasInterstitial does.
		mRefAct = new WeakReference<>(activity);
		return hasIntersPage();
	}

	/**
	 * 插页触发显示。检测插页广告是否准备就绪
	 */
	boolean hasIntersPage() {
		// Same asynchronous re-init as hasInterstitial: the returned value reflects the state
		// before initAds runs.
		if (!OmAds.isInit() && isValid()) {
			initAds(mRefAct.get());
		}
		return IntersPageAd.isReady();
	}


	void showIntersPage(Activity activity, String sceneName) {
		// Stored first so ThinkingTaskEvent("IntersPage") reports this scene when the ad opens.
		mAdImpressionData.getIntersPageData().setSceneName(sceneName);
		onIntersPageTrigger();
		activity.runOnUiThread(()->{
			if(!TextUtils.isEmpty(sceneName)) {
				mAdSceneName = sceneName;
				IntersPageAd.showAd(sceneName);
			}else {
				IntersPageAd.showAd();
			}
		});
	}

	/**
	 * Only logs. Unlike onInterstitialTrigger, it sends no trigger event.
	 */
	protected void onIntersPageTrigger() {
		log("插页广告触发");
	}
	protected void onIntersPageLoadedFailed(String msg) {
		log("插页加载失败 "+msg);

		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_FAILED",msg);
		}
	}

	protected void onIntersPageLoaded() {
		log("插页广告加载成功");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_LOADED", "");
		}

	}

	/**
	 * Sends the listener event, the token event and the detailed imuserdata event, but no show
	 * count or user-property increment, unlike onInterstitialOpen.
	 */
	protected void onIntersPageOpen() {
		log("插页广告打开");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_OPEN","");
		}
		if(TextUtils.isEmpty(intersPageAdjustToken)){
			log("请在清单文件中配置插页广告的展示Adjsut token,key=inp_im");
		}else {
			Analytics.instance().logAdjustEvent(intersPageAdjustToken);
		}
		ThinkingTaskEvent("IntersPage");
	}

	protected void onIntersPageClick() {
		log("插页广告点击");
	}

	protected void onIntersPageClose() {
		log("插页广告关闭");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_CLOSE","");
		}
		//插页关闭后上报首日广告展示
		if (isValid()) {
			onFirstDayAdsShowAdjust(mRefAct.get());
		}
	}


	private void setVideoListener(){
		// Rewarded flow: started resets the reward flag and reports open, rewarded sets the flag,
		// and closed reports complete or close from it. Show failures go only to analytics.
		RewardedVideoAd.setAdListener(new RewardedVideoListener() {
			@Override
			public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
				log("onRewardedVideoAvailabilityChanged"+isAvailable);
				if (isAvailable) {
					onRewardVideoLoaded();
				}
			}

			@Override
			public void onRewardedVideoAdShowed(Scene scene) {
				// Only raises mIsAdShowing. The REWARD_OPEN event comes from
				// onRewardedVideoAdStarted.
				mIsAdShowing = true;
				log("onRewardedVideoAdShowed");
			}

			@Override
			public void onRewardedVideoAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
				// Reported through onRewardVideoPlayFailed, which logs analytics but does not
				// notify mAdsStateChangeListener.
				mIsAdShowing = false;
				String errorStr = "";
				if(error != null) {
					errorStr = error.toString();
					log("onRewardedVideoAdShowFailed" + errorStr);
				}
				onRewardVideoPlayFailed(errorStr);

			}

			@Override
			public void onRewardedVideoAdClicked(Scene scene) {
				onRewardVideoClick();

			}

			@Override
			public void onRewardedVideoAdClosed(Scene scene) {
				// Clears the showing flag and uses isCompleteRewardVideo, set since the last
				// start, to choose between complete and early close.
				mIsAdShowing = false;
				log("onRewardedVideoAdClosed"+isCompleteRewardVideo);
				if(isCompleteRewardVideo){
					onRewardVideoComplete();
				}else {
					onRewardVideoClose();
				}
			}

			@Override
			public void onRewardedVideoAdStarted(Scene scene) {
				// Resets the flag so a reward from a previous video cannot turn this one's early
				// close into a completion.
				mIsAdShowing = true;
				isCompleteRewardVideo = false;
				onRewardVideoOpen();
			}

			@Override
			public void onRewardedVideoAdEnded(Scene scene) {
				log("onRewardedVideoAdEnded");
			}

			@Override
			public void onRewardedVideoAdRewarded(Scene scene) {
				// Only records the reward. The outcome is reported when the ad closes.
				isCompleteRewardVideo = true;
			}
		});
	}

	/**
	 * 激励广告触发显示。检测激励广告是否准备就绪
	 *
	 * @param activity 当前上下文
	 * @return true ready or false not ready
	 */
	boolean hasRewardVideo(Activity activity) {
		// Replaces the stored activity so that a re-init from hasRewardVideo() uses it.
		mRefAct = new WeakReference<>(activity);
		return hasRewardVideo();
	}

	/**
	 * 激励触发显示。检测激励广告是否准备就绪
	 */
	boolean hasRewardVideo() {
		// Starts a posted re-init when needed. isReady is read before that init has run.
		if (!OmAds.isInit() && isValid()) {
			initAds(mRefAct.get());
		}
		return RewardedVideoAd.isReady();
	}

	/**
	 * Notifies the listener only; no analytics event is logged for this case.
	 */
	protected void onRewardVideoLoadedFailed(String msg) {
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED",msg);
		}
	}

	protected void onRewardVideoLoaded() {
		log("激励加载成功");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("reward", "", "1"));
	}

	protected void onRewardVideoTrigger() {
		log("激励广告触发");
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs("reward", "", "1"));
	}

	protected void onRewardVideoOpen() {
		log("激励广告打开");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN","");
		}
		// Counted on start, so a video closed early still counts as shown.
		ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
		ThinkingTaskEvent("Rewarded");
		if(TextUtils.isEmpty(rewardVideoAdjustToken)){
			log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
		}else {
			Analytics.instance().logAdjustEvent(rewardVideoAdjustToken);
		}
		ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("reward", "", ""));

	}

	protected void onRewardVideoClick() {
		log("激励广告点击");
		ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("reward", "", ""));
	}

	protected void onRewardVideoClose() {
		log("激励广告中途关闭");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE","");
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content","adclose", true, thinkingTaskArgs("reward", "", ""));

	}

	/**
	 * Fires REWARD_COMPLETE and the completion event. First-day reporting for rewarded ads happens
	 * only here, not on an early close.
	 */
	protected void onRewardVideoComplete() {
		log("激励广告完成");
		if (mAdsStateChangeListener != null) {
			mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
		}
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "rewardcplete", true, thinkingTaskArgs("reward", "", ""));
		//激励视频完成后上报首日广告展示
		if(mRefAct != null) {
			onFirstDayAdsShowAdjust(mRefAct.get());
		}
	}

	/**
	 * Analytics only, with tech "1" and the error text as errorcode.
	 */
	protected void onRewardVideoPlayFailed(String msg) {
		log("激励广告播放失败"+msg);
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "error", false, thinkingTaskArgs("reward", msg, "1"));
	}

	void showRewardVideo(Activity activity, String sceneName) {
		// The scene is stored for ThinkingTaskEvent and sendUnityAdImpressionData before the ad
		// opens.
		mAdImpressionData.getRewardData().setSceneName(sceneName);
		onRewardVideoTrigger();
		activity.runOnUiThread(()->{
			if(!TextUtils.isEmpty(sceneName)) {
				mAdSceneName = sceneName;
				// A non-empty scene is also set as the "DS" extra id before showing under that
				// scene. An empty scene shows with defaults and sets no extra id.
				RewardedVideoAd.setExtId("DS",sceneName);
				RewardedVideoAd.showAd(sceneName);
			} else {
				RewardedVideoAd.showAd();
			}
		});
	}

	/**
	 * 播放validate方式奖励视频，传入deliverId时作为DS扩展ID
	 * @param activity 当前上下文
	 * @param deliverId rewardVideo Verification deliver id
	 */
	void showRewardVideoVerify(Activity activity,String deliverId) {
		// Unlike showRewardVideo, it records no scene in mAdImpressionData. A non-empty deliverId
		// is set as the "DS" extra id and the ad is shown under the scene name "DS".
		onRewardVideoTrigger();
		activity.runOnUiThread(()->{
			if(!TextUtils.isEmpty(deliverId)) {
				RewardedVideoAd.setExtId("DS",deliverId);
				RewardedVideoAd.showAd("DS");
			} else {
				RewardedVideoAd.showAd();
			}
		});
	}

	/**
     * Google ID callback
     *
     * @param gaid
     */
    protected void getDeviceID(String gaid) {
        // Forwards the id as given, without the empty check and "000" substitution used in
        // initAdsConfigEvent.
        log("获取到的设备id" + gaid);
		AdsCallbackCenter.sendGoogleId(gaid);
    }

    void log(Object msg) {
		// msg must be non-null because toString is called on it.
		if (mDebug) {
			Log.e("Ads", msg.toString());
		} else {
			Log.d("Ads", msg.toString());
		}
    }

	/**
	 * 请求读取手机设备信息的权限
	 *
	 * @param activity 当前上下文
	 */
	private void onRequestImei(Activity activity) {
		// Runtime permission requests exist only from API 23. On older versions the permission is
		// granted at install, so nothing is requested. The result comes back to the activity under
		// request code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
			}
		}
	}

	/**
	 * Called after a banner impression, an interstitial or inters-page close, and a rewarded
	 * completion. The token must be set, and AdsPrefers.onFirstDayEvent decides whether this
	 * occurrence is logged.
	 */
	private void onFirstDayAdsShowAdjust(Context context) {
		if(TextUtils.isEmpty(firstAdjustToken)){
			log("请在清单文件中配置first_im广告的展示Adjsut token,key=first_im");
		}else {
			if (AdsPrefers.onFirstDayEvent(context)) {
				Analytics.instance().logAdjustEvent(firstAdjustToken);
			}
		}
	}

	/**
	 * 深度埋点数数广告扩展事件
	 * @param adType
	 */
	public void ThinkingTaskEvent(String adType) {
		// Every field starts as "", so an unknown adType leaves them all empty. Parsing "" as
		// revenue then throws and is caught, and the event is sent with only the six plain string
		// keys.
		String adNetworkName = "";
		String instanceId = "";
		String adtype = "";
		String placementId = "";
		String revenue = "";
		String instanceName = "";
		String ecpm = "";
		String lifeTimeValue = "";
		JSONObject jsonObject = new JSONObject();
		try {
			switch (adType) {
				case "Interstitial":
					// For interstitial, rewarded and inters-page, the scenename key uses the scene
					// stored by the matching show method.
					adNetworkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
					String interstitialSceneName = mAdImpressionData.getInterstitialData().getSceneName();
					placementId = mAdImpressionData.getInterstitialData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getInterstitialData().getLifeTimeValue();
					instanceName = mAdImpressionData.getInterstitialData().getInstanceName();
					jsonObject.put("scenename", interstitialSceneName);
					// For the three network names listed, the instance id, ad type, ecpm, revenue
					// and network name come from AdScenesManager instead. Its revenue is converted
					// with String.valueOf. Placement id, lifetime value and instance name still
					// come from mAdImpressionData.
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getInterstitialData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getInterstitialData().getInstanceId();
						adtype = AdScenesManager.instance().getInterstitialData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getInterstitialData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getInterstitialData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
						instanceId = mAdImpressionData.getInterstitialData().getInstanceId();
						adtype = mAdImpressionData.getInterstitialData().getPlacementAdType();
						ecpm = mAdImpressionData.getInterstitialData().getEcpm();
						revenue = mAdImpressionData.getInterstitialData().getRevenue();
					}
					break;
				case "Rewarded":
					adNetworkName = mAdImpressionData.getRewardData().getAdNetworkName();
					String rewardSceneName = mAdImpressionData.getRewardData().getSceneName();
					placementId = mAdImpressionData.getRewardData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getRewardData().getLifeTimeValue();
					instanceName = mAdImpressionData.getRewardData().getInstanceName();
					jsonObject.put("scenename", rewardSceneName);
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getRewardData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getRewardData().getInstanceId();
						adtype = AdScenesManager.instance().getRewardData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getRewardData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getRewardData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getRewardData().getAdNetworkName();
						instanceId = mAdImpressionData.getRewardData().getInstanceId();
						adtype = mAdImpressionData.getRewardData().getPlacementAdType();
						ecpm = mAdImpressionData.getRewardData().getEcpm();
						revenue = mAdImpressionData.getRewardData().getRevenue();
					}
					break;
				case "Banner":
					// Banner, splash and native carry no scene, so no scenename key is added for
					// them.
					adNetworkName = mAdImpressionData.getBannerData().getAdNetworkName();
					placementId = mAdImpressionData.getBannerData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getBannerData().getLifeTimeValue();
					instanceName = mAdImpressionData.getBannerData().getInstanceName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getBannerData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getBannerData().getInstanceId();
						adtype = AdScenesManager.instance().getBannerData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getBannerData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getBannerData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getBannerData().getAdNetworkName();
						instanceId = mAdImpressionData.getBannerData().getInstanceId();
						adtype = mAdImpressionData.getBannerData().getPlacementAdType();
						ecpm = mAdImpressionData.getBannerData().getEcpm();
						revenue = mAdImpressionData.getBannerData().getRevenue();
					}
					break;
				case "Splash":
					adNetworkName = mAdImpressionData.getSplashData().getAdNetworkName();
					placementId = mAdImpressionData.getSplashData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getSplashData().getLifeTimeValue();
					instanceName = mAdImpressionData.getSplashData().getInstanceName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getSplashData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getSplashData().getInstanceId();
						adtype = AdScenesManager.instance().getSplashData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getSplashData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getSplashData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getSplashData().getAdNetworkName();
						instanceId = mAdImpressionData.getSplashData().getInstanceId();
						adtype = mAdImpressionData.getSplashData().getPlacementAdType();
						ecpm = mAdImpressionData.getSplashData().getEcpm();
						revenue = mAdImpressionData.getSplashData().getRevenue();
					}
					break;
				case "Native":
					adNetworkName = mAdImpressionData.getNativeData().getAdNetworkName();
					placementId = mAdImpressionData.getNativeData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getNativeData().getLifeTimeValue();
					instanceName = mAdImpressionData.getNativeData().getInstanceName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getNativeData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getNativeData().getInstanceId();
						adtype = AdScenesManager.instance().getNativeData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getNativeData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getNativeData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getNativeData().getAdNetworkName();
						instanceId = mAdImpressionData.getNativeData().getInstanceId();
						adtype = mAdImpressionData.getNativeData().getPlacementAdType();
						ecpm = mAdImpressionData.getNativeData().getEcpm();
						revenue = mAdImpressionData.getNativeData().getRevenue();
					}
					break;
				case "IntersPage":
					adNetworkName = mAdImpressionData.getIntersPageData().getAdNetworkName();
					String intersPageSceneName = mAdImpressionData.getIntersPageData().getSceneName();
					placementId = mAdImpressionData.getIntersPageData().getPlacementId();
					lifeTimeValue = mAdImpressionData.getIntersPageData().getLifeTimeValue();
					instanceName = mAdImpressionData.getIntersPageData().getInstanceName();
					jsonObject.put("scenename", intersPageSceneName);
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getIntersPageData().getAdNetworkName();
						instanceId = AdScenesManager.instance().getIntersPageData().getInstanceId();
						adtype = AdScenesManager.instance().getIntersPageData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getIntersPageData().getEcpm();
						revenue = String.valueOf(AdScenesManager.instance().getIntersPageData().getRevenue());
					} else {
						adNetworkName = mAdImpressionData.getIntersPageData().getAdNetworkName();
						instanceId = mAdImpressionData.getIntersPageData().getInstanceId();
						adtype = mAdImpressionData.getIntersPageData().getPlacementAdType();
						ecpm = mAdImpressionData.getIntersPageData().getEcpm();
						revenue = mAdImpressionData.getIntersPageData().getRevenue();
					}
					break;
			}
			jsonObject.put("ad_network_name", adNetworkName);
			jsonObject.put("instance_id", instanceId);
			jsonObject.put("ad_type", adtype);
			jsonObject.put("placement_id", placementId);
			jsonObject.put("instance_name", instanceName);
			// Fixed at "1" for this event, matching the tech value used by result and trigger
			// events.
			jsonObject.put("tech", "1");
			// Each number is parsed and rewritten through BigDecimal.valueOf, which avoids
			// exponent form for moderate magnitudes: "1.0E-5" becomes "0.000010". A non-numeric or
			// null value throws, and the remaining keys are skipped.
			jsonObject.put("revenue",BigDecimal.valueOf(Double.parseDouble(revenue)).toString());
			jsonObject.put("ecpm",BigDecimal.valueOf(Double.parseDouble(ecpm)).toString());
			jsonObject.put("lifetimevalue",BigDecimal.valueOf(Double.parseDouble(lifeTimeValue)).toString());
			log(" ThinkingTaskEvent  ad type = " + adtype + " msg = " + jsonObject.toString());
		} catch (Exception e) {
			log(" ThinkingTaskEvent Type = " + adtype + " Exception = " + e.getMessage());
		}
		// Sent even after an exception, carrying whatever keys were put before the failure.
		ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, jsonObject.toString());
	}

	/**
	 * Builds the small payload used by most ThinkingManager ad events. errorcode and tech appear
	 * only when non-empty, while ad_type is always present. ("inter", "", "1") gives
	 * {"tech":"1","ad_type":"inter"}.
	 */
	public String thinkingTaskArgs(String adType, String errorCode, String tech) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(errorCode)) {
				jsonObject.put("errorcode", errorCode);
			}

			if (!TextUtils.isEmpty(tech)) {
				jsonObject.put("tech", tech);
			}

			jsonObject.put("ad_type", adType);
		} catch (Exception e) {
			log("ThinkingTaskArgs == 扩展参数异常");
		}

		return jsonObject.toString();
	}

	/**
	 * 广告oopsmedia广告回调数据统计到unity
	 *
	 * @param type 广告类
	 */
	public void sendUnityAdImpressionData(String type) {
		// Builds the impression payload sent to AdsCallbackCenter, using the same source switch as
		// ThinkingTaskEvent. Here a parse failure aborts the whole call: neither the revenue event
		// nor the payload is sent.
		String adNetworkName = "";
		String instanceID = "";
		String adtype = "";
		String scenes = "";
		String ecpm = "";
		JSONObject jsonObject = new JSONObject();
		try {
			switch (type) {
				case "Banner":
					adNetworkName = mAdImpressionData.getBannerData().getAdNetworkName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getBannerData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getBannerData().getInstanceId();
						adtype = AdScenesManager.instance().getBannerData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getBannerData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getBannerData().getAdNetworkName();
						instanceID = mAdImpressionData.getBannerData().getInstanceId();
						adtype = mAdImpressionData.getBannerData().getPlacementAdType();
						ecpm = mAdImpressionData.getBannerData().getEcpm();
					}

					break;
				case "Interstitial":
					adNetworkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
					scenes = mAdImpressionData.getInterstitialData().getSceneName();
					// Put again below from scenes with the same value. Types without a scene end
					// with "scenes" set to "".
					jsonObject.put("scenes", mAdImpressionData.getInterstitialData().getSceneName());
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getInterstitialData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getInterstitialData().getInstanceId();
						adtype = AdScenesManager.instance().getInterstitialData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getInterstitialData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
						instanceID = mAdImpressionData.getInterstitialData().getInstanceId();
						adtype = mAdImpressionData.getInterstitialData().getPlacementAdType();
						ecpm = mAdImpressionData.getInterstitialData().getEcpm();
					}
					break;
				case "Rewarded":
					adNetworkName = mAdImpressionData.getRewardData().getAdNetworkName();
					scenes = mAdImpressionData.getRewardData().getSceneName();
					jsonObject.put("scenes", mAdImpressionData.getRewardData().getSceneName());
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getRewardData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getRewardData().getInstanceId();
						adtype = AdScenesManager.instance().getRewardData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getRewardData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getRewardData().getAdNetworkName();
						instanceID = mAdImpressionData.getRewardData().getInstanceId();
						adtype = mAdImpressionData.getRewardData().getPlacementAdType();
						ecpm = mAdImpressionData.getRewardData().getEcpm();
					}
					break;
				case "Splash":
					adNetworkName = mAdImpressionData.getSplashData().getAdNetworkName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getSplashData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getSplashData().getInstanceId();
						adtype = AdScenesManager.instance().getSplashData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getSplashData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getSplashData().getAdNetworkName();
						instanceID = mAdImpressionData.getSplashData().getInstanceId();
						adtype = mAdImpressionData.getSplashData().getPlacementAdType();
						ecpm = mAdImpressionData.getSplashData().getEcpm();
					}
					break;
				case "Native":
					adNetworkName = mAdImpressionData.getNativeData().getAdNetworkName();
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getNativeData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getNativeData().getInstanceId();
						adtype = AdScenesManager.instance().getNativeData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getNativeData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getNativeData().getAdNetworkName();
						instanceID = mAdImpressionData.getNativeData().getInstanceId();
						adtype = mAdImpressionData.getNativeData().getPlacementAdType();
						ecpm = mAdImpressionData.getNativeData().getEcpm();
					}
					break;
				case "IntersPage":
					adNetworkName = mAdImpressionData.getIntersPageData().getAdNetworkName();
					scenes = mAdImpressionData.getIntersPageData().getSceneName();
					jsonObject.put("scenes", mAdImpressionData.getIntersPageData().getSceneName());
					if (adNetworkName.equals("ALMax")
							|| adNetworkName.equals("ISMediation")
							|| adNetworkName.equals("TopOn")) {
						adNetworkName = AdScenesManager.instance().getIntersPageData().getAdNetworkName();
						instanceID = AdScenesManager.instance().getIntersPageData().getInstanceId();
						adtype = AdScenesManager.instance().getIntersPageData().getPlacementAdType();
						ecpm = AdScenesManager.instance().getIntersPageData().getEcpm();
					} else {
						adNetworkName = mAdImpressionData.getIntersPageData().getAdNetworkName();
						instanceID = mAdImpressionData.getIntersPageData().getInstanceId();
						adtype = mAdImpressionData.getIntersPageData().getPlacementAdType();
						ecpm = mAdImpressionData.getIntersPageData().getEcpm();
					}
					break;
			}
			jsonObject.put("adtype", adtype);
			jsonObject.put("networkName", adNetworkName);
			jsonObject.put("instanceID", instanceID);
			// Parsed before logAdjustRevenue, so an unparsable ecpm stops the method before any
			// revenue is reported.
			jsonObject.put("ecpm", BigDecimal.valueOf(Double.parseDouble(ecpm)).toString());
			jsonObject.put("scenes", scenes);

			//发送adjust广告收益
			logAdjustRevenue(ecpm);
			log(" sendUnityAdImpressionData  ad type = " + adtype + " msg = " + jsonObject.toString());
			AdsCallbackCenter.sendAdImpressionData(jsonObject.toString());
		} catch (Exception e) {
			log(" sendUnityAdImpressionData  ad Exception = " + e.getMessage());
		}

	}

	/**
	 * 广告收益利用adjust上报
	 *
	 * @param ecpm
	 */
	private void logAdjustRevenue(String ecpm) {
		// The token is read from the manifest on every call through the stored activity, so a live
		// activity is required.
		String revenueAdjustToken = AppUtils.readValueFromManifestToString(mRefAct.get(), "adjust_im_revenue");
		// ecpm is a price per thousand impressions, so dividing by 1000 gives one impression's
		// value: ecpm "2.5" reports 0.0025 in "usd".
		double revenue = BigDecimal.valueOf(Double.parseDouble(ecpm) / 1000).doubleValue();
		log(" sendUnityAdImpressionData  logAdjustRevenue  value = " + revenue);
		Analytics.instance().logAdjustRevenueEvent(revenueAdjustToken, revenue, "usd");
	}

	/**
	 * 打印中介名称并上传数数
	 *
	 * @param mediationName
	 */
	private void logThinkingMediation(String mediationName, int mediationId) {
		// Stores the numeric mediation id as a user property through ThinkingManager. Any failure
		// is logged with its message and not rethrown.
		log(mediationName + " ads id ===" + mediationId);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mediation_id", mediationId);
			ThinkingManager.instance().setUserProperty(jsonObject, false);
		} catch (Exception e) {
			log("logThinkingMediation 数数异常 msg = " + e.getMessage());
		}
	}
}
