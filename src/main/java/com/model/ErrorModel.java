/*
 * Gson holder pairing an abnormal reason id and name with an abnormal description id and name,
 * each bound to its same-named JSON key.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

public class ErrorModel {
    @SerializedName("basAbnormalReasonId")
    public String basAbnormalReasonId;
    @SerializedName("basAbnormalDescriptionId")
    public String basAbnormalDescriptionId;
    @SerializedName("abnormalReasonName")
    public String abnormalReasonName;
    @SerializedName("abnormalDescriptionName")
    public String abnormalDescriptionName;
}
