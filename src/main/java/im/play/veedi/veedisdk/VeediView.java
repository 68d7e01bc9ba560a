/*
 * A clickable TextView placed in layouts. Each construction creates a VeediViewRegistry for the
 * context. Until setVeediInitStatus(true) is called, each new view that is not in test mode starts
 * invisible and registers itself with the registry.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class VeediView extends TextView {


    /**
     * Static, so one status covers all views; views created after it becomes true are neither
     * hidden nor registered.
     */
    static boolean initialized = false;

    public VeediView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VeediView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        new VeediViewRegistry(context);

        this.setClickable(true);

        if(!initialized){

            if(!isTestMode(context, attrs)){
                this.setVisibility(INVISIBLE);
                initHelper(this);
            }

        }


    }


    private void initHelper(VeediView veedi){

        VeediViewRegistry.registerView(veedi);

    }

    /**
     * Reads the boolean "test" attribute from the VeediView styleable, defaulting to false; any
     * read error also yields false. The TypedArray is recycled in finally on every path.
     */
    private boolean isTestMode(Context context, AttributeSet attrs){

        boolean testMode = false;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VeediView,0,0);

        try {

            testMode = a.getBoolean(R.styleable.VeediView_test, false);

        }catch (Exception e){


        } finally {
            a.recycle();
        }

        return testMode;
    }

    public static void setVeediInitStatus(boolean status){
        initialized = status;
    }

}
