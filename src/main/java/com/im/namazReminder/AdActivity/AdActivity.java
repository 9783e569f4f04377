/*
 * Loads and shows Google Mobile Ads: a banner through the static adView and a full-screen
 * interstitial through an instance. The constructor captures the context, a Handler on the main
 * looper, the interstitial unit id from resources, and the shared test-device id.
 * requestNewInterstitial must run before displayInterstitial, because display reads the
 * interstitial field. After showing an ad, display loads the next one itself, so later calls find
 * one ready.
 */
package com.im.namazReminder.AdActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.im.namazReminder.R;

public class AdActivity {
    /**
     * Static so that adView can use it, but it is only assigned in the constructor, so adView
     * relies on an AdActivity having been created first.
     */
    private static String deviveID;

    private InterstitialAd interstitial;
    private Context context;
    private String interstitialId;
    private ProgressDialog pd;

    private Handler mainHandler;

    public AdActivity(Context context) {
        this.context = context;
        mainHandler = new Handler(this.context.getMainLooper());
        interstitialId = context.getResources().getString(R.string.interstitial);
        deviveID = "F9B1F3C4DF06BF0365789C108B028357";
    }

    /**
     * Replaces the previous interstitial. Loading is asynchronous, so isLoaded stays false until
     * the request completes.
     */
    public void requestNewInterstitial(String id) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(deviveID)
                .build();
        interstitial.loadAd(adRequest);
    }


    public static void adView(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(deviveID)
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * If no ad has loaded yet, nothing is shown and only the log runs. Otherwise the snackbar
     * appears after 2 s, hides 4 s later, and the ad shows about 6 s after the call.
     */
    public void displayInterstitial(final View view) {
        final Snackbar snackbar = Snackbar.make(view, "Ad is showing up", Snackbar.LENGTH_INDEFINITE);
        if (this.interstitial.isLoaded()) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                        snackbar.show();
                        sleep(4000);
                        snackbar.dismiss();
                    } catch (InterruptedException e) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                interstitial.show();
                                requestNewInterstitial(interstitialId);
                            }

                        });
                    } finally {
                        // Show and reload are posted through mainHandler so they run on the main
                        // thread rather than on this worker thread.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                interstitial.show();
                                requestNewInterstitial(interstitialId);
                            }

                        });
                    }
                }
            };
            thread.start();

        }

        Log.e("check", "ad running");
    }
}
