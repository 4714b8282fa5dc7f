package com.lorvenex.interfaces;

public interface App_pause {
    /**
     * A single pause callback carrying a tag string chosen by the caller.
     */
    void pause_method(String tag);

}
