/*
 * Serializable bank card record that Gson fills from snake_case JSON keys; card_num lands in
 * bankCard, so that field's Java name differs from its key.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankModel implements Serializable {
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_color")
    public String bankColor;
    @SerializedName("card_num")
    public String bankCard;
    @SerializedName("bank_image")
    public String bankImage;
    @SerializedName("id")
    public String id;
    @SerializedName("user_card_id")
    public String user_card_id;
}
