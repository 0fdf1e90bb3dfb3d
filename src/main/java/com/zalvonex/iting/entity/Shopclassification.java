/*
 * Holds a Fication String and a flID String, and implements Serializable so Java object
 * serialization writes out both fields.
 */
package com.zalvonex.iting.entity;

import java.io.Serializable;

public class Shopclassification implements Serializable {

    private String Fication;
    private String flID;


    public Shopclassification() {
    }

    /**
     * Fication is assigned without this because the parameter name differs from the field in case.
     */
    public Shopclassification(String fication, String flID) {
        Fication = fication;
        this.flID = flID;
    }

    public String getFication() {
        return Fication;
    }

    public void setFication(String fication) {
        Fication = fication;
    }

    public String getFlID() {
        return flID;
    }

    public void setFlID(String flID) {
        this.flID = flID;
    }
}
