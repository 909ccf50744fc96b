/*
 * Sets up the application at startup: Joda time, OneSignal, then the interstitial manager.
 * Initialising the manager here makes it ready before any showInterstitial call.
 */
package dev.leo.loshipeo

import android.app.Application
import com.onesignal.OneSignal
import com.qtf.textwapp.R
import com.teltezo.tts.ExtraUtils
import net.danlew.android.joda.JodaTimeAndroid

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)
        OneSignal.startInit(this).init()
        ExtraUtils.initManager(this, getString(R.string.banner_ad_unit_id_interistial))
    }
}
