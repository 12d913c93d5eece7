/*
 * Abstract base for commands: it holds a CommandConfig set from outside, hands out the ServiceHub
 * singleton's event bus as its router, and leaves building the response to subclasses.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.MessageRouter;

public abstract class BaseCommand {
    private CommandConfig config;

    public CommandConfig getConfig() {
        return config;
    }

    public void setConfig(CommandConfig config) {
        this.config = config;
    }

    public MessageRouter getNetClient() {
        return ServiceHub.getInstance().getEventBus();
    }

    public abstract BaseResponse createResponse();
}
