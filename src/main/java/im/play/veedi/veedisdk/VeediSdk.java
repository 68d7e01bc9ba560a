/*
 * Holds the SDK's state in static fields and runs its startup: the constructor stores the context
 * and preferences, then fetches a JSON settings feed on a background task unless the device is at
 * API 16 or lower. When the feed parses and its developer id matches, parseSettings fills the
 * shared AdConfig, shows the registered views and starts loading an interstitial. When the
 * response is empty the views are hidden, and without network a new constructor call is retried 15
 * seconds later. showAd and the AdListener route each ad break by the adType string: a midroll
 * resumes the player activity and a postroll calls the callback's onComplete. Counters and the
 * last ad time are kept in SharedPreferences and a cache file, and the rewarded-mode checks
 * compare them with values from the feed.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import im.play.veedi.veedisdk.config.AdConfig;

public class VeediSdk {

    public static AdConfig settings;                    //global settings for configuration
    public static Context context;                          //current context
    public static String serverUrl;                 //base url of the server feed
    public static InterstitialAd interstitialAd;              //full screen admob ad
    public static WebView webView;                        //webview for the html5 container
    /**
     * Set to true only at the end of a successful parseSettings, so every constructor call runs
     * the full startup again until the server settings have been parsed once.
     */
    private static boolean initialized = false;
    public static PlayerActivity playerActivity;    //current player activity assigned to this instance
    public static VeediCallback callback;           //callback interface for external notification
    public static int level = -1;                       // will store user level provided by developer
    public static String adType = "preroll";             // will store type of ad to be presented to the user
    public static boolean veediHidden = false;          // true while the registered views are hidden because init could not reach the server
    public static boolean adsEnabled = false;           //flag indicating current state for ads

    public static SharedPreferences prefs = null;     // to store/retrieve application setting
    public static SharedPreferences.Editor prefsEditor;  // used to make changes to application preferences

    public static boolean adLoaded = false;             //flag indicating whether or not ad loading has been started successfully
    public static boolean initSuccess = false;          //flag that indicate whether or not init call has beed successful or failed

    private static long startTime;                      //time that indicate when the sdk has been initiated
    private static File tempFile = null;                //cache file holding the invocation counter
    public static String logTag = "Clipora";         //tag use to pint logs to logcat

    private static AdRequest adRequest;                     //admob request object
    private static boolean userAdsEnabled = true;       //flag that indicate that ads can be displayed for current user
    public static String version = "1.3";           //holds current sdk version

    public static int invokeCount = 0;                  //holds the stored invocation count
    public static int invokeLimit = 0;                  //limit for the number of invocations

    private static boolean prerollEnabled = true;       //flag indicating whether or not preroll ads is enabled
    private static boolean midrollEnabled = true;       //flag indicating whether or not midroll ads is enabled
    private static boolean postrollEnabled = true;      //flag indicating whether or not postroll ads is enabled

    private static int noAdsLimit = -1;                 //max number of invocations allowed without ads

    public static int noAdsCounter = 0;                 //holds value for current invocations when ad did not display

    public static String noAdsCounterKey = "no_ads_invokation_counter";      //value that is used to store total number
    //of no ad calls in preferences

    private static long adInterval = -1;                  //ad interval at which ad ad should be displayed to the user

    /**
     * Loaded from preferences in setAdIntervalMinutes and updated by setLastAdShownTime;
     * isTimeConstraintSatisfied measures the interval from this value.
     */
    public static long lastAdShownTime = 0;             //value indicating last time ad was shown for current user

    public static String lastAdShownKey = "last_ad_shown_time";
    /**
     * When false, isTimeConstraintSatisfied returns false in rewarded mode, whatever time has
     * passed.
     */
    public static boolean timeConstraintEnabled = true;
    private static String adUnitId = "";
    private static String language = "";

    Analytics analytics;

    /**
     * The developer id is later compared with the server's developer_id. The game id becomes the
     * id parameter of the feed request.
     */
    public VeediSdk(Context appContext, int gameId, int developerId) {
        // The retry timer below builds a new instance, and this guard lets it run the startup
        // again because initialized is still false until a parse succeeds.
        if (!initialized) {

            // Stored statically, so every static method and the retry share the context passed to
            // the most recent constructor call.
            context = appContext;

            //retrieve preferences object
            prefs = context.getSharedPreferences("VeediPrefs", Context.MODE_PRIVATE);

            // One shared editor is used by setLastAdShownTime and the no-ads counter methods, so
            // those need this constructor to have run first or they meet a null editor.
            prefsEditor = prefs.edit();

            // getInvokeCount reads from prefs, so it has to come after prefs is assigned;
            // otherwise it would return the default of 0.
            invokeCount = getInvokeCount();

            serverUrl = "https://www.clipora.example/mobile/v" + version;
            Log.i(logTag, "Starting clipora init, Version: " + version);
            // The registry must exist before hideAllViews or showAllViews run, because they post
            // to the main looper of the context stored here.
            new VeediViewRegistry(appContext);

            //setup config object:
            settings = new AdConfig();

            // Zero for both means nothing was supplied, so the defaults, developer 5 and game 9,
            // are used.
            if (gameId == 0 && developerId == 0) {
                developerId = 5;
                gameId = 9;
            }
            settings.setDeveloperId(developerId);
            settings.setGameId(gameId);
            // Copies into final locals so the anonymous timer can pass the resolved ids, including
            // the 5 and 9 defaults, to the retry.
            final int retryGameId = gameId;
            final int retryDeveloperId = developerId;

            // This block does not return, so the API check and the feed request below still run;
            // the timer only schedules a second full constructor call.
            if (!isNetworkAvailable(context)) {
                Log.i(logTag, "No network connection, will try to recover in 15 seconds");
                VeediView.setVeediInitStatus(false);
                VeediViewRegistry.hideAllViews();
                veediHidden = true;
                // The total of 15000 ms is what matters; onTick is empty, so only onFinish has an
                // effect, and it fires once.
                new CountDownTimer(15000, 10000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        Log.i(logTag, "Trying to reload clipora settings");
                        new VeediSdk(appContext, retryGameId, retryDeveloperId);
                    }
                }.start();
            }

            // JELLY_BEAN is API level 16, so only level 17 and above continue; lower devices never
            // create the interstitial or request the feed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Log.i(logTag, "error: Clipora support devices api 17 and above, video will not play");
                initSuccess = false;
                VeediView.setVeediInitStatus(false);
                VeediViewRegistry.hideAllViews();
            } else {

                startTime = System.currentTimeMillis();
                VeediSdk.context = appContext;
                // The ad unit id is not known yet; loadAdmob sets it after the feed has been
                // parsed.
                interstitialAd = new InterstitialAd(context);

                analytics = new Analytics(context);

                // Returns right away; the outcome arrives later on the main thread through
                // SettingsFetcher.onPostExecute.
                requestServerFeed(gameId, developerId);
            }
        }
    }

    public static int resetInvokeCounter(Context context) {
        // Any count other than -1 makes writeInvokeCounter store 0, so passing 0 resets the file
        // counter.
        writeInvokeCounter(context, 0);
        return 0;
    }

    //this method increment and return number of invoke calls
    private static int writeInvokeCounter(Context context, int count) {
        FileWriter fw = null;
        int visits = 0;
        try {
            File cacheDir = context.getCacheDir();
            // Must be the same path that readInvokeCounter opens; both methods reassign the shared
            // tempFile field.
            tempFile = new File(cacheDir.getPath() + "/wpta_temp_file.txt");

            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }

            //if count is equal to -1 then count current visit incrementing it with previous
            if (count == -1) {
                // With -1 the stored value is read and increased: a file holding 4 gets 5 written,
                // and 5 is returned.
                visits = readInvokeCounter(context) + 1;
            }
            //any other value resets the counter to 0
            else if (count != -1) {
                visits = 0;
            }

            // FileWriter without append truncates the file, so it always holds a single number.
            fw = new FileWriter(tempFile);
            fw.write(String.valueOf(visits));
            fw.close();

        } catch (IOException io) {
            // Write failures are only printed, so the returned count can differ from what is on
            // disk; other throwables are dropped silently.
            io.printStackTrace();
        } catch (Throwable t) {
        }
        return visits;
    }

    //this method calculate elapsed millis between two timestamps
    public static long elapsedMillis(long startTime, long endTime) {
        return (endTime - startTime);
    }


    //function for setting game level from 1 to infinity
    public static void setLevel(int lvl) throws VeediDataException {
        // Before the feed has parsed, the call only logs, and level keeps its previous value (-1
        // at start).
        if (initSuccess) {
            // Zero does not match this branch or the next, so it reaches the else branch: level
            // becomes 1 and an exception naming the maximum is thrown.
            if (lvl < 0) {
                Log.w(logTag, "game level cant be less then 1, setting to defualt level - 1");
                level = 1;
                throw new VeediDataException("Your level should be more then 0");

            } else if (lvl > 0 && lvl <= settings.getChapters().length()) {
                level = lvl;
            } else {
                level = 1;
                Log.w(logTag, "Trying to set veedi with level " + lvl + " while max level received is " + settings.getChapters().length());
                throw new VeediDataException("Trying to set veedi with level " + lvl + " while max level received is " + settings.getChapters().length());
            }
        } else {
            Log.e(logTag, "Clipora data not received properlly check your game and developer ids as well as your network connection");
        }
    }

    public static void setLastAdShownTime(long timeShown) {
        // apply writes to disk asynchronously, and the static field is updated as well so time
        // checks see the new value at once.
        prefsEditor.putLong(lastAdShownKey, timeShown);
        prefsEditor.apply();
        VeediSdk.lastAdShownTime = timeShown;
    }

    public static void setPlayerActivity(PlayerActivity pa) {
        playerActivity = pa;
    }

    public static void sendCallbackEvent(String callbackName) {
        if (callback != null) {
            callback.onEvent(callbackName);
        }
    }

    public static boolean loadInterstitial() {

        boolean added = true;

        try {
            // A new listener replaces the old one on each call, including the retry calls, so only
            // one set of handlers is active at a time.
            interstitialAd.setAdListener(new AdListener() {
                String status = "";

                @Override
                public void onAdClosed() {
                    //if ad finsihed we start the movie chapter

                    interstitialAd.loadAd(adRequest);
                    // chaptersLoaded is set only when settings.isPrerollEnabled(), and
                    // waitForPreroll is called only when isPrerollAtStart() is also true.
                    if (adType.equals("preroll")) {
                        if (settings.isPrerollEnabled()) {

                            // Set only when preroll is enabled; playback after a preroll resumes
                            // only when autoplay is on too.
                            PlayerActivity.chaptersLoaded = true;
                            if (settings.isPrerollAtStart()) {
                                playerActivity.waitForPreroll("preroll");
                            }
                        }
                    } else if (adType.equals("midroll")) {
                        playerActivity.notifyMidrollCompleted();


                    } else if (adType.equals("postroll")) {

                        if (callback != null) {
                            // Flags are reset only when a callback is registered; without one, a
                            // closed postroll does nothing further.
                            resetAdFlags();
                            callback.onComplete();
                        }

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String message = "Failed to load add : " + admobErrorMessage(errorCode);
                    Log.w(logTag, "Admob load failed: " + message);

                    status = "ADMOBAdFailedToLoad";
                    status += admobErrorName(errorCode);
                    Analytics.sendEvent(settings.getDeveloperName(), settings.getGameName(), status, settings.getTitleSeo());
                    // Only network and no-fill errors are retried; invalid-request and internal
                    // errors stop loading until showAd or a closed ad starts a new load.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        Log.i(logTag, "Will try to reload ad in 20 seconds");
                        new CountDownTimer(20000, 10000) {

                            @Override
                            public void onTick(long millisUntilFinished) {


                            }

                            @Override
                            public void onFinish() {
                                Analytics.sendEvent(settings.getDeveloperName(), settings.getGameName(), "AdmobAdLoadRetry", settings.getTitleSeo());
                                // Each retry sets a fresh listener and loads again, so a failure
                                // that keeps repeating produces a load attempt every 20 seconds.
                                loadInterstitial();

                            }
                        }.start();
                    }
                }

                @Override
                public void onAdLoaded() {

                    Analytics.sendEvent(settings.getDeveloperName(), settings.getGameName(), "ADMOBadLoaded", settings.getTitleSeo());
                    status = "adLoaded";
                }
            });

            // Relies on adRequest already having been built by loadAdmob; the exception handler
            // below turns a failure here into a false result.
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            // loadAdmob reads this false and sets adLoaded to false, which makes isAdReady false
            // and makes showAd try loading again.
            added = false;
            Log.d(logTag, "Admob load exception: " + e.getMessage());
            e.printStackTrace();


        }
        return added;
    }

    /**
     * The two parameters are not used in the request; the id comes from settings.getGameId(). Always
     * returns true, because the outcome is only known in parseSettings.
     */
    private boolean requestServerFeed(int gameId, int developerId) {

        Log.i(logTag, "making server call");

        String path = serverUrl + "/player/server/Feed.php?id=" + settings.getGameId();
        // Runs on a background thread; the empty String array passed in is not read, because
        // fetchSettingsJson uses the url field.
        new SettingsFetcher(path).execute(new String[0]);

        return true;
    }


    //this method read old counter value and return it, it also parse string to integer to avoid any crashes
    public static int readInvokeCounter(Context context) {
        // Returns 0 when the file is missing, empty or not a number, so callers never see an
        // exception.
        int visits = 0;
        File cacheDir = context.getCacheDir();
        tempFile = new File(cacheDir.getPath() + "/wpta_temp_file.txt");
        try {

            FileInputStream fIn = new FileInputStream(tempFile);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String str = "";
            StringBuilder buf = new StringBuilder();
            try {
                while ((str = myReader.readLine()) != null) {
                    // Lines are joined without separators, so the single number written by
                    // writeInvokeCounter reads back unchanged.
                    buf.append(str);
                }
            } catch (IOException e) {
            }
            myReader.close();

            if (!buf.toString().equals("")) {
                try {
                    visits = Integer.parseInt(buf.toString());
                } catch (NumberFormatException nmb) {

                }
            }
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        } catch (Throwable t) {
        }
        return visits;
    }

    private static String readStream(InputStream is) throws IOException {

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        // Lines are joined without newlines, which still gives the same JSON value because line
        // breaks in JSON are only whitespace; the stream is closed here, not by the caller.
        String response = "";
        String inputLine;
        while ((inputLine = br.readLine()) != null) {
            response += inputLine;
        }
        is.close();

        return response;
    }


    /**
     * A raw AsyncTask: doInBackground does the HTTP fetch off the main thread, and onPostExecute
     * passes the text to parseSettings on the main thread, where views and ads may be touched.
     */
    class SettingsFetcher extends AsyncTask {
        String url;

        SettingsFetcher(String url) {
            this.url = url;
        }

        protected String fetchSettingsJson(String... urls) {
            InputStream is;
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String stringResponse = "";

            try {
                // Uses the URL given to the constructor and ignores the urls argument.
                HttpGet httpget = new HttpGet(url);
                response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                if (is != null) {
                    stringResponse = VeediSdk.readStream(is);
                } else {
                    // This text is not JSON, so parseSettings fails while parsing it and the catch
                    // block only logs.
                    stringResponse = "Did not work!";
                }
            } catch (IOException e) {
                // After an IOException the empty string is returned, which takes parseSettings
                // into its branch that hides the views.
                e.printStackTrace();
                Log.e(logTag, e.getMessage());
            }
            return stringResponse;
        }

        protected void updateProgress(String... progress) {
        }

        protected void parseSettings(String jsData) {
            try {
                // The views are shown again only after every required key below has been read; a
                // missing key throws, and the catch only logs.
                if (jsData != null && !jsData.equals("")) {

                    veediHidden = false;
                    JSONObject json = new JSONObject(jsData);
                    String developerId;

                    //confirm if developer id provided by game match
                    //the once form server
                    if(json.has("developer_id")) {
                        developerId = json.getString("developer_id");
                        // The String becomes an Integer and is compared with the int by value
                        // after unboxing; a non-numeric id throws NumberFormatException, which the
                        // outer catch handles.
                        if (Integer.valueOf(developerId) != settings.getDeveloperId()) {
                            Log.e(logTag, "Supplied Developer id and game prefrences dont match, check that you passed the right developer id");
                            initSuccess = false;
                            // Returns without hiding the views or loading ads, and initialized
                            // stays false.
                            return;
                        }
                    }
                    //configure the sdk from the settings supplied by the server
                    settings.setOrientation(json.getString("orientation"));
                    settings.setDebugMode(json.getInt("debug_state"));
                    settings.setPrerollAtStart(json.getBoolean("video_autoplay"));
                    if (json.has("ad_id")) {
                        settings.setAdUnitId(json.getString("ad_id"));
                    } else {
                        Log.w(logTag, "admob ad unit id is missing! ads will not show!");
                    }

                    JSONArray levels = json.getJSONArray("levels");
                    // The last index is one less than the count, so 4 levels give index 3; an
                    // empty array gives -1.
                    settings.setLastLevelIndex(levels.length() - 1);
                    settings.setChapters(levels);
                    settings.setPrerollEnabled(json.getBoolean("preroll"));
                    settings.setPostrollEnabled(json.getBoolean("postroll"));
                    settings.setGameName(json.getString("name"));       // sent in analytics events
                    settings.setDeveloperName(json.getString("developer_name"));     // developer name
                    if (json.has("title_seo")) {
                        settings.setTitleSeo(json.getString("title_seo"));  // sent in analytics events
                    } else {
                        settings.setTitleSeo("UnSet_" + json.getString("developer_name"));
                    }
                    // Rewarded mode turns on only when this key is present and true; otherwise
                    // isRewarded is false and the limit checks below report ads as allowed.
                    if (json.has("api_authorized\u200b_a")) {
                        settings.setRewarded(json.getBoolean("api_authorized\u200b_a"));
                        if (settings.isRewarded()) {
                            if (json.has("ads_time_interval_a")) {
                                settings.setAdIntervalMinutes(json.getInt("ads_time_interval_a"));
                                // A zero or negative interval is kept in settings but not applied,
                                // so adInterval stays at its previous value, -1 at start.
                                if (json.getInt("ads_time_interval_a") > 0) {
                                    VeediSdk.setAdIntervalMinutes(settings.getAdIntervalMinutes());
                                }
                            }
                        }
                    } else {
                        settings.setRewarded(false);
                    }

                    //report the app start
                    analytics.sendEvent(settings.getDeveloperName(), settings.getGameName(), "appStarted", settings.getTitleSeo());

                    // Set before loadAdmob so that setLevel and the ad checks work even if ad
                    // loading fails.
                    VeediSdk.initSuccess = true;
                    VeediView.setVeediInitStatus(true);
                    VeediViewRegistry.showAllViews();
                    Log.i(logTag, "Data received from server");
                    // Called after the ad unit id has been stored, because loadAdmob returns early
                    // when that id is empty.
                    loadAdmob(VeediSdk.context);
                    initialized = true;

                    Log.i(logTag, "init Success");

                } else {
                    Log.e(logTag, "readGamePreferences json in null!: ");
                    Log.w(logTag, "Unable to read clipora prefrences (check game and developer id)");
                    // Hides the views but does not set initSuccess to false, so it keeps any
                    // earlier value.
                    VeediView.setVeediInitStatus(false);
                    VeediViewRegistry.hideAllViews();
                }
            } catch (Exception jexc) {
                Log.e(logTag, jexc.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            String jsData = (String) o;
            parseSettings(jsData);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchSettingsJson((String[]) objects);
        }

    }

    /**
     * 0 is preroll, 1 is midroll and 2 is postroll; any other code returns false.
     */
    public static boolean isAdTypeEnabled(int adType) {
        boolean res = false;

        switch (adType) {
            case 0: // preroll
                res = prerollEnabled;
                break;
            case 1: // midroll
                res = midrollEnabled;
                break;
            case 2: // postroll
                res = postrollEnabled;
                break;
        }

        return res;
    }

    public static void incrementInvokeCount(Context context) {
        if (prefs != null && prefsEditor != null) {
            // -99 marks a key that has never been stored, so the first call saves 1 and each later
            // call adds one.
            int lastCount = prefs.getInt("veedi_invoke_counter", -99);
            if (lastCount == -99) {
                lastCount = 1;
            } else {
                lastCount++;
            }
            invokeCount = lastCount;
            prefsEditor.putInt("veedi_invoke_counter", invokeCount);
            prefsEditor.apply();
        }
    }

    public static void setAdIntervalMinutes(int interval) {
        // For example, 5 minutes give 300000 ms.
        VeediSdk.adInterval = minutesToMillis(interval);
        //get last ad shown time form prefrences if any:
        VeediSdk.lastAdShownTime = prefs.getLong(lastAdShownKey, 0);
    }

    public static boolean isInvokeLimitReached() {
        boolean res = true;
        // Outside rewarded mode the limit counts as reached; inside it, the limit is reached only
        // while invokeCount is at least invokeLimit.
        if (!settings.isRewarded()) {
            return res;
        }
        if (invokeCount < invokeLimit) {
            res = false;
        }

        return res;
    }

    private boolean loadAdmob(Context context) {
        // Without an ad unit id nothing is loaded and adLoaded stays false, so isAdReady stays
        // false and showAd goes through its no-ad paths.
        if (settings.getAdUnitId() == null || settings.getAdUnitId().equals("")) {
            return true;
        }
        try {
            // The request is built before loadInterstitial because both the first load and the
            // reload on close use this shared object.
            adRequest = new AdRequest.Builder().build();
            interstitialAd.setAdUnitId(settings.getAdUnitId());
            if (loadInterstitial()) {
                adLoaded = true;
            } else {
                adLoaded = false;
            }
        } catch (Exception exc) {
            adLoaded = false;
            Log.d(logTag, "Exception loading admob add " + exc.getMessage());
        }

        return true;
    }

    public static void notifyAdStarted(int adType) {
        if (callback != null) {
            callback.onAdStarted(adType);
        }
    }

    public static long minutesToMillis(int minutes) {
        // The long literal makes the multiplication happen in long, so large values such as 40000
        // minutes (2400000000 ms) do not overflow int.
        return minutes * 60000L;
    }

    public static void resetAdFlags() {
        postrollEnabled = true;
        prerollEnabled = true;
        midrollEnabled = true;
    }

    public static void notifyAdFinished(int adType) {
        if (callback != null) {
            callback.onAdFinished(adType);
        }
    }

    public static void resetNoAdsCounter() {
        noAdsCounter = 0;
        prefsEditor.putInt(noAdsCounterKey, noAdsCounter);
        prefsEditor.apply();

    }

    public static boolean isAdReady() {
        if (!adLoaded) {
            return false;
        }
        // Both the load having started and the SDK reporting a loaded ad are needed; adLoaded
        // alone only means a load was started.
        return interstitialAd.isLoaded();
    }

    public static long getAdInterval() {
        return adInterval;
    }

    public static void showAd() {

        if (isAdsEnabledForUser()) {
            boolean isAddReady = isAdReady();
            // No ad is ready at a midroll, so playback resumes at once instead of waiting for an
            // ad to close.
            if (!isAddReady && adType.equals("midroll")) {
                playerActivity.notifyMidrollCompleted();
            } else if (!isAddReady) {
                //e.g. if no ad has loaded send postroll notification and
                if (adType.equals("postroll")) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
                // Flags are reset for every not-ready case, but onComplete is called only for a
                // postroll with a registered callback.
                resetAdFlags();
            } else if (isAddReady) {
                Analytics.sendEvent(settings.getDeveloperName(), settings.getGameName(), "ADMOB" + adType + "Started", settings.getTitleSeo());
                interstitialAd.show();
            }
            // adLoaded is false only when starting a load failed, so this retries that; an ad that
            // is still loading is left alone.
            if (!adLoaded) {
                Log.i(logTag, "admob: trying to reload ad");
                loadInterstitial();
            }
        } else {
            // When ads are off for the user, the midroll or postroll continuation runs directly,
            // as it would after an ad closed.
            resetAdFlags();

            Log.i(logTag, "No ads set for speciffic user, ads will not show");
            if (adType.equals("midroll")) {
                playerActivity.notifyMidrollCompleted();
            } else if (adType.equals("postroll")) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A connecting network also counts as available, so the feed request can still fail later.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //notifies the callback that ad playback has completed
    public static void onAdCompleted() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static String getAdUnitId() {
        return VeediSdk.adUnitId;
    }

    public static String getLanguageParam() {
        String language_param = "";
        try {
            // An empty language adds nothing; otherwise the text is URL-encoded, so "pt BR"
            // becomes "&lan=pt+BR".
            if (!language.isEmpty()) {
                language_param = "&lan=" + URLEncoder.encode(language, "UTF-8");
            }
        } catch (Exception e) {

        }

        return language_param;
    }

    //ads are always enabled unless the rewarded setting is on, then the user flag decides
    public static boolean isAdsEnabledForUser() {
        boolean enabled = false;
        // Outside rewarded mode ads are on for every user; in rewarded mode the private
        // userAdsEnabled flag decides.
        if (!settings.isRewarded()) {
            enabled = true;
        } else {
            enabled = userAdsEnabled;
        }

        return enabled;
    }

    public static boolean isNoAdsLimitReached() {
        boolean noAdsLimitReached = true;
        // Outside rewarded mode the limit counts as reached; inside it, the limit is reached once
        // noAdsCounter is at least noAdsLimit.
        if (!settings.isRewarded()) {
            return noAdsLimitReached;
        }
        if (noAdsCounter < noAdsLimit) {
            noAdsLimitReached = false;
        }
        return noAdsLimitReached;
    }

    public static boolean isTimeConstraintSatisfied() {
        boolean constraintSatisfied = true;
        if (!settings.isRewarded()) {
            return constraintSatisfied;
        }

        if (!timeConstraintEnabled) {
            Log.i(logTag, "dont conform with time constraint");
            constraintSatisfied = false;
        } else {
            long currentTime = System.currentTimeMillis();
            //check if it passed more then X amount of time since last ad was shown
            if (elapsedMillis(lastAdShownTime, currentTime) <= adInterval) {
                constraintSatisfied = false;
            }
        }
        return constraintSatisfied;
    }

    public static String getDeviceId() {
        String m_szDevIDShort = "";
        String deviceId = "";
        try {

            // A fixed prefix followed by seven digits, each the length of a Build field modulo 10,
            // so a field of length 13 adds the digit 3.
            m_szDevIDShort = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10;
            // SERIAL is read by reflection; any failure here goes to the fallback below.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            deviceId = deviceUuid.toString();

        } catch (Exception e) {
            // The fallback keeps the same first half but hashes the analytics user id; the prefix
            // may still be empty if the exception came while building it.
            String input = Analytics.getUserId();
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), input.hashCode());
            deviceId = deviceUuid.toString();
        }

        return deviceId;
    }

    private int getInvokeCount() {
        int count = 0;
        if (prefs != null) {
            // Reads the same key that incrementInvokeCount writes, with 0 for a value that was
            // never stored.
            count = prefs.getInt("veedi_invoke_counter", 0);
        }
        return count;
    }

    private static String admobErrorMessage(int errorCode) {
        // Codes not listed below keep this text; admobErrorName gives them an empty suffix, so the
        // analytics status is just the base name.
        String errorName = "unknown error";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorName = "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorName = "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorName = "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorName = "no fill";
                break;
        }
        return errorName;
    }

    public static void incrementNoAdsCounter() {
        // Logs the value it is about to store, then saves it asynchronously with apply.
        Log.i(logTag, "Current invocations with no ads: " + (noAdsCounter + 1));
        noAdsCounter++;
        prefsEditor.putInt(noAdsCounterKey, noAdsCounter);
        prefsEditor.apply();
    }

    private static String admobErrorName(int errorCode) {
        String errorName = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorName = "InternalError";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorName = "InvalidRequest";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorName = "NetworkError";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorName = "NoFill";
                break;
        }
        return errorName;
    }

}
