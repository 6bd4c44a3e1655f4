package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device API, which no registry serves: the emulator has no lights to set,
 * so this does nothing.
 */
public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
