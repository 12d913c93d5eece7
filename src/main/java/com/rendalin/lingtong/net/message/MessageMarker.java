package com.rendalin.lingtong.net.message;

/**
 * Marker interface without members.
 */
interface MessageMarker {

}
