/*
 * Shows an interstitial ad no more than once every 30 seconds and runs an app-rating prompt. The
 * companion object holds the state that all calls share: the application, the single interstitial
 * ad, its request and the pending close callback. initManager must run first, because
 * showInterstitial reads the application and the lateinit ad. showInterstitial stores the caller's
 * callback in onClose, and the ad listener calls it when the ad is dismissed. When no ad is shown,
 * showInterstitial calls the callback directly. The time of the last attempt is kept in the "PF"
 * preferences under key "d".
 */
package com.teltezo.tts

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import dev.leo.loshipeo.com.kila.apprater_dialog.lars.AppRater
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.DateTime
import org.joda.time.Seconds

class ExtraUtils {
    companion object {
        /**
         * This must be set by initManager before showInterstitial runs, because that method opens
         * preferences through it.
         */
        val app = AtomicReference<Application>()
        val interistial_admob = AtomicReference<String>()
        lateinit var interstitialAd: InterstitialAd
        lateinit var request: AdRequest
        /**
         * This is the callback for the current attempt. Each showInterstitial call replaces it
         * before any ad is shown.
         */
        lateinit var onClose: () -> Unit
        fun initManager(app: Application, interistial_admob: String) {
            ExtraUtils.app.set(app)
            ExtraUtils.interistial_admob.set(interistial_admob)
            ExtraUtils.interstitialAd = InterstitialAd(ExtraUtils.app.get()).apply {
                adUnitId = interistial_admob

            }
            request = AdRequest.Builder().build()
            ExtraUtils.interstitialAd.adListener = object : AdListener() {

                override fun onAdClosed() {
                    Log.d("Ads", "Ads close")
                    // The next ad is requested before the caller's callback runs.
                    ExtraUtils.interstitialAd.loadAd(ExtraUtils.request)
                    onClose()
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    // This swaps in a no-op, so if this ad is closed later, the callback from
                    // showInterstitial does not run.
                    onClose ={}
                    Log.d("Ads", "Ads left application")

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.d("admob", "Admob Interistial loaded")
                }
            }
            ExtraUtils.interstitialAd.loadAd(ExtraUtils.request)
        }

        fun showInterstitial(action_close: () -> Unit) {
            onClose=action_close
            val pf = app.get().getSharedPreferences("PF", Context.MODE_PRIVATE)
            val time_last_show = pf.getLong("d", 0).toInt();
            // A stored zero means no attempt has been recorded, so the ad is tried at once with no
            // time check.
            if (time_last_show == 0) {
                // The time is written before the loaded check, so even a call that shows no ad
                // starts a new 30-second window.
                pf.edit().putLong("d", DateTime().millis).commit()

                if (ExtraUtils.interstitialAd.isLoaded) {
                    Log.d("AdMob", "Admob Interistial showed")
                    ExtraUtils.interstitialAd.show()
                } else {
                    // With no ad ready, a load is started and the caller goes on at once instead
                    // of waiting.
                    ExtraUtils.interstitialAd.loadAd(ExtraUtils.request)
                    action_close()
                }

            } else {
                val seconds = Seconds.secondsBetween(DateTime(pf.getLong("d", 0)), DateTime()).seconds
                // For example, a call 20 s after the stored time goes to the else branch, while a
                // call 45 s after it overwrites the time and tries the ad.
                if (seconds >= 30) {
                    pf.edit().putLong("d", DateTime().millis).commit()
                    if (ExtraUtils.interstitialAd.isLoaded) {
                        Log.d("AdMob", "Admob Interistial showed")
                        ExtraUtils.interstitialAd.show()
                    } else {
                        ExtraUtils.interstitialAd.loadAd(ExtraUtils.request)
                        action_close()
                    }
                } else {
                    // Inside the window the stored time is left unchanged, so the window counts
                    // from the last attempt that passed the check.
                    action_close()
                }
            }
        }

        fun rateThisApp(context: Context) {
            val preferences = context.getSharedPreferences("r", Context.MODE_PRIVATE)
            // The "first" flag in the "r" preferences means only the first call passes 0 to
            // timesToLaunch. Every later call passes 4, and the other builder settings are the
            // same in both branches.
            if (!preferences.getBoolean("first", false)) {
                preferences.edit().putBoolean("first", true).commit()
                AppRater.DefaultBuilder(context
                        , context.packageName).showDefault()
                        .timeToWait(TimeUnit.SECONDS, 0).timesToLaunch(0)
                        .neverButton(null).appLaunched()
            } else {
                AppRater.DefaultBuilder(context
                        , context.packageName).showDefault()
                        .timeToWait(TimeUnit.SECONDS, 0).timesToLaunch(4)
                        .neverButton(null).appLaunched()

            }
        }

    }

}
