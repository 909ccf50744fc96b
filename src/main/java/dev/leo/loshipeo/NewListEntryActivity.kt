/*
 * Hosts the template editor fragment under a fixed tag, and picks a new-entry or an edit instance
 * from the index extra. A fragment is created and added only when none with that tag exists, so a
 * recreated activity keeps its restored fragment.
 */
package dev.leo.loshipeo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdView
import com.qtf.textwapp.R
import com.teltezo.tts.LifeCycleBanner

class NewListEntryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_list_entry)

        val adview=findViewById<AdView>(R.id.adView2)
        // The banner helper observes this activity's lifecycle, with the ad view and its unit id.
        lifecycle.addObserver(LifeCycleBanner(adview,getString(R.string.banner_ad_unit_id)))


        setSupportActionBar(findViewById(R.id.tootlbar))
        val support = supportActionBar
        // The !! requires that setSupportActionBar has installed the toolbar.
        support!!.setDisplayHomeAsUpEnabled(true)
        val fragmentManager = supportFragmentManager
        var fragment:Fragment? = fragmentManager.findFragmentByTag(NEW_LIST_FRAG_TAG)
        var index: Int


        val mExtras = intent.extras
        if (mExtras != null)
            // -99 means no index: with no extras or no key, index is -99 and a blank entry is
            // created.
            index = mExtras.getInt(MainActivityFragment.ARG_INDEX, -99)
        else
            index = -99


        // Looking up the tag first avoids a second fragment after recreation, when the fragment
        // manager has already restored one.
        if (fragment == null) {
            if (index == -99)
                fragment = NewListEntryFragment.getInstance()
            else
                fragment = NewListEntryFragment.getInstance(index)

            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.newListActivityFragmentContainer, fragment!!, NEW_LIST_FRAG_TAG).commit()


        }
    }



    companion object {
        private val NEW_LIST_FRAG_TAG="lorvofen.ttfw.com.texttemplatesforwhatsapp_NEW_LIST_FRAG_TAG"

    }
}
