// Stand-in for the Google Mobile Ads SDK's banner view, which is not served here: a plain view
// that the layouts give a solid colour at banner height. There is no ad network to load from.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the SDK's loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
