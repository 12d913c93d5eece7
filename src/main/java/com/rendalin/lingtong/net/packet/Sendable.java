/*
 * Empty, package-private marker interface with nothing to call.
 */
package com.rendalin.lingtong.net.packet;

interface Sendable {
}
