/*
 * Holds one displayed show entry as six Strings. MphotoFragment builds each one with the
 * no-argument constructor and fills it through setters: name, userurl, url from the Sphotos file,
 * yin from the RecordMusic file, and zan from the integer Showzan turned into text. It does not
 * set izan, which stays null.
 */
package com.zalvonex.iting.entity;

public class Beautiful {

    private String name;
    private String url;
    private String zan;
    private String yin;
    private String izan;
    private String userurl;
    public Beautiful() {
    }
    /**
     * Takes the six values in field order; none is checked, so a null is kept as given.
     */
    public Beautiful(String name, String url, String zan,String yin,String izan,String userurl) {

        this.name=name;
        this.url=url;
        this.zan=zan;
        this.yin=yin;
        this.izan=izan;
        this.userurl=userurl;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getYin() {
        return yin;
    }

    public void setYin(String yin) {
        this.yin = yin;
    }

    public String getIzan() {
        return izan;
    }

    public void setIzan(String izan) {
        this.izan = izan;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

    /**
     * toString lists all six fields, each value in single quotes.
     */
    @Override
    public String toString() {
        return "Beautiful{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", zan='" + zan + '\'' +
                ", yin='" + yin + '\'' +
                ", izan='" + izan + '\'' +
                ", userurl='" + userurl + '\'' +
                '}';
    }
}
