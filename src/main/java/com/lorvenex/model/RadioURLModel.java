package com.lorvenex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the stream-URL service's answer.
 */
public class RadioURLModel {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
