/*
 * Single-method callback that receives a Packet through onResponse.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.packet.Packet;

public interface ResponseCallback {

    void onResponse(Packet packet);
}
