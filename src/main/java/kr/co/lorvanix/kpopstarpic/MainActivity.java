/*
 * Hosts the Corona Lua app and bridges native Android services to it: local-push extras, Firebase
 * dynamic links, URL-scheme intents, Tapjoy currency, AdMob banner, interstitial and rewarded
 * video, a draggable YouTube overlay, keyboard height and Firebase sign-in data. Native results
 * travel outward as Hashtable events passed to NativeCall.dispatchEventToCorona under names such
 * as "admobEvent" or "youtubeEvent", while Lua drives the public admob*, youtube*, showTabjoy and
 * dispatchUserDataToCorona methods. The banner and the player are both overlays on rootView, which
 * onCreate captures, so those methods need onCreate to have succeeded first. Launch payloads are
 * delivered by Timer tasks delayed 1 to 2 seconds, and the rewarded-ad getters need
 * admobInitRewardAd to have run.
 */
package kr.co.lorvanix.kpopstarpic;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.YTParams;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The interfaces route keyboard-height changes and every Tapjoy connect and placement callback to
 * this activity, which turns the relevant ones into Corona events.
 */
public class MainActivity extends com.ansca.corona.CoronaActivity implements KeyboardHeightObserver, TJConnectListener, TJPlacementListener {
    /**
     * Serves as both the id and the user-visible name of the channel created in onCreate, so
     * notifications posted to it must use this same string.
     */
    public static String CHANNEL_ID = "noti";

    private String LOG_ID = CoronaApplication.LOG_ID;
    /**
     * Each bridge step logs a breadcrumb through this instance, so crash reports show the last
     * native action taken.
     */
    private FirebaseCrashlytics Crashlytics = FirebaseCrashlytics.getInstance();

    private ViewGroup rootView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView adView = null;
    private InterstitialAd mInterstitialAd = null;
    /**
     * True only between the interstitial's onAdLoaded and its next close or re-creation, so
     * callers can read it to tell whether admobFullScreenShow has a loaded ad to display.
     */
    public boolean admobFullScreenInited = false;
    private RewardedVideoAd mRewardedVideoAd = null;
    /**
     * Set true only in onRewarded and reset on load, open, start and load failure, so the close
     * event reports whether the reward was earned during the latest showing.
     */
    private boolean rewarded = false;

    DraggableYoutubePlayerView youtubePlayerView = null;
    /**
     * Becomes true on the first banner load, and nothing in this class sets it back to false, so
     * afterwards admobChangeAdUnitID does nothing.
     */
    private Boolean _adSuccess = false;
    /**
     * Holds -1 until a video starts, then the start time in epoch millis, which onRewarded
     * replaces with the whole seconds watched; the close event therefore sends seconds if
     * rewarded, a timestamp if closed early, or -1.
     */
    private long rewardedAdTime = -1;

    private KeyboardHeightProvider keyboardHeightProvider;

    private TJPlacement placement;

