/*
 * Ties an AdView to a lifecycle owner, so that adding this observer makes the banner load, resume,
 * pause and destroy along with its host.
 */
package com.teltezo.tts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class LifeCycleBanner(var banner: AdView,var id:String) : LifecycleObserver {

    /**
     * One request per lifecycle creation; resume, pause and destroy follow the host.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        banner.loadAd(AdRequest.Builder().build())
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        banner.resume()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        banner.pause()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // ON_DESTROY is the last event this observer gets from its owner.
        banner.destroy()
    }
}
