/*
 * Declares an empty package-private interface that has no members.
 */
package com.rendalin.lingtong.service.config;

interface Encodable {}
