/*
 * Two playback states a player can report: playing or paused.
 */
package com.lorvenex.enums;

public enum PlaybackStatus {
    PLAYING,
    PAUSED
}
