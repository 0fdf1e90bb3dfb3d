// Stand-in for Umeng's analytics (com.umeng.analytics.MobclickAgent). There is no analytics
// server here, so events are not recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
