/*
 * Builds the main screen with a toolbar and a lifecycle-bound banner. It adds the main fragment
 * once, then runs the rating check from ExtraUtils.
 */
package dev.leo.loshipeo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdView
import com.qtf.textwapp.R
import com.teltezo.tts.ExtraUtils
import com.teltezo.tts.LifeCycleBanner

class MainActivity : AppCompatActivity() {

    companion object {
        private var FRAG_TAG = "lorvofen.ttfw.com.texttemplatesforwhatsapp_FRAG_MAIN_TAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The observer is registered during onCreate, so it still receives this activity's
        // ON_CREATE and the banner loads.
        lifecycle.addObserver(LifeCycleBanner(findViewById<AdView>(R.id.adView),getString(R.string.banner_ad_unit_id)))
        setSupportActionBar(findViewById<Toolbar>(R.id.tootlbar))
        val fragmentManager = supportFragmentManager

        // After a recreation such as a rotation, the fragment manager restores the fragment under
        // FRAG_TAG, and this check stops a second copy from being added.
        if (fragmentManager.findFragmentByTag(FRAG_TAG) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.mainActivityFragmentContainer,
                            MainActivityFragment.getInstance(), FRAG_TAG)
                    .commit()
        }
        // This runs on every creation, recreations included.
        ExtraUtils.rateThisApp(this)
    }
}
