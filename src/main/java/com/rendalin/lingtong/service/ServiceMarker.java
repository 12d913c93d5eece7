/*
 * Package-private interface with no members, usable only as a type.
 */
package com.rendalin.lingtong.service;

interface ServiceMarker {
}
