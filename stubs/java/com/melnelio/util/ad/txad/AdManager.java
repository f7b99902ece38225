package com.melnelio.util.ad.txad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner (the service itself is not rebuilt here):
 * it puts a plain placeholder banner into the given ad row.
 */
public class AdManager {

    public static void ShowBannerAd(Activity activity, ViewGroup container) {
        TextView banner = new TextView(activity);
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(120);
        banner.setBackgroundColor(0xFFFFF3C4);
        container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
