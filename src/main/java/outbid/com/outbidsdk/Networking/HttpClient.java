/*
 * Fetches JSON from the ad server and turns it either into AppSetttings or into bid and fallback
 * state stored on OutbidManager, then calls back into an AdsRequestor. Both public methods share
 * get and read: get opens a fresh HttpURLConnection per attempt with all headers, and read drains
 * the body as UTF-8. Parsing runs on the worker thread, while the OutbidManager stores and
 * requestor calls run together in one Runnable posted to the main looper, so a requestor sees the
 * new bid and fallback when it is called.
 */
package outbid.com.outbidsdk.Networking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import outbid.com.outbidsdk.DataObjects.AppSetttings;
import outbid.com.outbidsdk.DataObjects.BidData;
import outbid.com.outbidsdk.DataObjects.DFPParams;
import outbid.com.outbidsdk.DataObjects.FallBackNetworks;
import outbid.com.outbidsdk.DataObjects.KeyValue;
import outbid.com.outbidsdk.OutbidManager;
import outbid.com.outbidsdk.interfaces.AdsRequestor;

/**
 * GET requests to the ad server. Each request runs on its own thread; the reply is handed to the
 * requestor on the main looper. A request that fails is tried again up to retries more times,
 * retryDelay apart; when every attempt fails the failure is only logged.
 */
public class HttpClient {
    private static final String TAG = "outbid";
    /**
     * Applied to connecting and to reading separately, so one attempt may take about 20 s; with
     * retries 2 the worst case is three attempts plus two 1 s pauses.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final long retryDelay = 1000;

    public static void getAppSettings(final String url, final AdsRequestor requestor, final ArrayList<KeyValue> headers, final int retries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = get(url, headers, retries);
                // After every attempt fails no callback reaches the requestor at all.
                if (reply == null) {
                    return;
                }
                final AppSetttings settings = new AppSetttings(reply);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestor.setAppSettings(settings);
                    }
                });
            }
        }).start();
    }

    /**
     * A banner reply sets the banner bid and fallback list and then calls loadBannerAd; any other
     * request type sets the interstitial ones and passes the reply's status ("SUC" when the bid
     * holds) to parseInterstitialResponse.
     */
    public static void getAdsPrefrences(final String url, final AdsRequestor requestor, final ArrayList<KeyValue> headers, final String requestType, final int retries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = get(url, headers, retries);
                if (reply == null) {
                    return;
                }
                // A missing status becomes the empty string, so parseInterstitialResponse never
                // receives null.
                final String status = reply.optString("status", "");
                final BidData bid = new BidData(reply);
                final FallBackNetworks fallback = new FallBackNetworks(reply);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The constant is the receiver, so a null requestType takes the
                        // interstitial branch instead of throwing.
                        if (DFPParams.AD_TYPE_BANNER.equals(requestType)) {
                            // Stored before loadBannerAd so the load reads this reply's bid and
                            // fallback, not an older one.
                            OutbidManager.setBannerBidData(bid);
                            OutbidManager.setBannerFallback(fallback);
                            requestor.loadBannerAd();
                        } else {
                            OutbidManager.setInterstitialBidData(bid);
                            OutbidManager.setInterstitialFallback(fallback);
                            requestor.parseInterstitialResponse(status);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the JSON reply, or null when no attempt got a 200 with a JSON object.
     */
    private static JSONObject get(String url, ArrayList<KeyValue> headers, int retries) {
        // retries + 1 attempts: retries 0 gives one try, retries 2 gives three, and a negative
        // value runs no attempt and returns null at once.
        for (int attempt = 0; attempt <= retries; attempt++) {
            // The pause comes only between attempts, never before the first one.
            if (attempt > 0) {
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and gives up on the remaining attempts.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                for (KeyValue header : headers) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 whose body is not a JSON object throws JSONException, caught below and
                    // counted as a failed attempt.
                    return new JSONObject(read(connection.getInputStream()));
                }
                // Any other status, 4xx included, is logged and retried like a network error.
                Log.w(TAG, "request " + url + " failed with HTTP " + code);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "request " + url + " failed: " + e);
            } finally {
                // Runs after every attempt, whether it returned, failed or threw; the connection
                // is null only if openConnection itself threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        Log.e(TAG, "request " + url + " failed after " + (retries + 1) + " attempts");
        return null;
    }

    /**
     * Closes the stream in finally, so it is released even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the reply declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
