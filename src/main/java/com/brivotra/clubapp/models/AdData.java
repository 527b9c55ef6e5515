/*
 * An advertisement record whose five strings are set once in the constructor and never change;
 * only the id and the name can be read back, by the dashboard list and by the tests.
 */
package com.brivotra.clubapp.models;

/** An advertisement from the API's ad list. */
public class AdData {

    private final String adId;
    private final String adName;
    private final String adContact;
    private final String adLink;
    private final String imageUrl;

    public AdData(String adId, String adName, String adContact, String adLink, String imageUrl) {
        this.adId = adId;
        this.adName = adName;
        this.adContact = adContact;
        this.adLink = adLink;
        this.imageUrl = imageUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }
}
