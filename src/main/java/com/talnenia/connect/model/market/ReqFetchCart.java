package com.talnenia.connect.model.market;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqFetchCart {

    @SerializedName("orgId")
    @Expose
    private String orgId;

    public ReqFetchCart() {
    }

    /**
     * The form the product list calls: the 1 bit set in defaults leaves orgId at its default; marker
     * is not read.
     */
    public ReqFetchCart(String orgId, int defaults, Object marker) {
        if ((defaults & 1) == 0) this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
