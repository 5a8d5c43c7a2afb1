/*
 * Plain reply holder; a null nonce is what ProfileSaveTask reads as failure.
 */
package com.elvalio.itelmobiledialer.dialer.more;

final class ServerReply {

	public String nonce;
	public int statusCode;
}
