// Stand-in for the Google Mobile Ads SDK, which is not served here and not rebuilt: a banner that
// shows nothing and logs each call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "banner loadAd");
    }

    public void resume() {
        Log.d("Ads", "banner resume");
    }

    public void pause() {
        Log.d("Ads", "banner pause");
    }

    public void destroy() {
        Log.d("Ads", "banner destroy");
    }
}
