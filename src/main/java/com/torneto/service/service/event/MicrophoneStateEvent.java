package com.torneto.service.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Tells whether the terminal records sound with its video now.
 */
public class MicrophoneStateEvent extends Message2 {
    private final boolean open;

    public MicrophoneStateEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
