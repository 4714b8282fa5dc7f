package com.lorvenex.interfaces;

import android.widget.TextView;

import com.lorvenex.customviews.PlayPauseButton;

public interface PlayPauseListener {
    /**
     * Handles a play/pause tap, given the button and its label.
     */
    void playPauseClick(PlayPauseButton playPauseView, TextView playPauseText);
}
