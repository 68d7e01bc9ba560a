package im.play.veedi.veedisdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The view set is static and allocated in the constructor, so registerView needs a registry to
 * have been constructed first. Later constructions keep the existing set and only replace the
 * context.
 */
public class VeediViewRegistry {

    private static Set<VeediView> veediViews = null;  //all registered views, held weakly so their activities can be collected
    static Context appContext = null;
    
    VeediViewRegistry(Context context)
    {
        //build new registry
        appContext = context;

        //check if the set was already allocated
        if(veediViews == null)
        {
            //if not then we create new one
            veediViews = Collections.newSetFromMap(new WeakHashMap<VeediView, Boolean>());
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread. Views change after the post
     * runs, not when this returns. A missing context is caught and logged.
     */
    public static void hideAllViews()
    {
        try {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (veediViews != null && veediViews.size()>0) {
                        for (VeediView view : veediViews) {
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            Log.e(VeediSdk.logTag,"exception when making clipora invisible:"+e.getStackTrace());
        }
    }

    /**
     * A view added while the SDK is hidden starts invisible, matching a hideAllViews that has
     * already run.
     */
    public static void registerView(VeediView view)
    {
        if(VeediSdk.veediHidden)
        {
            view.setVisibility(View.INVISIBLE);
        }
        veediViews.add(view);
    }

    public static void showAllViews()
    {
        try {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (veediViews != null && veediViews.size()>0) {
                        for (VeediView view : veediViews) {
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            });

        } catch (Exception e) {
            Log.e(VeediSdk.logTag,"exception when making clipora visible:"+e.getStackTrace());
        }
    }


}
