/*
 * Holds four String values, Tuphoto, Name, zan and UserPhoto, filled by the four-argument
 * constructor or by the setters.
 */
package com.zalvonex.iting.entity;

public class Photo {

    private String Tuphoto;
    private String Name;
    private String zan;
    private String UserPhoto;

    public Photo(String tuphoto, String name, String zan,String userPhoto) {
        this.Tuphoto = tuphoto;
        this.Name = name;
        this.zan=zan;
        this.UserPhoto=userPhoto;
    }


    public Photo() {
    }
    public String getTuphoto() {
        return Tuphoto;
    }

    /**
     * Java names are case-sensitive, so the parameter tuphoto is not the field Tuphoto and the
     * plain assignment reaches the field; a parameter renamed to Tuphoto would shadow the field
     * and need this.
     */
    public void setTuphoto(String tuphoto) {
        Tuphoto = tuphoto;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "Tuphoto='" + Tuphoto + '\'' +
                ", Name='" + Name + '\'' +
                ", zan=" + zan +
                '}';
    }
}
