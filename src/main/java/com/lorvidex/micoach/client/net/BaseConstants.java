/*
 * Holds a single shared network constant, an open-cache limit of five.
 */
package com.lorvidex.micoach.client.net;

public class BaseConstants {
	public static final int CACHE_LIMIT_OPEN = 5;
}
