/*
 * Byte constants for device states and a helper that turns a state into readable text.
 */
package com.rendalin.lingtong.service;

public class DeviceState {
    /**
     * The values do not follow the order they are declared in: offline is 0, sleeping 1, awake 2
     * and online 3.
     */
    public static final byte STATE_OFF_LINE = 0;
    public static final byte STATE_ON_LINE = 3;
    public static final byte STATE_AWAKE=2;
    public static final byte STATE_SLEEPING = 1;


    public static String describe(byte state) {
        String stateText = "";
        switch (state) {
            case STATE_OFF_LINE:
                stateText = "off line";
                break;
            case STATE_ON_LINE:
                stateText = "on line";
                break;
            case STATE_AWAKE:
                stateText = "awake";
                break;
            case STATE_SLEEPING:
                stateText = "sleeping";
                break;
            // Any other byte keeps its number in the text; for example, 7 gives "unknown(7)".
            default:
                stateText = "unknown(" + state + ")";
                break;
        }
        return stateText;
    }

}
