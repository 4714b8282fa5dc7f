package com.lorvenex.interfaces;

public interface ServiceCallBacks {
    /**
     * Control callbacks with no arguments or results: play, close, pause and start.
     */
    void play();

    void close();

    void pause();

    void start();

}
