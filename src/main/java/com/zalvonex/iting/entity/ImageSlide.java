/*
 * Holds the Strings imageID, imgRes and audioPath and the int iamg; it has no explicit
 * constructor, toString or validation.
 */
package com.zalvonex.iting.entity;

public class ImageSlide {
    private String imageID;
    /**
     * As an int, iamg is 0 until setIamg is called, while the String fields start null.
     */
    private int iamg;
    private String imgRes;
    private String audioPath;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public int getIamg() {
        return iamg;
    }

    public void setIamg(int iamg) {
        this.iamg = iamg;
    }

    public String getImgRes() {
        return imgRes;
    }

    public void setImgRes(String imgRes) {
        this.imgRes = imgRes;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
