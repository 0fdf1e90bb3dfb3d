// Stand-in for the com.avos.avoscloud backend SDK: a user (an object of class "_User"), the
// current user of this process, login (by password or third-party auth data), sign-up and the
// SMS code flows. Passwords are kept in Store apart from the fields, so no getter returns them.
package com.avos.avoscloud;

public class AVUser extends AVObject {

    static AVUser currentUser;

    private String password;

    public AVUser() {
        super("_User");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Stores this user (a taken username gives 202) and makes it the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        final AVException e = Store.signUp(this, password);
        if (e == null) {
            currentUser = this;
        }
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    /** Unknown username gives 211, a wrong password 210; success makes the user current. */
    public static void logInInBackground(String username, String password,
                                         LogInCallback<AVUser> callback) {
        try {
            logIn(Store.logIn(username, password), null, callback);
        } catch (AVException e) {
            logIn(null, e, callback);
        }
    }

    /**
     * Logs in the user whose authData.<snsType> holds auth's uid (as associateWithAuthData stores
     * it); when there is none, a new user with that auth data is signed up and logged in.
     */
    public static void loginWithAuthData(AVThirdPartyUserAuth auth, LogInCallback<AVUser> callback) {
        try {
            logIn(Store.logIn(auth), null, callback);
        } catch (AVException e) {
            logIn(null, e, callback);
        }
    }

    /** Makes a logged-in user current and hands the result to the callback on the main thread. */
    private static void logIn(final AVUser user, final AVException e,
                              final LogInCallback<AVUser> callback) {
        if (user != null) {
            currentUser = user;
        }
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(user, e);
            }
        });
    }

    /** Sends a new six-digit code for phone (through SmsGateway), to verify with the next call. */
    public static void requestMobilePhoneVerifyInBackground(
            String phone, final RequestMobileCodeCallback callback) {
        Store.sendVerifyCode(phone);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /** Accepts a pending code from requestMobilePhoneVerifyInBackground once; else 603. */
    public static void verifyMobilePhoneInBackground(String smsCode,
                                                     final AVMobilePhoneVerifyCallback callback) {
        final AVException e = Store.verifyCode(smsCode);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Sends a six-digit reset code to the user whose username is phone; no such user gives 213. */
    public static void requestPasswordResetBySmsCodeInBackground(
            String phone, final RequestMobileCodeCallback callback) {
        final AVException e = Store.sendResetCode(phone);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Sets the password of the code's user, for a pending reset code, once; else 603. */
    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword,
                                                          final UpdatePasswordCallback callback) {
        final AVException e = Store.resetPassword(smsCode, newPassword);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Stores auth under authData.<snsType> on the user; a null or unknown user gives 211. */
    public static void associateWithAuthData(AVUser user, AVThirdPartyUserAuth auth,
                                             final SaveCallback callback) {
        final AVException e = Store.associate(user, auth);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** A third-party login (e.g. "weixin") to link to a user. */
    public static class AVThirdPartyUserAuth {
        final String accessToken;
        final String expiredAt;
        final String snsType;
        final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType,
                                    String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }
}
