/*
 * Public entry points for game code: initialise the SDK with a game id and secret, check that data
 * loaded and a level is in range, and open the player for a level.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VeediLauncher {

    public static void startPlayerActivity(Context context, int level) throws VeediDataException, VeediNetworkException{

        Log.i(VeediSdk.logTag, "startPlayerActivity game level: " + level);

        // No network throws at once and no activity starts.
        if(!VeediSdk.isNetworkAvailable(context)) {
            Log.w(VeediSdk.logTag, "No internet connection veedi will not work");
            throw new VeediNetworkException("No Network Exception - veedi will not work");

        }else if(isDataLoaded()){

            // The level is stored before the intent starts, because PlayerActivity reads
            // VeediSdk.level in onCreate.
            VeediSdk.setLevel(level);
            Intent intent = new Intent(context, PlayerActivity.class);
            context.startActivity(intent);

        }else{
            Log.w(VeediSdk.logTag, "There were errors loading Veedi data, aborting player");
        }
    }


    public static void initVeedi(Context context, int gameId, int secret){
        Log.i(VeediSdk.logTag, "initVeedi called " + gameId + " " + secret);
        new VeediSdk(context, gameId, secret);
    }

    public static boolean isDataLoaded(){
        return VeediSdk.initSuccess;
    }

    /**
     * Valid levels run from 1 to the number of chapters. With 5 chapters, 0 and 6 are rejected and
     * 3 is accepted. Before a successful load, every level is invalid.
     */
    public static boolean isLevelValid(int level){
        boolean isValid = false;

        if (VeediSdk.initSuccess && VeediSdk.settings.getChapters() != null) {

            if(level <= 0) {
                Log.w(VeediSdk.logTag, "Cant run levels that are less then 1, min level that should be passed is 1 ");
            }else if(level > VeediSdk.settings.getChapters().length()){
                Log.e(VeediSdk.logTag, "Level "+level+"unavailable! max level received from server is "+ VeediSdk.settings.getChapters().length());
            }else{
                isValid = true;
            }


        }else{
            Log.w(VeediSdk.logTag, "didnt receive proper data from server");
        }

        return isValid;
    }



}
