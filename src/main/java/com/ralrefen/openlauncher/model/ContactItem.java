/*
 * Immutable contact record built once from the given name, number and two content URIs, and read
 * through getters only.
 */
package com.ralrefen.openlauncher.model;

import android.net.Uri;

// A contact shown in the slide menu
public class ContactItem {
    private String name;
    private String phoneNumber;
    private Uri uriPerson;
    private Uri uriThumbnail;

    public ContactItem(String name, String phoneNumber, Uri uriPerson, Uri uriThumbnail) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.uriPerson = uriPerson;
        this.uriThumbnail = uriThumbnail;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getUriPerson() {
        return uriPerson;
    }

    public Uri getUriThumbnail() {
        return uriThumbnail;
    }
}
