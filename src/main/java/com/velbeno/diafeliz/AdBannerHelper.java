// Stand-in for the ad network, which is not part of this app: no ad is requested, and the
// banner's layout is hidden.
package com.velbeno.diafeliz;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Loads the banner ad into a screen's ad layout.
 */
public class AdBannerHelper {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