    /**
     * Static so it stays readable after this instance is gone; onDestroy sets it, and nothing here
     * sets it back to false.
     */
    public static boolean isDestroied = false;
    /**
     * Last size type accepted by youtubeScale, 1 or 2; it starts at 1 whatever size youtubeCreate
     * gave the player.
     */
    private int _youtubeScale = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below runs inside one catch that discards exceptions, so a failure at any
        // step silently skips all later setup, such as the keyboard provider or the Tapjoy
        // connect.
        try{
            // Notification channels exist only from API 26 onward; older devices skip this block
            // and post without a channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = CHANNEL_ID;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Local Push Notification");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            // Remove badge count.
            badgeCountToZero();

            // tls1.2  for socket.
            enableTls12OnPreLollipop();

            // FULL SCREEN setting.
            setFullScreen(this);

            Crashlytics.log("start onCreate.");

            // The banner and the YouTube player are later added to this first child of the content
            // frame, so every overlay method relies on this assignment.
            rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            final MainActivity _self = this;
            // Runs on the Timer's background thread 2 seconds after creation; each of the three
            // deliveries has its own catch, so a failure in one does not stop the others.
            TimerTask tt = new TimerTask() {
                public void run() {
                    try{
                        // LOCAL PUSH. Sending data to corona. once.
                        Bundle bundle = getIntent().getExtras();
                        // Only extras carrying a "type" key count as a push payload, which keeps
                        // ordinary launch extras from being sent to Lua.
                        if( bundle != null && bundle.get("type") != null  ) {
                            Hashtable<String, Object> event = new Hashtable<String, Object>();
                            // Marks this path as "create" so Lua can tell it apart from the
                            // onResume delivery, which uses "resume" for the same payload shape.
                            event.put("__from","create");
                            for( String key: bundle.keySet() ) {
                                // An extra without a value is left out, so Lua reads it as nil.
                                if( bundle.get(key) == null ) continue;
                                // Every value is turned into its string form, so numbers and
                                // booleans arrive in Lua as strings.
                                String value = bundle.get(key).toString();
                                event.put(key, value);
                            }
                            NativeCall.dispatchEventToCorona("didReceiveRemoteNotification", event);
                            // Removing "type" makes both this task and the onResume task skip the
                            // intent from now on; on a cold start the 1-second onResume task is
                            // normally due first, so it usually sends the payload and this check
                            // then finds nothing.
                            getIntent().removeExtra("type");
                            Crashlytics.log("sent background push to corona.");
                        }
                    }catch(Exception e) {
                    };

                    // DEEPLINK 처리. once.
                    try{
                        // Binding the listeners to the activity lets the Tasks API drop them when
                        // the activity stops, so a late result is not delivered to a stopped
                        // screen.
                        FirebaseDynamicLinks.getInstance()
                            .getDynamicLink(getIntent())
                            .addOnSuccessListener(_self, new OnSuccessListener<PendingDynamicLinkData>() {
                                @Override
                                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                    // Get deep link from result (may be null if no link is found)
                                    Uri deepLink = null;
                                    // The result is null when the intent carries no dynamic link,
                                    // in which case no event is sent.
                                    if (pendingDynamicLinkData != null) {
                                        deepLink = pendingDynamicLinkData.getLink();
                                        Hashtable<String, Object> event = new Hashtable<String, Object>();
                                        event.put("url", deepLink.toString());
                                        NativeCall.dispatchEventToCorona("receivedDeepLink", event);
                                        Crashlytics.log("sent deeplink to corona.");
                                    }
                                }
                            })
                            .addOnFailureListener(_self, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Crashlytics.log("getDynamicLink:onFailure.");
                                }
                            });
                    }catch(Exception e) {
                    };

