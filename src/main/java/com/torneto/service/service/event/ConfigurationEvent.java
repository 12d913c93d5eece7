package com.torneto.service.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Tells that the server's configuration (the addresses of the app's pages) has arrived.
 */
public class ConfigurationEvent extends Message2 {
}
