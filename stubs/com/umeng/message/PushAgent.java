// Stand-in for Umeng's push client (com.umeng.message.PushAgent). There is no push server here:
// register() reports onFailure, and the handlers the app sets are kept for the push host (the
// tests) to reach through getMessageHandler() and getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        // Nothing is logged by the stand-in.
    }

    public void setNotificationPlaySound(int mode) {
        // No notification is ever posted by the stand-in.
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push server");
    }

    /** The push host's part: the handler given to setMessageHandler. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** The push host's part: the handler given to setNotificationClickHandler. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
