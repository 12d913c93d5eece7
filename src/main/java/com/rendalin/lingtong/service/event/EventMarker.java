package com.rendalin.lingtong.service.event;

/**
 * Empty marker interface.
 */
interface EventMarker {
}
