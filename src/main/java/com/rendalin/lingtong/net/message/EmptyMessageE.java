package com.rendalin.lingtong.net.message;

/**
 * Template for a payload class with no contents.
 */
public class EmptyMessageE extends Message2 {

}
