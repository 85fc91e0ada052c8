/*
 * A Java bean holding one live lecture id, read and written through its getter and setter, which
 * Gson maps to the key liveId.
 */
package com.talnenia.connect.model.liveclasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqCheckLiveLecture {

    @SerializedName("liveId")
    @Expose
    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
