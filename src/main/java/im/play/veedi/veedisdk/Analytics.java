/*
 * Sends usage events to Google Analytics as HTTP GET requests. The constructor loads a per-install
 * user id from VeediSdk's shared preferences, creating and saving one on first run. sendEvent
 * builds a URL-encoded query through buildEventUrl and fires it on a new background thread, so
 * callers never block on the network.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.util.Log;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Analytics {

    /**
     * Static, so the last constructed instance's context is the one kept.
     */
    static Context appContext;
    /**
     * Shared by every event; it stays null until the constructor has run with VeediSdk preferences
     * available.
     */
    private static String userId;

    Analytics(Context context){
        appContext = context;

        if(VeediSdk.prefs != null && VeediSdk.prefsEditor != null){
            userId = VeediSdk.prefs.getString("user_id", "");
            // An empty stored value means first run: the device id becomes the user id and is
            // committed so later launches reuse it.
            if(userId.equals("")){
                userId = VeediSdk.getDeviceId();
                VeediSdk.prefsEditor.putString("user_id", userId);
                VeediSdk.prefsEditor.commit();
            }
        }

    }

    /**
     * Returns "" for both an unset and an empty id, so callers never receive null.
     */
    public static String getUserId(){
        if(userId != null && !userId.equals("")){
            return userId;
        }
        return "";
    }


    /**
     * Each call starts its own thread and sends once, with no retry. Any failure, including a
     * malformed URI, is printed and logged as a warning and the event is dropped.
     */
    public static void sendEvent(final String category, final String action, final String label, final String customData){

        new Thread(new Runnable() {
            public void run() {

                try {

                    String url = "https://www.google-analytics.com/collect?";
                    url = buildEventUrl(url, category, action, label, customData);

                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet();
                    get.setURI(new URI(url));
                    client.execute(get);
                    client.getConnectionManager().shutdown();


                }catch (Exception e){
                    e.printStackTrace();

                    Log.w(VeediSdk.logTag, "Error sending http "+e.getMessage());
                }

            }
        }).start();

    }


    /**
     * Appends "?" if missing, then adds fixed tracking fields, the user id, the event fields and a
     * random cache-busting value, all encoded as UTF-8.
     */
    private static String buildEventUrl(String url, String category, String action, String label, String customData){

        if(!url.endsWith("?")){
            url = url+"?";
        }

        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("v", "1"));
        params.add(new BasicNameValuePair("tid", "UA-XXXXXXXX-X"));
        params.add(new BasicNameValuePair("ds", "app"));
        params.add(new BasicNameValuePair("dt", "Veedi Player SDK"));

        params.add(new BasicNameValuePair("cid", userId));
        params.add(new BasicNameValuePair("an", action));
        params.add(new BasicNameValuePair("el", label));

        params.add(new BasicNameValuePair("t", "event"));

        // Joins category and customData with backslash-dash-backslash: category "menu" and
        // customData "x" give "menu\-\x".
        String eventCategory = category + "\\-" + "\\" + customData;
        Log.i(VeediSdk.logTag, eventCategory);
        params.add(new BasicNameValuePair("ec", eventCategory));
        params.add(new BasicNameValuePair("ea", action));

        params.add(new BasicNameValuePair("cd", label));

        params.add(new BasicNameValuePair("de", "UTF-8"));

        // The first 12 characters of a random UUID, for example "1b4e28ba-2fa", so each request
        // URL differs.
        params.add(new BasicNameValuePair("z", UUID.randomUUID().toString().substring(0, 12)));


        String queryString = URLEncodedUtils.format(params, "utf-8");
        return url + queryString;


    }

}
