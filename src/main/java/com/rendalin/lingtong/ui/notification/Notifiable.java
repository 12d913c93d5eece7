/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.rendalin.lingtong.ui.notification;

interface Notifiable{
}
