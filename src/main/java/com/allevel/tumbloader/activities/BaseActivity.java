/*
 * Common base of the app's screens. Each screen opens its own Realm instance for its lifetime,
 * gets a StartApp helper and the preferences helper, and tracks whether it is in the foreground.
 */
package com.allevel.tumbloader.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.allevel.tumbloader.utils.AdTools;
import com.allevel.tumbloader.utils.AppPreferencesHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import io.realm.Realm;

public class BaseActivity extends AppCompatActivity {

    protected AppPreferencesHelper appPreferencesHelper = new AppPreferencesHelper();
    /**
     * SoundCloud audio is not downloaded unless this is set.
     */
    protected boolean shouldDownloadSC = false;

    private StartAppAd startAppAd;
    /**
     * Opened in onCreate and closed in onDestroy, so it is only usable between them, and only on
     * the main thread that opened it.
     */
    private Realm realm;
    /**
     * True from onResume until onPause, so callers can tell through isVisible whether the screen
     * is in front before touching it.
     */
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAppAd = new StartAppAd(this);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }

    protected void initBannerAds(AdView adView) {
        // The unit id is set before loadAd, because an AdView needs its unit id before its first
        // load.
        adView.setAdUnitId(AdTools.getBannerID());
        adView.loadAd(new AdRequest.Builder().build());
    }

    public StartAppAd getStartAppAd() {
        return startAppAd;
    }

    public boolean isVisible() {
        return visible;
    }

    public Realm getRealm() {
        return realm;
    }
}
