/*
 * Hosts the Veedi video player in a full-screen WebView and decides when preroll, midroll and
 * postroll ads run around it. onCreate resets the static readiness flags, validates the requested
 * level, wires the WebView clients and the JavaScript bridge, then either shows a preroll ad at
 * once or polls until the player is ready and starts the video. Page JavaScript reports progress
 * through JavascriptBridge, and native code talks back by loading
 * "javascript:window.oNative.methods..." URLs, always on the UI thread. Ad eligibility, counters
 * and the current ad type live in VeediSdk's static state, which this activity reads and updates.
 */
package im.play.veedi.veedisdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

public class PlayerActivity extends Activity {

    /**
     * Static readiness flags shared with the JavaScript bridge and the WebView callbacks. onCreate
     * clears most of them so a new player starts from scratch.
     */
    static boolean prerollPending, midrollPending, pageLoaded, playerReady, chaptersLoaded;
    /**
     * Caps preroll polling: waitForPreroll checks every 500 ms and gives up once retryCount
     * exceeds maxRetries.
     */
    static int retryCount, maxRetries = 30;
    WebView webView;
    FrameLayout mainLayout;
    Context activityContext;
    private final String tag = "PlayerActivity";
    private FrameLayout loadingSpinner;
    private int animDuration;

    /**
     * Fades the WebView in and the spinner out over the system short animation time. The spinner
     * is set GONE when its fade ends so it no longer takes up layout space.
     */
    private void animateViews(boolean show){

        webView.setAlpha(0f);
        webView.setVisibility(View.VISIBLE);
        webView.animate().alpha(1f).setDuration(animDuration).setListener(null);
        loadingSpinner.animate().alpha(0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingSpinner.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Both SDK checks must pass before any ad type is considered.
     */
    private boolean canShowAds(){
        return VeediSdk.isAdsEnabledForUser() && VeediSdk.isInvokeLimitReached();
    }

    // adType: 0 on start, 1 on a midroll request, 2 when the player is closed
    private boolean shouldShowAd(int adType){

        boolean bAdShown = false;

        // Returns false for any adType other than 0, 1 or 2, and for all types when canShowAds
        // fails.
        if (canShowAds()) {

            switch (adType) {

                // Preroll needs every check to pass. When it is refused in rewarded mode with a
                // positive ad interval, the time constraint is switched off for later checks;
                // onBackPressed and closePlayer switch it back on.
                case 0: {
                    if (VeediSdk.settings.isPrerollEnabled()
                            && VeediSdk.adType.equals("preroll")
                            && VeediSdk.isAdTypeEnabled(0)
                            && VeediSdk.isAdReady()
                            && VeediSdk.isNoAdsLimitReached()
                            && VeediSdk.isTimeConstraintSatisfied()) {

                        bAdShown = true;

                    } else if (VeediSdk.getAdInterval() > 0 && VeediSdk.settings.isRewarded()) {
                        VeediSdk.timeConstraintEnabled = false;
                    }

                    break;
                }

                // Midroll skips the preroll-only settings and needs only its type enabled plus the
                // no-ads and time checks.
                case 1: {
                    if (VeediSdk.isAdTypeEnabled(1)
                            && VeediSdk.isNoAdsLimitReached()
                            && VeediSdk.isTimeConstraintSatisfied())
                        bAdShown = true;

                    break;
                }

                // Unlike the other cases, an accepted postroll also resets the no-ads counter and
                // records now as the last ad time.
                case 2: {
                    if (VeediSdk.settings.isPostrollEnabled()
                            && VeediSdk.isAdTypeEnabled(2)
                            && VeediSdk.isNoAdsLimitReached()
                            && VeediSdk.isTimeConstraintSatisfied()) {

                        if (VeediSdk.isNoAdsLimitReached())
                            VeediSdk.resetNoAdsCounter();

                        if (VeediSdk.isTimeConstraintSatisfied()) {
                            VeediSdk.setLastAdShownTime(System.currentTimeMillis());
                        }

                        bAdShown = true;
                    }

                    break;
                }

            }
        }

        return bAdShown;
    }


    /**
     * Called from onPause so the video stops while the activity is not in the foreground.
     */
    private void pausePlayerJs() {

        if (webView != null) {
            webView.loadUrl("javascript:window.oNative.methods.pausePlayer();");
        }
    }

    /**
     * A null orientation leaves the current lock unchanged. Any value other than "portrait" locks
     * landscape. The sensor variants still allow the 180-degree flip.
     */
    private void applyOrientation(){
        if (VeediSdk.settings.getOrientation() != null) {

            // Lock the screen to the configured orientation
            if (VeediSdk.settings.getOrientation().equals("portrait")) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Re-applies the lock so a configuration change cannot leave the player in the wrong
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        applyOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reached from the bridge's checkConnection, which does not run on the UI thread, so the
     * JavaScript call is posted there.
     */
    public void notifyConnected(){
        try{
            if(webView != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.oNative.methods.connected();");
                    }
                });
            }
        }catch (Exception e){
            Log.e(VeediSdk.logTag, e.getMessage());
        }
    }


    /**
     * JSONObject.quote turns the name into a quoted, escaped JavaScript string literal, so quotes
     * in the name cannot break the script. The call runs directly on the main thread and is posted
     * there otherwise.
     */
    public void setCustomGameName(final String name){

        if(Looper.myLooper() != Looper.getMainLooper()){ // if not on uiThread run on uiThread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.oNative.methods.setCustomGameName(" + JSONObject.quote(name) + " );");
                    }
                }
            });

        }else{
            if (webView != null) {
                webView.loadUrl("javascript:window.oNative.methods.setCustomGameName(" + JSONObject.quote(name) + " );");
            }
        }


    }



    /**
     * Every ad path (preroll, midroll, postroll) goes through here; VeediSdk.showAd always runs on
     * the UI thread.
     */
    public void resumeGame(){

        if(Looper.myLooper() != Looper.getMainLooper()){ // if not on uiThread run on uiThread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VeediSdk.showAd();
                }
            });
        }else{
            VeediSdk.showAd();
        }
    }

    /**
     * True only for "preroll", and only when the page has loaded and the player is ready, plus
     * either chapters loaded or a pending preroll. Example: playerReady and pageLoaded true,
     * chaptersLoaded false, prerollPending true gives true.
     */
    public boolean isPrerollReady(String adType){

        return (adType.equals("preroll") && ( (playerReady && chaptersLoaded && pageLoaded)
                                || (prerollPending && playerReady && pageLoaded )));
    }


    /**
     * Matches on scheme and host, ignoring letter case, and on port; the path is ignored.
     * Uri.getPort returns -1 when no port is written, so an explicit default port does not match
     * an omitted one.
     */
    private boolean isPlayerUrl(String url){

        if (url == null || VeediSdk.serverUrl == null)
            return false;

        Uri target = Uri.parse(url);
        Uri server = Uri.parse(VeediSdk.serverUrl);

        return server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme())
                && server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getPort() == target.getPort();
    }


    /**
     * Level above 100000 is appended right after the game id with no separator: game 12, level
     * 100001 gives "/player/12100001.html". Otherwise level is a 1-based index into chapters:
     * level 1 reads element 0's unique_id. An exception is printed and closes the player.
     */
    protected void loadPlayerUrl(){

        try{

            // Init failure ends the player with a message instead of loading a page.
            if(VeediSdk.initSuccess == false){

                Toast.makeText(getApplicationContext(), "Unable to load player, please try again later", Toast.LENGTH_LONG).show();
                finish();

            }
            else if(VeediSdk.level > 100000) {



                // Debug mode 0 adds only the os flag; any other value also adds the debug flag.
                webView.loadUrl(VeediSdk.serverUrl + "/player/" + VeediSdk.settings.getGameId() + VeediSdk.level + ".html"
                        + (VeediSdk.settings.getDebugMode() == 0 ? "?os=android" : "?debug=veedi&os=android")
                );

            }
            else{





                // The language parameter is appended only on this chapter path, after the os and
                // debug flags.
                String langParam = VeediSdk.getLanguageParam();

                // Requires 1 <= level <= number of chapters. An index out of range or a missing
                // unique_id throws, and the catch below closes the player.
                webView.loadUrl(VeediSdk.serverUrl + "/player/" + VeediSdk.settings.getGameId() + "/"
                        + ((JSONObject) VeediSdk.settings.getChapters().get(VeediSdk.level - 1)).getInt("unique_id")
                        + ".html" + (VeediSdk.settings.getDebugMode() == 0 ? "?os=android" : "?debug=veedi&os=android") + langParam );

            }



        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }


    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread such as the main thread, as onCreate does. The first check is after 500 ms. With
     * retryCount starting at 0, the 32nd check finds 31 > 30 and stops silently, about 16 seconds
     * in, without playing. retryCount is static and is reset only in onCreate.
     */
    public void waitForPreroll(final String adType){

        final Handler handler= new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(retryCount > maxRetries)
                    return;

                if(isPrerollReady(adType)){
                    playVideo();
                }else{
                    handler.postDelayed(this, 500);
                    retryCount++;
                }
            }
        }, 500);
    }


    /**
     * Starts playback in the page; a null WebView makes this a no-op.
     */
    public void playVideo(){

        if(Looper.myLooper() != Looper.getMainLooper()){ // if not on uiThread run on uiThread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.oNative.methods.play()");
                    }
                }
            });
        }else{
            if (webView != null) {
                webView.loadUrl("javascript:window.oNative.methods.play()");
            }
        }
    }


    /**
     * Tells the page the midroll has finished, whether it was shown or skipped.
     */
    public void notifyMidrollCompleted(){

        if(Looper.myLooper() != Looper.getMainLooper()){ // if not on uiThread run on uiThread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
                    }
                }
            });
        }else{
            if (webView != null) {
                webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back and the page's close button share this logic: an eligible postroll is shown;
        // otherwise the ad flags are reset and completion is reported straight away.
        if(shouldShowAd(2)) {
            VeediSdk.adType = "postroll";
            resumeGame();
        }else{
            VeediSdk.resetAdFlags();
            VeediSdk.onAdCompleted();

        }

        // Undoes the preroll case that may have turned the time constraint off, so the next
        // session checks it again.
        VeediSdk.timeConstraintEnabled = true;

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView, or Android throws.
        setContentView(R.layout.player_activity);

        applyOrientation();


        activityContext = this;
        mainLayout = findViewById(R.id.activity_main_veedi);

        loadingSpinner = findViewById(R.id.loading_spinner);
        ImageView loadingImage = findViewById(R.id.loading_image);
        loadingImage.setBackgroundResource(R.drawable.loader);

        AnimationDrawable loaderAnim = (AnimationDrawable) loadingImage.getBackground();
        loaderAnim.start();

        // Used by animateViews for both fades.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        webView = findViewById(R.id.activity_view_veedi);

        // Registers this activity with the SDK before any ad or bridge call can reach it.
        VeediSdk.setPlayerActivity(this);

        // reset the player state
        playerReady = false;
        chaptersLoaded = false;
        prerollPending = false;
        pageLoaded = false;
        retryCount = 0;

        // A midroll in progress keeps its type; anything else starts as a preroll.
        if(!VeediSdk.adType.equals("midroll"))
            VeediSdk.adType = "preroll";






        // After an earlier network failure, a restored connection clears the hidden flag and
        // re-creates the SDK with the stored game and developer ids.
        if(VeediSdk.veediHidden){

            if(VeediSdk.isNetworkAvailable(getApplicationContext())){

                // network is now available again, recover from it
                Log.i(VeediSdk.logTag, "Recovering from network unavailable");
                VeediSdk.veediHidden = false;
                if(VeediSdk.settings != null){
                    new VeediSdk(this, VeediSdk.settings.getGameId(), VeediSdk.settings.getDeveloperId());
                }

            }

        }



        // Still hidden means the connection is still missing, so the player is closed with a
        // message.
        if(VeediSdk.veediHidden){

            Toast.makeText(getApplicationContext(), "Unable to load player, please check your network connection", Toast.LENGTH_LONG).show();
            finish();

        }


        // Levels above the number of chapters cannot be mapped to a video.
        if(VeediSdk.level > VeediSdk.settings.getChapters().length()){

            Log.e(VeediSdk.logTag, "video for level "+VeediSdk.level+" cant be found! max level available is "+ VeediSdk.settings.getChapters().length());
            finish();

        }else{

            // Counted once per player opening; the no-ads counter moves only in rewarded mode.
            VeediSdk.incrementInvokeCount(this);

            if(VeediSdk.settings.isRewarded())
                VeediSdk.incrementNoAdsCounter();

            // Published so SDK code can reach the player page directly.
            VeediSdk.webView = webView;

            webView.getSettings().setJavaScriptEnabled(true);



            //javascript bridge
            webView.addJavascriptInterface(new JavascriptBridge(), "veedijsinterface");


            //remote debug in kitkat
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && VeediSdk.settings.getDebugMode() == 1) {
                // Remote WebView debugging needs KitKat or later and is enabled only in debug mode
                // 1.
                WebView.setWebContentsDebuggingEnabled(true);
            }

            webView.setWebViewClient(new WebViewClient() {

                // Marks the page loaded, re-applies the orientation and fades the player in; a
                // pending midroll is then reported to the page and cleared.
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    pageLoaded = true;
                    applyOrientation();
                    animateViews(true);

                    if(VeediSdk.adType == "midroll" && midrollPending){
                        notifyMidrollCompleted();
                        midrollPending = false;
                    }

                }

                // Player-server URLs stay in this WebView; others open in whatever app handles
                // ACTION_VIEW, and a missing handler is only logged. Returning true means the
                // WebView never navigates on its own.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (isPlayerUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.w(VeediSdk.logTag, "No application can open " + url);
                        }
                    }
                    return true;
                }
            });


            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Full progress also counts as loaded, covering whichever of this and
                    // onPageFinished comes first; the fade may therefore run twice.
                    if(newProgress == 100){
                        pageLoaded = true;
                        animateViews(true);
                    }
                }
            });



            // Allows the video to autoplay without a tap; the setting exists from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //settings is a WebSettings object

                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            }



            currentActivity = this;

            // Shows the preroll now if eligible. Otherwise, with preroll-at-start enabled, marks
            // it pending and polls until the page can play.
            if(shouldShowAd(0)){

                resumeGame();
                prerollPending = false;

            }else if(VeediSdk.settings.isPrerollAtStart()){
                prerollPending = true;
                waitForPreroll("preroll");
            }

        }


        // loadPlayerUrl handles its own errors; this catch covers anything that still escapes and
        // closes the player.
        try{

            loadPlayerUrl();


        }catch(Exception e){

            e.printStackTrace();
            Log.i(VeediSdk.logTag, "LOAD FAILED WITH EXCEPTION: " + e.getMessage());
            finish();
        }



    }

    private Context currentActivity = null;


    /**
     * Child views are removed before the WebView is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mainLayout.removeAllViews();
        webView.destroy();
    }

    final class JavascriptBridge {


        @JavascriptInterface
        public void playerReady(){
            playerReady = true;

            // A non-empty ad unit id is passed to the page as the custom game name once the player
            // reports ready.
            if(VeediSdk.getAdUnitId().isEmpty() == false)
                setCustomGameName(VeediSdk.getAdUnitId());

        }


        /**
         * Returns whatever VeediSdk.resetInvokeCounter returns for the base context.
         */
        @JavascriptInterface
        public int getCTR(){

            return VeediSdk.resetInvokeCounter(getBaseContext());

        }

        @JavascriptInterface
        public void customCallBackReceived(String event){
            VeediSdk.sendCallbackEvent(event);
        }

        /**
         * The page numbers chapters from 0 and the SDK from 1: chapter 0 is reported as 1.
         */
        @JavascriptInterface
        public void chapterStarted(int chapterNumber){
            VeediSdk.notifyAdStarted(chapterNumber+1);
        }

        /**
         * Same 0-to-1 shift as chapterStarted.
         */
        @JavascriptInterface
        public void chapterFinished(int chapterNumber){
            VeediSdk.notifyAdFinished(chapterNumber+1);
        }

        @JavascriptInterface
        public void checkConnection(){
            // Nothing is sent back when there is no network.
            if(VeediSdk.isNetworkAvailable(activityContext)){
                notifyConnected();
            }
        }


        @JavascriptInterface
        public void closePlayer(){

            // Same ad-or-complete decision as onBackPressed, reached from the page's close action.
            if(shouldShowAd(2)) {
                VeediSdk.adType = "postroll";
                resumeGame();
            }else{
                VeediSdk.resetAdFlags();
                VeediSdk.onAdCompleted();

            }

            VeediSdk.timeConstraintEnabled = true;
            finish();
        }


        @JavascriptInterface
        public void showMidroll(int level){
            try{


                // Converts the page's 0-based level to the SDK's 1-based level: level 2 becomes 3,
                // and loadPlayerUrl then reads chapters element 2.
                VeediSdk.level = level+1;

                Log.i(VeediSdk.logTag, "showMidroll with chapter " + VeediSdk.level + " called");
                VeediSdk.adType = "midroll";


                // An eligible midroll is shown; otherwise the page is told at once that the
                // midroll is done.
                if(shouldShowAd(1)){

                    resumeGame();

                }else{
                    notifyMidrollCompleted();

                }

                // Bridge calls arrive on the JavaScript bridge thread; the WebView and the Toast
                // need the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadPlayerUrl();
                    }
                });


            }catch (Exception e){

                Log.i(VeediSdk.logTag, "showMidrollException " + e.getMessage());
                finish();

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Re-applies the orientation lock when the activity returns to the foreground.
        applyOrientation();

    }

    @Override
    protected void onPause() {
        super.onPause();

        pausePlayerJs();
    }

    @Override
    protected void onStop() {

        super.onStop();


    }



}
