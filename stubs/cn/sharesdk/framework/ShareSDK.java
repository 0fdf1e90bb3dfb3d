// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): keeps the context and
// hands out the one platform the app uses, WeChat.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void initSDK(Context ctx, String appKey) {
        initSDK(ctx);
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        }
        return null;
    }
}
