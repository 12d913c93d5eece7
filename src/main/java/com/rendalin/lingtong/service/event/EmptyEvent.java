package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Marker event used when no payload is required.
 */
public class EmptyEvent extends Message2 {
    /**
     * Carries no data; only its type distinguishes it.
     */
    public EmptyEvent() {
        super();
    }
}
