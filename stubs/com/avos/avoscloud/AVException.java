// Stand-in for the com.avos.avoscloud backend SDK: the error a callback receives, with the
// backend's numeric code and a message.
package com.avos.avoscloud;

public class AVException extends Exception {
    /** No object with that id, or a class that has no objects at all. */
    public static final int OBJECT_NOT_FOUND = 101;
    /** Anything else, such as a file that can no longer be read. */
    public static final int OTHER_CAUSE = -1;
    public static final int USERNAME_TAKEN = 202;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int USER_MOBILEPHONE_NOT_FOUND = 213;
    public static final int INVALID_SMS_CODE = 603;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AVException(" + code + "): " + getMessage();
    }
}
