package com.rendalin.lingtong.service;

/**
 * Empty base type that MessageHandler implementations receive.
 */
public class Message2 {
}
