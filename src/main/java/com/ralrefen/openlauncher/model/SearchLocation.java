/*
 * Holds one location record that Gson fills from JSON, with each key mapped to a field through
 * @SerializedName so the Java names can differ from the keys. The fields have getters only, and
 * Serializable lets a record be passed through Java serialization.
 */
package com.ralrefen.openlauncher.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// One city of the search_city.php answer (parsed with Gson)
public class SearchLocation implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("address")
    private String address;
    /**
     * The coordinates stay text exactly as received, so callers parse them into numbers
     * themselves.
     */
    @SerializedName("coord_lat")
    private String coordLat;
    @SerializedName("coord_lon")
    private String coordLon;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getCoord_lat() {
        return coordLat;
    }

    public String getCoord_lon() {
        return coordLon;
    }
}
