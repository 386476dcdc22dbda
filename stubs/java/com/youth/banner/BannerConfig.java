// Stand-in for the banner library's BannerConfig (the served 2.x release has another API), written from this app's calls.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = Gravity.CENTER;
}
