package com.talnenia.connect.admin.model.batch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java, because BatchCreateActivity reads the new batch's id with getBatchId().
 */
public class RespAddBatch {

    @SerializedName("batchId")
    @Expose
    private String batchId;

    public String getBatchId() {
        return batchId;
    }
}
