// Stand-in for the SMS gateway behind the com.avos.avoscloud backend: it does not send texts,
// it writes each code to the log (tag "SMS") as "<phone>: <code>", the only way a code reaches
// the user here.
package com.avos.avoscloud;

import android.util.Log;

final class SmsGateway {

    static final String TAG = "SMS";

    private SmsGateway() {
    }

    static void send(String phone, String code) {
        Log.i(TAG, phone + ": " + code);
    }
}
