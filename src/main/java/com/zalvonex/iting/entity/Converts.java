/*
 * Holds five String fields, cPhoto, cUrl, cName, cPage and cNummber. They are set by the full
 * constructor or by one setter each, and toString prints them together.
 */
package com.zalvonex.iting.entity;

public class Converts {
    private String cPhoto;

    
    private String cUrl;
    private  String cName;
    private String cPage;
    /**
     * cNummber is a String, so any number stored here is kept as text and is not validated.
     */
    private  String cNummber;
    public Converts() {
    }

    /**
     * The arguments follow field order; the no-argument constructor leaves all five null.
     */
    public Converts(String cPhoto, String cUrl, String cName,String cPage,String cNummber) {
        this.cPhoto = cPhoto;
        this.cUrl = cUrl;
        this.cName = cName;
        this.cPage=cPage;
        this.cNummber=cNummber;
    }

    public String getcPhoto() {
        return cPhoto;
    }

    public void setcPhoto(String cPhoto) {
        this.cPhoto = cPhoto;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcPage() {
        return cPage;
    }

    public void setcPage(String cPage) {
        this.cPage = cPage;
    }

    public String getcNummber() {
        return cNummber;
    }

    public void setcNummber(String cNummber) {
        this.cNummber = cNummber;
    }

    /**
     * Each value is wrapped in single quotes, and a null prints as null.
     */
    @Override
    public String toString() {
        return "Converts{" +
                "cPhoto='" + cPhoto + '\'' +
                ", cUrl='" + cUrl + '\'' +
                ", cName='" + cName + '\'' +
                ", cPage='" + cPage + '\'' +
                ", cNummber='" + cNummber + '\'' +
                '}';
    }
}
