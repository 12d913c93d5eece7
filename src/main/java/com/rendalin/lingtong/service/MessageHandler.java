package com.rendalin.lingtong.service;

public interface MessageHandler {
    void handle(Message2 message);

    /**
     * Names the Message2 subtype this handler accepts.
     */
    Class<? extends Message2> getMessageClass();
}
