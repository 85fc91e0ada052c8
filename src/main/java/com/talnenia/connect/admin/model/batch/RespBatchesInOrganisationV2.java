/*
 * Gson fills the private fields by reflection from the batch list reply: batches holds Batche
 * entries, each with an _id and a courseOffered list of CourseOfferedV2 id-and-name pairs. There
 * are only getters, so values come solely from parsing, and a key missing from the JSON leaves its
 * getter returning null.
 */
package com.talnenia.connect.admin.model.batch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The v2 batch list, whose batches carry their courses as objects (CourseOfferedV2) rather than
 * ids. Java, because callers use getBatches(), get_id(), getCourseOffered() and getName().
 */
public class RespBatchesInOrganisationV2 {

    @SerializedName("batches")
    @Expose
    private List<Batche> batches;

    public List<Batche> getBatches() {
        return batches;
    }

    public static class Batche {

        @SerializedName("_id")
        @Expose
        private String _id;

        @SerializedName("courseOffered")
        @Expose
        private List<CourseOfferedV2> courseOffered;

        public String get_id() {
            return _id;
        }

        public List<CourseOfferedV2> getCourseOffered() {
            return courseOffered;
        }

        public static class CourseOfferedV2 {

            @SerializedName("_id")
            @Expose
            private String _id;

            @SerializedName("name")
            @Expose
            private String name;

            /**
             * Lets code build a course pair directly; Gson parsing does not need it.
             */
            public CourseOfferedV2(String _id, String name) {
                this._id = _id;
                this.name = name;
            }

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
