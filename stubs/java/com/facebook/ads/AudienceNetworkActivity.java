// Stand-in for the Facebook ads SDK (com.facebook.ads): ad service, not rebuilt; marker activity whose presence tells apps the SDK is bundled.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
