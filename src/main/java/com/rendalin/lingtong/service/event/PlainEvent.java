package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Event without payload.
 */
public class PlainEvent extends Message2 {

}
