/*
 * Empty, package-private interface with no methods.
 */
package com.rendalin.lingtong.service.user;

interface Listener {
}
