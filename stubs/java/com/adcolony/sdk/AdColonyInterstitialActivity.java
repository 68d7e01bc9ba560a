// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; marker activity whose presence tells apps the SDK is bundled.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyInterstitialActivity extends Activity {
}
