/*
 * Pairs an image url (lookphoto) with a Look_URL value (lookurl). LookFragment fills both from
 * each LookViewPhoto row and reads lookurl when an item is clicked.
 */
package com.zalvonex.iting.entity;

public class Looks {
    private String lookphoto;
    private String lookurl;

    public Looks() {
    }

    public Looks(String lookphoto, String lookurl) {
        this.lookphoto = lookphoto;
        this.lookurl = lookurl;
    }

    public String getLookurl() {
        return lookurl;
    }

    public void setLookurl(String lookurl) {
        this.lookurl = lookurl;
    }

    public String getLookphoto() {
        return lookphoto;
    }

    public void setLookphoto(String lookphoto) {
        this.lookphoto = lookphoto;
    }
}
