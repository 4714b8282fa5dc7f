package com.lorvenex.interfaces;

public interface App_pause {
    /**
     * A single pause callback carrying the timer's time string.
     */
    void pause_method(String time);

}
