package com.talnenia.connect.model.market;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqFetchCart {

    @SerializedName("orgId")
    @Expose
    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
