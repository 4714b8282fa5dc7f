package com.lorvenex.interfaces;

public interface VolumeControllerListener {
    /**
     * Signals a volume change without a value; HomeFragment passes it to its adapter.
     */
    void volumeChange();
}
