/*
 * Gson fills one of these from each element of a schedule day's events array, reading the JSON
 * keys named in the annotations into the fields. The setters let code also build events by hand.
 */
package com.lorvenex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One programme of a schedule day; times are "HH:mm".
 */
public class RadioScheduleEvent {

    /**
     * The JSON key here comes from the annotation, not from the field name, so renaming a field
     * does not change which key is read.
     */
    @SerializedName("show_id")
    private String showId;
    @SerializedName("show_time")
    private String showTime;
    @SerializedName("show_time_end")
    private String showTimeEnd;
    @SerializedName("show_title")
    private String showTitle;

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
