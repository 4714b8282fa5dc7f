package com.lorvenex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One programme of the upcoming list: the one on air comes first, the next one second.
 */
public class RadioUpcomingModel {

    @SerializedName("show_title")
    private String showTitle;
    @SerializedName("show_time")
    private String showTime;
    @SerializedName("show_time_end")
    private String showTimeEnd;

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }
}
