/*
 * Lazily created singleton that the game calls for payments, ads, rankings, sharing, more-games
 * links and game-service features, forwarding most calls to PluginManager, a PaymentAdaptor, an
 * InterstitialAd or an ITorvetecService. init must run first: it stores the activity, loads
 * raw/default.properties from assets, initializes PluginManager and posts FacadeInitTask to the UI
 * thread. paymentAdaptor, interstitial and torvetecService are package-visible and never assigned
 * by this class's own methods. Each call through paymentAdaptor or torvetecService checks it for
 * null first, and payment calls also need isrelease; billing, ads and free coins are posted with
 * runOnUiThread.
 */
package com.valvolia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.valvolia.achievement.AchievementListener;
import com.valvolia.ad.BannerAd;
import com.valvolia.ad.IAd;
import com.valvolia.ad.InterstitialAd;
import com.valvolia.ad.TipsAd;
import com.valvolia.define.PluginConfig;
import com.valvolia.fee.IPaymentResult;
import com.valvolia.fee.PaymentAdaptor;
import com.valvolia.free.IFreeResultListener;
import com.valvolia.more.MoreGameWeb;
import com.valvolia.rank.RankUtil;
import com.valvolia.utils.CommonUtil2;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TorvetecFacade implements IAd {

	/**
	 * Volatile so that a thread passing the unlocked check in Instance() sees a fully constructed
	 * object; destroy() resets it to null.
	 */
	private static volatile TorvetecFacade _instance = null;
	private static final String TAG = "TorvetecFacade";
	private Activity _context = null;
	private TipsAd tips;

	private TorvetecFacade() {
	}

	/**
	 * Checks once without the lock and again inside it, so concurrent first calls create a single
	 * instance; after destroy() the next call builds a fresh object that needs init again.
	 */
	public static TorvetecFacade Instance() {
		if (_instance == null) {
			synchronized (TorvetecFacade.class) {
				if (_instance == null) {
					_instance = new TorvetecFacade();
				}
			}
		}
		return _instance;
	}

	public Activity context() {
		return _context;
	}

	// init() 执行后为 true
	boolean isrelease = false;

	PaymentAdaptor paymentAdaptor;

	Properties properties;

	/**
	 * Call from the activity before anything that uses _context or properties. Reflective setup
	 * and the properties load share one try, so if ReflectInvoker.init throws, the file is not
	 * read and properties stays empty, while PluginManager.initialize still runs.
	 */
	public void init(final Activity context) {
		_context = context;
		CommonUtil2.context = context;
		MoreGameWeb.setContext(context);

		properties = new Properties();
		// 开始读取default.properties
		try {
			ReflectInvoker.init(context);
			properties.load(context.getAssets().open("raw/default.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PluginManager.initialize(context);

		// Set before FacadeInitTask is posted, so payment calls made before that task runs still see
		// paymentAdaptor as null and do nothing.
		isrelease = true;
		context.runOnUiThread(new FacadeInitTask(this, context));
	}

	/**
	 * Needs init first, since properties is created there; returns null for a key absent from the
	 * file or when the load failed.
	 */
	@Override
	public String getProperty(String key) {
		Log.i(TAG, key + " = '" + properties.getProperty(key) + "'?");
		return properties.getProperty(key);
	}

	public void setPaymentCallback(IPaymentResult payment) {
		if (isrelease && paymentAdaptor != null) {
			paymentAdaptor.setPaymentCallback(payment);
		}
	}

	/**
	 * The interstitial is destroyed only when one of the four ad flags in PluginConfig is set;
	 * PluginManager is torn down after the singleton reference is dropped.
	 */
	public void destroy() {
		if (PluginConfig.HAS_TORVETEC_INTERSTITIAL_AD || PluginConfig.HAS_EXIT_AD || PluginConfig.HAS_PAUSE_AD || PluginConfig.HAS_START_AD)
			interstitial.destroy();
		_instance = null;
		PluginManager.destroy();
	}

	public PaymentAdaptor getPayment() {

		return paymentAdaptor;
	}

	/**
	 * Returns 0 until init has run and a payment adaptor exists.
	 */
	public int getPaymentType() {
		return isrelease == true && paymentAdaptor != null ? paymentAdaptor
				.getPaymentType() : 0;
	}

	public boolean isBillingPurchased(int id) {
		return isrelease == true && paymentAdaptor != null ? paymentAdaptor
				.isBillingPurchased(id) : false;
	}

	public boolean onQuit() {
		return isrelease == true && paymentAdaptor != null ? paymentAdaptor.onQuit()
				: false;
	}

	public boolean moreGame() {
		return isrelease == true && paymentAdaptor != null ? paymentAdaptor
				.moreGame() : false;
	}

	// 支付
	public void doBilling(int id) {
		// Dropped silently before init or while no adaptor exists; otherwise BillingTask runs on
		// the UI thread, so callers may be on any thread.
		if (isrelease == false || paymentAdaptor == null)
			return;
		this._context.runOnUiThread(new BillingTask(this, id));
	}

	// 计费测试对话框使用的回调
	IPaymentResult paymentResult;

	@Override
	public void onPause() {
		if (isrelease == false || paymentAdaptor == null)
			return;
		paymentAdaptor.onPause();
	}

	public void onStart() {
		if (isrelease == false || paymentAdaptor == null)
			return;
		paymentAdaptor.onStart();
	}

	public void onStop() {
		if (isrelease == false || paymentAdaptor == null)
			return;
		paymentAdaptor.onStop();
	}

	public void onDestroy() {
		if (isrelease == false || paymentAdaptor == null)
			return;
		paymentAdaptor.onDestroy();
	}

	@Override
	public void onResume(IFreeResultListener listener) {
		if (isrelease == false || paymentAdaptor == null)
			return;
		paymentAdaptor.onResume();
		if (!PluginConfig.HAS_FREECOIN) {
		}

	}

	JSONObject paymentInfo;

	public JSONObject paymentInfo() {
		return paymentInfo;
	}

	String paymentJson;

	public String paymentJson() {
		return paymentJson;
	}

	public boolean isBillingSupported() {
		return isrelease == true && paymentAdaptor != null ? paymentAdaptor
				.isBillingSupported() : false;
	}

	/**
	 * Returns isrelease, not whether the result was handled: after init it is true even when no
	 * adaptor exists and nothing was forwarded.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isrelease == false || paymentAdaptor == null) {
			return isrelease;
		}
		paymentAdaptor.onActivityResult(requestCode, resultCode, data);
		return isrelease;
	}

	// //////////////////////////////////////////////////////////////
	// 分享
	// //////////////////////////////////////////////////////////////

	public void share(String subject, String text, boolean img) {
		if (_context != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (img) {
				// Captures the whole window through the root view's drawing cache; createBitmap
				// copies it so the image survives turning the cache off again.
				View v = _context.getWindow().getDecorView().getRootView();
				v.setDrawingCacheEnabled(true);
				Bitmap bmp_std = Bitmap.createBitmap(v.getDrawingCache());
				v.setDrawingCacheEnabled(false);

				intent.setType("image/jpeg");

				// Inserts a MediaStore image row titled with the subject, then writes the
				// screenshot into it as a JPEG at quality 100.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, subject);
				values.put(MediaStore.Images.Media.DESCRIPTION, text);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// 获取图片的uri 的地址
				Uri uri = _context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				try {
					OutputStream os = _context.getContentResolver()
							.openOutputStream(uri);
					bmp_std.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.close();
				} catch (Exception e) {
					// A failed write is only logged; the uri is still attached to the intent
					// below.
					Log.e(TAG, e.getLocalizedMessage());
				}

				intent.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				intent.setType("text/plain");
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// The chooser is titled with the subject; subject and text are sent in both image and
			// text modes.
			this._context.startActivity(Intent.createChooser(intent, subject));
		}
	}

	public void share(boolean img) {

		if (_context != null) {

			// Asks the activity by reflection for its cached game list, a JSON object keyed by app
			// id as text; the activity must return a non-null object for the has() call below.
			JSONObject cachedGameList = (JSONObject) ReflectInvoker.invoke(_context,
					"cachedGameList", new Class[0], new Object[0]);
			String appstr = String.valueOf(PluginConfig.CONF_APPID);
			if (cachedGameList.has(appstr)) {
				try {

					JSONObject v = (JSONObject) cachedGameList.get(appstr);

					// Shares only when the entry has both a share title and a description.
					if (v.has("sharetitle") && v.has("sharedesc")) {
						this.share(
								(String) v.get("sharetitle"),
								(String) v.get("sharedesc"),
								img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTorvetecLevelRank(String leaderboardId, String userId,
			int score, int level) {
		// This method takes the leaderboard id first, PluginManager takes the user id first.
		PluginManager.setLevelRank(userId, leaderboardId, score,
				level);
	}

	public void setTorvetecCommonRank(String leaderboardId, String userId,
			int score,
			RankUtil.IRankResultListener... rl) {
		// Only the first listener is forwarded, in a one-element array: no listener gives {null},
		// two listeners forward just the first.
		PluginManager.setCommonRank(userId, leaderboardId,
				score,
				new RankUtil.IRankResultListener[] { rl.length > 0 ? rl[0] : null });
	}

	public void getTorvetecCommonRank(String leaderboardId, int length,
			int offset,
			boolean ischeck, RankUtil.IRankResultListener rl) {
		// Length and offset swap places: getTorvetecCommonRank(id, 20, 40, ...) passes offset 40,
		// then length 20.
		PluginManager.getCommonRank(leaderboardId, offset, length,
				ischeck, rl);
	}

	public void getTorvetecMyselfRank(String leaderboardId, String userId,
			boolean ischeck, RankUtil.IRankResultListener rl) {
		PluginManager.getMyselfRank(userId, leaderboardId, ischeck, rl);
	}

	public void getTorvetecLevelRank(String leaderboardId, int level, int length,
			int offset,
			boolean ischeck, RankUtil.IRankResultListener rl) {
		// Same swap as the common rank query: level stays second, then offset before length.
		PluginManager.getLevelRank(leaderboardId, level, offset,
				length, ischeck, rl);
	}

	public long getTorvetecWeeklyRankLeftTime(String leaderboardId) {
		return PluginManager.getWeeklyRankLeftTime(leaderboardId);
	}

	/*
	 * 更多游戏地址，格式如 ?lang=zh-CN&uid=...&country=CN&platform=...
	 */
	public String getMoreUrl() {

		String lang = PluginManager.getLangCode();
		String country = PluginManager.getCountryCode();

		// Chinese is split by country: lang zh with country CN gives zh-CN, with HK or any other
		// country gives zh-TW.
		if ("zh".equals(lang)) {
			lang = "CN".equals(country) ? "zh-CN" : "zh-TW";
		}

		// Without an activity the uid stays test; otherwise the activity's getUid method is called
		// by reflection.
		String uid = "test";
		if (null != this._context) {
			uid = (String) ReflectInvoker.invoke(this._context, "getUid",
					new Class[0], new Object[0]);
		}

		String platform = PluginConfig.CONF_PLATFORM;

		return PluginConfig.MORE_URL + "?lang=" + lang + "&uid=" + uid + "&country="
				+ country + "&platform=" + platform;

	}

	public void showMoreGame() {
		showMoreGame(PluginConfig.SHOW_MORE_IN_VEBVIEW);
	}

	/**
	 * inapp true opens the page in MoreGameWeb, false hands the URL to a browser through
	 * ACTION_VIEW; nothing happens without an activity.
	 */
	public void showMoreGame(boolean inapp) {
		if (_context != null) {
			String moreUrl = this.getMoreUrl();
			if (inapp) {
				MoreGameWeb.show(moreUrl);
			} else {
				// 启动系统浏览器
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(moreUrl));
				_context.startActivity(intent);
			}
		}
	}

	public String getCountryCode() {
		return PluginManager.getCountryCode();
	}

	public String getLangCode() {
		return PluginManager.getLangCode();
	}

	public void showTorvetecRanklist() {
		PluginManager.showRanks();
	}

	public boolean getFreeCoinFlag() {
		return PluginManager.getFreeCoinFlag();
	}

	public HashMap getTorvetecTags() {
		return PluginManager.getTags();
	}

	public String getTorvetecTagTitle(String key) {
		return PluginManager.getTagTitle(key);
	}

	/**
	 * These four drive the interstitial ad's lifecycle, apart from onStart, onPause and the others
	 * above, which go to the payment adaptor; interstitial must be set before they are called.
	 */
	public void start() {
		this.interstitial.start();
	}

	public void resume() {
		this.interstitial.resume();
	}

	public void pause() {
		this.interstitial.pause();
	}

	public void stop() {
		this.interstitial.stop();
	}

	InterstitialAd interstitial;
	BannerAd banner;

	/**
	 * Posts FacadeShowAdTask on the UI thread and needs init, since _context is used directly; the
	 * task takes type and direction before the show flag.
	 */
	@Override
	public void showAd(boolean isShow, byte adType, byte dir) {
		this._context.runOnUiThread(new FacadeShowAdTask(this, adType, dir, isShow));

	}

	// Re-asks for an ad by kind and position (TorvetecInterstitialAd, after switching a position
	// to the ad network).
	public void showAd(IAd.AD_MODE mode, IAd.AD_POS pos) {
		// The position is narrowed to a byte, so only values from -128 to 127 keep their value.
		showAd(true, mode.getType(), (byte) pos.getPos());
	}

	// Analytics event (Google Analytics v2), e.g. the house interstitial's show/failed/click.
	public void trackEvent(String category, String action, long value) {
		// The tracker's context is set on every call before the event is sent; the label is left
		// null.
		EasyTracker.getInstance().setContext(_context);
		EasyTracker.getTracker().sendEvent(category, action, null, value);
	}

	@Override
	public void showFreeCoin() {
		// Does nothing unless free coins are enabled in PluginConfig.
		if (PluginConfig.HAS_FREECOIN == false)
			return;
		// Needs init, since the task is posted through _context.
		this._context.runOnUiThread(new FreeCoinTask(this));
	}

	/**
	 * Every game-service call below is skipped silently while torvetecService is null.
	 */
	public void submitScore(String leaderboardid, long score) {

		if (torvetecService != null) {
			torvetecService.submitScore(leaderboardid, score);
		}
	}

	public void showLeaderBoards(String leaderboardid) {

		if (torvetecService != null) {
			torvetecService.showLeaderBoards(leaderboardid);
		}
	}

	public void showAllLeaderBoards() {

		if (torvetecService != null) {
			torvetecService.showAllLeaderBoards();
		}
	}

	ITorvetecService torvetecService;

	public ITorvetecService getTorvetecService() {
		return torvetecService;
	}

	public boolean hasAuthorised() {
		return torvetecService != null ? torvetecService.hasAuthorised() : false;
	}

	public void signIn() {
		if (torvetecService != null) {
			torvetecService.signIn();
		}
	}

	public void signOut() {
		if (torvetecService != null) {
			torvetecService.signOut();
		}
	}

	public void incrementAchievement(String achievementId, int numSteps) {
		if (torvetecService != null) {
			torvetecService.incrementAchievement(achievementId, numSteps);
		}
	}

	public void loadAchievements(AchievementListener listener) {
		if (torvetecService != null) {
			torvetecService.loadAchievements(listener);
		}
	}

	public void loadFromCloud(int snapshotId) {
		if (torvetecService != null) {
			torvetecService.loadFromCloud(snapshotId);
		}
	}

	public void saveToCloud(int snapshotId, String savedGameDescription) {
		if (torvetecService != null) {
			torvetecService.saveToCloud(snapshotId, savedGameDescription);
		}
	}

	public void revealAchievement(String achievementId) {
		if (torvetecService != null) {
			torvetecService.revealAchievement(achievementId);
		}
	}

	public void showAchievements() {
		if (torvetecService != null) {
			torvetecService.showAchievements();
		}
	}

	public void unlockAchievement(String achievementId) {
		if (torvetecService != null) {
			torvetecService.unlockAchievement(achievementId);
		}
	}

	public  String getUniqueIdentifier(){
		return PluginManager.getUniqueIdentifier();
	}
	
	public void showTorvetecStartAds() {
	}

	// 显示退出广告
	public void showTorvetecExitAds() {
		// Exit and continue ads go through PluginManager, not through the interstitial field.
		PluginManager.showQuitAd();
	}

	// 显示暂停广告
	public void showTorvetecContinueAds() {
		PluginManager.showContinueAd();
	}
}
