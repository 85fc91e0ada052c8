/*
 * Profile details that Gson fills from the "extras" object of Profile. Each field is private and
 * read through a getter. Only avatar, parentPhone, city and state have setters, so address,
 * fathersName and email can only come from JSON.
 */
package com.talnenia.connect.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Java class, so Kotlin sees its values as platform types: screens use avatar both as a
 * non-null String and as a nullable one.
 */
public class Extras {

    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("parentPhone")
    @Expose
    private String parentPhone;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("fathersName")
    @Expose
    private String fathersName;

    @SerializedName("email")
    @Expose
    private String email;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public String getFathersName() {
        return fathersName;
    }

    public String getEmail() {
        return email;
    }
}