                    // WEBPAGE 에서 app 열기위한 setting.
                    try{
                        Intent appLinkIntent = getIntent();
                        String appLinkAction = appLinkIntent.getAction();
                        // Only a VIEW intent carries a link; a normal launcher start has
                        // ACTION_MAIN and is skipped.
                        if (Intent.ACTION_VIEW.equals(appLinkAction)) {
                            Uri appLinkData = appLinkIntent.getData();

                            Hashtable<String, Object> event = new Hashtable<String, Object>();
                            event.put("url", appLinkData.toString());
                            NativeCall.dispatchEventToCorona("receivedUrlScheme", event);
                            // Clearing the action marks the link as delivered, so later resumes
                            // do not send it again.
                            appLinkIntent.setAction(null);
                            Crashlytics.log("sent url-scheme to corona.");
                        }
                    }catch(Exception e) {
                    };
                }
            };
            Timer t = new Timer();
            t.schedule(tt, 2000);

            // The observer is attached in onResume and detached in onPause, so keyboard heights
            // reach Lua only while this activity is in the foreground.
            keyboardHeightProvider = new KeyboardHeightProvider(this);
            // Posting defers start until after onCreate has returned and the root view's queued
            // work has run.
            rootView.post(new Runnable() {
                public void run() {
                    keyboardHeightProvider.start();
                }
            });

            // == TAPJOY 설정. ==
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // The connect result arrives asynchronously through onConnectSuccess or
            // onConnectFailure on this activity.
            Tapjoy.connect(this.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, this);

        } catch (Exception ex) {
        }
    }

    /**
     * Resolves the launcher activity of this package so the badge broadcast names the class the
     * launcher shows; if none matches, it falls back to the package name followed by
     * ".MainActivity".
     */
    private String getLauncherClassName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return getPackageName() + ".MainActivity";
    }

    /**
     * Clears every notification this app has posted, then asks any launcher that handles this
     * broadcast to set the icon badge to zero for the launcher class.
     */
    private void badgeCountToZero() {
        // remove all notifications.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // reset for badge count.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", this.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName());
        sendBroadcast(intent);
    }

    /**
     * The system clears immersive flags when the user swipes in the bars or a dialog takes focus,
     * so they are applied again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
	        getWindow().getDecorView().setSystemUiVisibility(
		        View.SYSTEM_UI_FLAG_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

    /**
     * Applies the same immersive flags once during onCreate, before the window first gains focus.
     */
    private void setFullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * On API 16 through 21 this asks Google Play services to install an updated security provider
     * so sockets can use TLS 1.2; if Play services is missing or needs repair, the stack trace is
     * printed and the existing provider stays in use.
     */
    private void enableTls12OnPreLollipop() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drains the whole Tapjoy balance into the game: it reads the balance, spends all of it, and
     * only after the spend succeeds reports the amount to Lua. For example, a balance of 5 spends
     * 5 and sends hearts = 5; if either call fails, the failure is only logged and Lua hears
     * nothing.
     */
    private void useTJCoins() {
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int hearts) {
                Tapjoy.spendCurrency(hearts, new TJSpendCurrencyListener() {
                    @Override
                    public void onSpendCurrencyResponse(String spentCurrencyName, int remaining) {
                        Hashtable<String, Object> event = new Hashtable<String, Object>();
                        event.put("phase", "hearts");
                        event.put("hearts", hearts);
                        NativeCall.dispatchEventToCorona("tabjoyEvent", event);
                    }
                    @Override
                    public void onSpendCurrencyResponseFailure(String error) {
                        Log.i(LOG_ID, "===spendCurrency error: " + error);
    
                    }
                });
            }
            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.i(LOG_ID, "===getCurrencyBalance error: " + error);
            }
        });
    }

    /**
     * Each call replaces the stored placement and requests content; onContentReady then shows
     * whatever placement is stored at that moment.
     */
    public void showTabjoy() {
        this.placement = Tapjoy.getPlacement("goToChargingStore_aos", this);
        this.placement.requestContent();
    }
    /**
     * A successful connect collects any currency earned while the app was closed.
     */
    public void onConnectSuccess(){
        Log.d(LOG_ID, "===onConnectSuccess");

        this.useTJCoins();
    }
    public void onConnectFailure(){
        Log.d(LOG_ID, "===onConnectFailure");
    }
    public void onRequestSuccess(TJPlacement placement){
        Log.d(LOG_ID, "===onRequestSuccess");
    }
    public void onRequestFailure(TJPlacement placement, TJError error){
        Log.d(LOG_ID, "===onRequestFailure");
    }
    /**
     * Showing as soon as content is ready makes showTabjoy a single request-and-display step.
     */
    public void onContentReady(TJPlacement placement){
        Log.d(LOG_ID, "===onContentReady");
        this.placement.showContent();
    }
    public void onContentShow(TJPlacement placement){
        Log.d(LOG_ID, "===onContentShow");

        Hashtable<String, Object> event = new Hashtable<String, Object>();
        event.put("phase", "contentShow");
        NativeCall.dispatchEventToCorona("tabjoyEvent", event);
    }
    /**
     * The user may have earned currency in the offer wall, so the balance is collected again on
     * every dismiss.
     */
    public void onContentDismiss(TJPlacement placement){
        Log.d(LOG_ID, "===onContentDismiss");
        this.useTJCoins();
    }
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId){
        Log.d(LOG_ID, "===onRewardRequest1");
    }
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity){
        Log.d(LOG_ID, "===onRewardRequest2");
    }
    public void onClick(TJPlacement placement){}


    /**
     * Only the height is forwarded; Lua receives no orientation.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        Hashtable<String, Object> event = new Hashtable<String, Object>();
        event.put("height", height);
        NativeCall.dispatchEventToCorona("keyboardHeight", event);
        Crashlytics.log("sent keyboard height to corona.");
    }

    /**
     * Starts a new GenerateImageThread for every call, so overlapping calls run concurrently; any
     * exception while starting it is swallowed.
     */
    public void generateImage(String query) {
        try{
            GenerateImageThread thread = new GenerateImageThread(query, 32);
            thread.start();

            Crashlytics.log("start generateImage.");
        }catch(Exception e) {}
    }

    /**
     * Initializes the ads SDK with the Corona activity's application context; the banner and
     * rewarded methods below do not call this themselves.
     */
    public void admobInit(String appID) {
        try{
            MobileAds.initialize(CoronaEnvironment.getCoronaActivity().getApplicationContext(), appID);

            Crashlytics.log("admobInit.");
        }catch(Exception e) {}
    }

    public void admobFullScreenInit(final String adUnitID) {
        try{
            // The first call, or one with another ad unit id (an interstitial's id can be set only
            // once), creates the interstitial and a listener that reloads it after every close.
            // Later calls with the same id reuse the same object and only request a new load.
            if(mInterstitialAd == null || !adUnitID.equals(mInterstitialAd.getAdUnitId())) {
                admobFullScreenInited = false;

                // A new InterstitialAd replaces the old one, which keeps its own listener and is
                // no longer shown by admobFullScreenShow.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(adUnitID);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                mInterstitialAd.loadAd(adRequest);
                
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        admobFullScreenInited = true;
                    }
                    // Clearing the flag and loading again right away leaves a fresh interstitial
                    // ready for the next show.
                    public void onAdClosed() {
                        admobFullScreenInited = false;

                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                });

                Crashlytics.log("admobFullScreenInit 1.");
            } else {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                mInterstitialAd.loadAd(adRequest);

                Crashlytics.log("admobFullScreenInit 2.");
            }
        }catch(Exception e) {}
    }

    /**
     * Shows without checking admobFullScreenInited; a caller that wants only loaded ads reads that
     * field first.
     */
    public void admobFullScreenShow() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();

            Crashlytics.log("admobFullScreenShow.");
        }
    }

    /**
     * The ad unit id applies only when a banner is built; later calls just make the existing
     * banner visible and raise it. The new banner is attached to rootView at bottom center only
     * once it has loaded, and the YouTube player is kept above it.
     */
    public void admobShow(final String adUnitID) {
        try{
            if(adView == null) {
                adView = new AdView(MainActivity.this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(adUnitID);
                adView.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        try{
                            _adSuccess = true;

                            // add the adView to the rootView view only if it hasn't already been added
                            if(adView.getParent() == null) {
                                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                rootView.addView(adView, adParams);
                                adView.bringToFront();

                                // Raising the player afterwards keeps the video overlay above the
                                // banner when they overlap.
                                if(youtubePlayerView != null) youtubePlayerView.bringToFront();

                                Crashlytics.log("admobShow_onAdLoaded.");
                            }
                        }catch(Exception e) {}
                    }
                    // Each failure schedules a retry 2 seconds later, handed from the Timer thread
                    // to the UI thread. The retry rebuilds the banner with a listener that does the
                    // same again, so retries repeat until one load succeeds.
                    public void onAdFailedToLoad(int errorCode) {
                        Crashlytics.log("onAdFailedToLoad.");
                        TimerTask tt = new TimerTask() {
                        public void run() {
                                // Reload to google admob id.
                                Log.e(LOG_ID, "Reload Ad!!");
                                // View changes must happen on the UI thread, so the retry hops
                                // there from the Timer thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Switching to this fixed id works because
                                        // admobChangeAdUnitID acts only while _adSuccess is still
                                        // false, which holds on this failure path.
                                        admobChangeAdUnitID("YOUR_ADMOB_BANNER_AD_UNIT_ID"); // google admob id.
                                    }
                                });
                            }
                        };
                        Timer t = new Timer();
                        t.schedule(tt, 2000);
                    }
                    public void onAdOpened() {}
                    public void onAdLeftApplication() {}
                    public void onAdClosed() {}
                });
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adView.loadAd(adRequest);
            } else { // it has built alreay...
                // The banner is already loaded and attached here, so showing it needs no new
                // request.
                adView.setVisibility(View.VISIBLE);
                adView.bringToFront();
                if(youtubePlayerView != null) youtubePlayerView.bringToFront();
            }

            Crashlytics.log("admobShow.");
        }catch(Exception e) {}
    }

    /**
     * INVISIBLE keeps the banner attached and loaded, so admobShow can reveal it again without
     * another request.
     */
    public void admobHide() {
        if(adView != null) {
            adView.setVisibility(View.INVISIBLE);

            Crashlytics.log("admobHide.");
        }
    }

    /**
     * Acts only before any banner has loaded. It detaches and drops the current banner, a no-op
     * removal if it was never attached, so admobShow builds a new one with the new id.
     */
    public void admobChangeAdUnitID(final String adUnitID) {
        try{
            if(!_adSuccess) {
                if(adView != null) {
                    rootView.removeView(adView);
                    adView = null;
                }
                admobShow(adUnitID);

                Crashlytics.log("admobChangeAdUnitID_" + adUnitID);
            }
        }catch(Exception e) {}
    }
    /**
     * Computes the smart-banner height for this device's screen, whether or not a banner exists or
     * is visible.
     */
    public int admobGetHeight() {
        return AdSize.SMART_BANNER.getHeightInPixels(this);
    }

    /**
     * Takes the SDK's shared rewarded-video instance, replaces its listener and starts a load;
     * calling it again re-registers a listener and loads anew.
     */
    public void admobInitRewardAd(final String adUnitID) {
        try {
            Crashlytics.log("admobInitRewardAd" + adUnitID);

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    rewarded = false;
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    rewarded = false;
                }

                @Override
                public void onRewardedVideoStarted() {
                    rewarded = false;
                    rewardedAdTime = System.currentTimeMillis();

                    Crashlytics.log("onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Hashtable<String, Object> rewardedVideoEvent = new Hashtable<String, Object>();
                    rewardedVideoEvent.put("type", "rewardVideoClosed");
                    rewardedVideoEvent.put("rewarded", rewarded);
                    // Sent as a string so Lua receives the full long value; see rewardedAdTime for
                    // its meaning in each case.
                    rewardedVideoEvent.put("adTime", Long.toString(rewardedAdTime));
                    NativeCall.dispatchEventToCorona("admobEvent", rewardedVideoEvent);

                    Crashlytics.log("onRewardedVideoAdClosed");
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    rewarded = true;
                    // Converts the stored start time to whole seconds watched; for a start at
                    // 1,000,000 ms and a reward at 1,030,500 ms this gives 30500 × 0.001 = 30.5,
                    // truncated to 30.
                    rewardedAdTime = (int)((System.currentTimeMillis() - rewardedAdTime) * 0.001);

                    Crashlytics.log("onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {}

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    rewarded = false;

                    Hashtable<String, Object> rewardedVideoEvent = new Hashtable<String, Object>();
                    rewardedVideoEvent.put("type", "rewardVideoLoadFailed");
                    NativeCall.dispatchEventToCorona("admobEvent", rewardedVideoEvent);

                    Crashlytics.log("onRewardedVideoAdFailedToLoad");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Crashlytics.log("onRewardedVideoCompleted");
                }
            });
            mRewardedVideoAd.loadAd(adUnitID, new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        } catch (Exception e) {}
    }

    /**
     * Requires admobInitRewardAd to have run; before that the field is null and this throws
     * NullPointerException.
     */
    public boolean admobIsReadyRewardAd() {
        return mRewardedVideoAd.isLoaded();
    }

    /**
     * Has the same precondition as admobIsReadyRewardAd and calls show without checking isLoaded
     * first.
     */
    public void admobShowRewardAd() {
        mRewardedVideoAd.show();
    }

    /**
     * Builds the player once as an invisible square whose side is 64% of screen width, placed
     * flush right at 36% of screen height. For a 1080 × 1920 screen the side is floor(691.2) =
     * 691, x = 1080 − 691 = 389 and y = 691.2; youtubeShow makes it visible.
     */
    public void youtubeCreate() {
        if(youtubePlayerView == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            double h = metrics.widthPixels * 0.64;
            int dh = (int)Math.floor(h);

            // Create a youtubePlayerView dynamically.
            youtubePlayerView = new DraggableYoutubePlayerView(this);
            youtubePlayerView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = dh;
            layoutParams.height = dh;
            rootView.addView(youtubePlayerView, layoutParams);
            youtubePlayerView.setX(metrics.widthPixels - dh);
            youtubePlayerView.setY(metrics.heightPixels * 0.36F);
            if(youtubePlayerView != null) youtubePlayerView.bringToFront();
        }
    }

    public boolean youtubeIsCreated() {
        return youtubePlayerView != null;
    }

    /**
     * Stops, hides, detaches and destroys the player, then clears the field so youtubeCreate can
     * build a new one.
     */
    public void youtubeDestroy() {
        if(youtubePlayerView != null) {
            youtubeStop();
            youtubeHide();
            rootView.removeView(youtubePlayerView);
            youtubePlayerView.destroy();
            youtubePlayerView = null;

            Crashlytics.log("youtubeDestroy");
        }
    }

    /**
     * Does nothing until youtubeCreate has run; each call reinitializes the player with the new
     * video and a new listener, and autoplay starts it even while the view is invisible.
     */
    public void youtubePlay(String videoID) {
        if(youtubePlayerView == null) return;

        // Params for youtube-player initialize..
        YTParams params = new YTParams();
        params.setControls(1);
        params.setVolume(100);
        params.setAutohide(0);
        params.setShowinfo(1);
        params.setAutoplay(1);
        youtubePlayerView.initialize(videoID, params, new YoutubePlayerView.YouTubeListener() {
            @Override public void logs(String text) {}
            @Override public void onReady() {
                Crashlytics.log("youtubePlayerView_onReady");
            }
            @Override public void onStateChange(YoutubePlayerView.STATE state) {
                // Only the ENDED state is forwarded, so Lua learns when a video finishes but not
                // about pauses or buffering.
                if(state.equals(YoutubePlayerView.STATE.ENDED)) {
                    Hashtable<String, Object> youtubeEvent = new Hashtable<String, Object>();
                    youtubeEvent.put("type", "stageChanged");
                    youtubeEvent.put("state", state.toString());
                    NativeCall.dispatchEventToCorona("youtubeEvent", youtubeEvent);
                    
                    Crashlytics.log("youtubePlayerView_onStateChange");
                }
            }
            @Override public void onPlaybackQualityChange(String arg) {}
            @Override public void onPlaybackRateChange(String arg) {}
            @Override public void onApiChange(String arg) {}
            @Override public void onCurrentSecond(double second) {}
            @Override public void onDuration(double duration) {}
            @Override public void onError(String error) {}
        });
    }

    /**
     * Seeking to zero before pausing makes the next play start from the beginning.
     */
    public void youtubeStop() {
        if(youtubePlayerView != null) {
            youtubePlayerView.seekToMillis(0);
            youtubePlayerView.pause();

            Crashlytics.log("youtubeStop");
        }
    }

    public void youtubeShow() {
        if(youtubePlayerView != null) {
            youtubePlayerView.setVisibility(View.VISIBLE);
            youtubePlayerView.bringToFront();

            Crashlytics.log("youtubeShow");
        }
    }

    public void youtubeHide() {
        if(youtubePlayerView != null) {
            youtubePlayerView.setVisibility(View.INVISIBLE);

            Crashlytics.log("youtubeHide");
        }
    }

    /**
     * Reports true when no player exists; only VISIBLE and INVISIBLE are ever set here, so GONE
     * does not arise.
     */
    public boolean youtubeIsHidden() {
        if(youtubePlayerView == null) return true;
        return youtubePlayerView.getVisibility() == View.INVISIBLE;
    }

    /**
     * Type 1 sets the square side to 30% of screen width and type 2 to 80%; any other value
     * changes nothing but the log. After resizing, the current position is clamped so the square
     * stays on screen.
     */
    public void youtubeScale(int scaleType) {
        try{
            if(youtubePlayerView == null) return;

            // Init metrics, layout-params
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int dh = -1;
            if(scaleType == 1) { // small-size
                dh = (int)Math.floor(metrics.widthPixels * 0.3);
            } else if(scaleType == 2) { // large-size
                dh = (int)Math.floor(metrics.widthPixels * 0.8);
            }
            if(dh != -1) {
                _youtubeScale = scaleType;
                layoutParams.width = dh;
                layoutParams.height = dh;
                youtubePlayerView.setLayoutParams(layoutParams);

                // Keep the player inside the screen.
                float x = youtubePlayerView.getX();
                float y = youtubePlayerView.getY();
                // Worked case: width 1080, type 2 gives dh = 864; with x = 400, 400 + 864 > 1080,
                // so x becomes 1080 − 864 = 216, and a negative x snaps to 0.
                x = x <= 0 ? 0 : (x + dh > metrics.widthPixels  ? metrics.widthPixels - dh : x);
                y = y <= 0 ? 0 : (y + dh > metrics.heightPixels ? metrics.heightPixels - dh : y);
                youtubePlayerView.setX(x);
                youtubePlayerView.setY(y);

                if(youtubePlayerView != null) youtubePlayerView.bringToFront();
            }

            Crashlytics.log("youtubeScale");
        }catch(Exception e) {
        }
    }
    public int getYoutubeScale() {
        return _youtubeScale;
    }

    /**
     * Sends one of three "authUserData" events: an empty one when nobody is signed in,
     * sendEmailVerification = 1 for an unverified password account, or the profile fields. Both
     * signed-in branches read provider entry index 1; a list with fewer than two entries throws,
     * the catch swallows it, and no event is sent.
     */
    public void dispatchUserDataToCorona() {
        try{
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if (user == null || user.getUid().equals("")) {  
                mFirebaseAnalytics.setUserId(null);         // clear user data when sign out
                Hashtable<String, Object> event = new Hashtable<String, Object>();
                NativeCall.dispatchEventToCorona("authUserData", event);

                Crashlytics.log("dispatchUserDataToCorona_user_null");
            } else {  
                // 사용자인증이 email-password인 경우는 Email Verifications 과정이 필요하다.
                if (!user.isEmailVerified() && user.getProviderData().get(1).getProviderId().contains("password")) {
                    // The verification mail is sent again on every call while the account stays
                    // unverified, and the analytics user id is left unchanged in this branch.
                    user.sendEmailVerification();

                    Hashtable<String, Object> event = new Hashtable<String, Object>();
                    event.put("sendEmailVerification", 1);
                    NativeCall.dispatchEventToCorona("authUserData", event);
                } else {
                    // 정상적으로 로그인
                    mFirebaseAnalytics.setUserId(user.getUid());
                    UserInfo userInfo = user.getProviderData().get(1);

                    Hashtable<String, Object> event = new Hashtable<String, Object>();
                    // Each field is added only when present, because Hashtable rejects null values
                    // and Lua then sees missing fields as nil.
                    if(!user.getUid().equals("")) {
                        event.put("id", user.getUid());
                        Crashlytics.log("dispatchUserDataToCorona_" + user.getUid());
                    }
                    if(user.getDisplayName() != null) event.put("displayName", user.getDisplayName());
                    if(user.getEmail() != null) event.put("email", user.getEmail());
                    if(user.getPhotoUrl() != null) event.put("photoURL", user.getPhotoUrl().toString());
                    if(!userInfo.getProviderId().equals("")) event.put("providerID", userInfo.getProviderId());
                    if(!userInfo.getUid().equals("")) event.put("providerUID", userInfo.getUid());
                    NativeCall.dispatchEventToCorona("authUserData", event);
                }
            }
        }catch(Exception e) {}
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The IdpResponse is parsed but unused, and resultCode is not checked, so a cancelled
        // sign-in still reports whatever user FirebaseAuth currently holds, or none.
        if (requestCode == NativeCall.RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data);

            dispatchUserDataToCorona();
        }
    }

    public void onResume() {
        try{
            super.onResume();

            if(mRewardedVideoAd != null) {
                try{
                    mRewardedVideoAd.resume(this);
                }catch(ClassCastException e) {}
            }

            if(adView != null) {
                adView.resume();
            }

            // If onCreate failed before creating the provider, this throws and the catch skips the
            // URL and push deliveries below.
            keyboardHeightProvider.setKeyboardHeightObserver(this);

            // WEBPAGE 에서 app 열기위한 setting.
            Intent appLinkIntent = getIntent();
            String appLinkAction = appLinkIntent.getAction();
            // Runs on each resume until the onCreate timer has sent the link and cleared the VIEW
            // action, since at the first resume Lua may not be listening yet.
            if (Intent.ACTION_VIEW.equals(appLinkAction)) {
                Uri appLinkData = appLinkIntent.getData();

                Hashtable<String, Object> event = new Hashtable<String, Object>();
                event.put("url", appLinkData.toString());
                NativeCall.dispatchEventToCorona("receivedUrlScheme", event);
                    
                Crashlytics.log("onResume_url_scheme");
            }

            // A 1-second delay, shorter than onCreate's 2-second task, sends a push payload that
            // opened or resumed the app; removing "type" afterwards keeps either path from sending
            // it twice.
            TimerTask tt = new TimerTask() {
                public void run() {
                    Bundle bundle = getIntent().getExtras();
                    if( bundle != null && bundle.get("type") != null ) {
                        Hashtable<String, Object> event = new Hashtable<String, Object>();
                        event.put("__from","resume");

                        for( String key: bundle.keySet() ) {
                            if( bundle.get(key) == null ) continue;
                            String value = bundle.get(key).toString();
                            event.put(key, value);
                        }
                        NativeCall.dispatchEventToCorona("didReceiveRemoteNotification", event);
                        getIntent().removeExtra("type");

                        Crashlytics.log("onResume_background_push");
                    }
                }
            };
            Timer t = new Timer();
            t.schedule(tt, 1000);
        } catch(Exception e) {}
    }

    /**
     * Tapjoy is told of start after the platform's own start, mirroring onStop, which notifies
     * Tapjoy before super.onStop.
     */
    @Override protected void onStart() {
        super.onStart();

        // 텝죠이
        Tapjoy.onActivityStart(this);
    }

    @Override protected void onStop() {
        Tapjoy.onActivityStop(this);

        super.onStop();
    }

    /**
     * Pauses both ad types, detaches the keyboard observer and pauses video so nothing keeps
     * playing or reporting while the app is in the background.
     */
    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }

        if(adView != null) adView.pause();

        super.onPause();

        if(keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }

        if(youtubePlayerView != null) {
            youtubePlayerView.pause();
        }

        Crashlytics.log("onPause");
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }

        if(adView != null) adView.destroy();

        super.onDestroy();
        
        // NativeCall holds these as static fields, so the Firebase listener is removed and both
        // cleared here so the listener does not outlive the activity.
        if (NativeCall.userField != null && NativeCall.userFieldValueEventListener != null) {
            NativeCall.userField.removeEventListener(NativeCall.userFieldValueEventListener);
            NativeCall.userFieldValueEventListener = null;
            NativeCall.userField = null;
        }

        isDestroied = true;

        if(keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }

        // The player is destroyed but the field is not cleared, so later calls on this instance
        // still see a non-null player.
        if(youtubePlayerView != null) {
            youtubePlayerView.destroy();
        }

        Crashlytics.log("onDestroy");
    }
}
