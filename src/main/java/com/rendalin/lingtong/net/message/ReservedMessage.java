/*
 * Adds no members to Message2; its type alone distinguishes it.
 */
package com.rendalin.lingtong.net.message;

public class ReservedMessage extends Message2 {
}
