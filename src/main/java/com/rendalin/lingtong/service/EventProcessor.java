/*
 * Handles one Message2 subclass, named by getEventClass.
 */
package com.rendalin.lingtong.service;

public interface EventProcessor {
    void handle(Message2 message);

    Class<? extends Message2> getEventClass();
}
