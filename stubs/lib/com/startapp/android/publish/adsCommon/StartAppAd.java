// Stand-in for the StartApp ad SDK (an ad service, not served by Maven Central): plain, it shows
// no interstitial.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onBackPressed() {
    }
}
