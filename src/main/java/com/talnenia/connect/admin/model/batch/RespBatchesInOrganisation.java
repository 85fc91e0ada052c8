/*
 * An organisation's batches as Gson reads them, where each batch is a Batche that screens can pass
 * to one another in a Parcel. Gson fills the private fields directly, while the public constructor
 * serves screens that build a Batche by hand. The Parcel constructor must read the fields in the
 * same order, and with the matching calls, that writeToParcel uses to write them; otherwise later
 * fields are read from bytes meant for earlier ones.
 */
package com.talnenia.connect.admin.model.batch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Java, because callers use getters such as get_id() and getBatchCode(). Batche is Parcelable:
 * screens pass it in Intents under "current_batch".
 */
public class RespBatchesInOrganisation {

    @SerializedName("batches")
    @Expose
    private List<Batche> batches;

    /**
     * Null when the reply has no batches key.
     */
    public List<Batche> getBatches() {
        return batches;
    }

    /**
     * The constructor takes the fields in the order the screens pass them. courseOffered holds
     * course ids.
     */
    public static class Batche implements Parcelable {

        @SerializedName("_id")
        @Expose
        private String _id;

        @SerializedName("batchCode")
        @Expose
        private String batchCode;

        @SerializedName("courseOffered")
        @Expose
        private List<String> courseOffered;

        @SerializedName("deletedAt")
        @Expose
        private String deletedAt;

        @SerializedName("instantApprove")
        @Expose
        private Boolean instantApprove;

        @SerializedName("isPublic")
        @Expose
        private Boolean isPublic;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("users")
        @Expose
        private Integer users;

        public Batche(String _id, String batchCode, List<String> courseOffered, String deletedAt,
                      Boolean instantApprove, Boolean isPublic, String name, Integer users) {
            this._id = _id;
            this.batchCode = batchCode;
            this.courseOffered = courseOffered;
            this.deletedAt = deletedAt;
            this.instantApprove = instantApprove;
            this.isPublic = isPublic;
            this.name = name;
            this.users = users;
        }

        /**
         * Reads the fields in writeToParcel's order: strings with readString, the course list with
         * createStringArrayList, and the boxed Boolean and Integer values with readValue, which
         * returns null when null was written.
         */
        protected Batche(Parcel in) {
            _id = in.readString();
            batchCode = in.readString();
            courseOffered = in.createStringArrayList();
            deletedAt = in.readString();
            instantApprove = (Boolean) in.readValue(Boolean.class.getClassLoader());
            isPublic = (Boolean) in.readValue(Boolean.class.getClassLoader());
            name = in.readString();
            users = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        /**
         * Android finds this static field by name when it rebuilds a Batche from a Parcel or needs
         * an array of them.
         */
        public static final Creator<Batche> CREATOR = new Creator<Batche>() {
            @Override
            public Batche createFromParcel(Parcel in) {
                return new Batche(in);
            }

            @Override
            public Batche[] newArray(int size) {
                return new Batche[size];
            }
        };

        public String get_id() {
            return _id;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public List<String> getCourseOffered() {
            return courseOffered;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        public Boolean getInstantApprove() {
            return instantApprove;
        }

        public Boolean getIsPublic() {
            return isPublic;
        }

        public String getName() {
            return name;
        }

        public Integer getUsers() {
            return users;
        }

        /**
         * 0, because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            dest.writeString(batchCode);
            // writeStringList writes a null list as a marker that createStringArrayList turns back
            // into null.
            dest.writeStringList(courseOffered);
            dest.writeString(deletedAt);
            // writeValue is used rather than a primitive write so that a null flag or a null user
            // count survives the round trip.
            dest.writeValue(instantApprove);
            dest.writeValue(isPublic);
            dest.writeString(name);
            dest.writeValue(users);
        }
    }
}
