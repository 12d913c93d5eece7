/*
 * Declares an empty package-private interface with no members.
 */
package com.rendalin.lingtong.net;

interface Callback {
}
