/*
 * Plain holder pairing a nonce string with an integer status.
 */
package com.elvalio.itelmobiledialer.dialer.more;

final class NonceResult {

	public String nonce;
	public int status;
}
