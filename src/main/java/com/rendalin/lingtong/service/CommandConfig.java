/*
 * Empty abstract base for the configuration a BaseCommand holds.
 */
package com.rendalin.lingtong.service;

public abstract class CommandConfig {
}
