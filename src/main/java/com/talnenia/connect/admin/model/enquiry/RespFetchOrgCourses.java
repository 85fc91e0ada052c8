/*
 * Course list reply: Gson fills courseOffered with CourseOfferedItem entries by reflection. The
 * getter hands back that same list, or null when the key is absent, so callers must check it
 * before iterating.
 */
package com.talnenia.connect.admin.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespFetchOrgCourses {

    @SerializedName("courseOffered")
    @Expose
    private List<CourseOfferedItem> courseOffered;

    public List<CourseOfferedItem> getCourseOffered() {
        return courseOffered;
    }
}
