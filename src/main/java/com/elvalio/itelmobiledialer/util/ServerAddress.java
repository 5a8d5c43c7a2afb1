/*
 * Reads the property on every call, so a change to dialer.server affects the next request that is
 * built.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * The one setting for the server's address: the system property dialer.server, by default the
 * product's server.
 */
public final class ServerAddress {

	public static String get() {
		return System.getProperty("dialer.server", "http://203.0.113.10");
	}
}
