/*
 * One course the organisation offers, given as id, name and logo. Gson sets the private fields by
 * reflection and there are only getters, so values come solely from the parsed JSON, with null for
 * any missing key.
 */
package com.talnenia.connect.admin.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseOfferedItem {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("logo")
    @Expose
    private String logo;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
