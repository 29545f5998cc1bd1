/*
 * Receives callbacks from HttpClient while a response is read. Each received status line is
 * reported, interim 1xx ones included, followed by one call per header and then onData for each
 * block of body bytes. HttpClient calls no other method of this interface.
 */
package JalbeTia;

/**
 * Callbacks of the HTTP client: the status line, each response header, and the response body as it
 * arrives (direction 1). Events the client has no use for are part of the same family.
 */
public interface HttpEventListener {
	void onNotice(int code, String text);

	void onStatusLine(String httpVersion, int code, String reasonPhrase);

	void onEnd(int kind);

	void onOpen(int code, String text);

	void onClose(int errorCode, String errorDesc);

	void onHeader(String name, String value);

	void onRedirect(String target, boolean[] accept);

	void onCertificate(byte[] encoded, String subject, String issuer, String status, boolean[] accept);

	void onInfo(String text);

	void onCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onStart(int kind);

	void onConnectionEvent(String event, int code, String text);

	/**
	 * direction is 1 for response bytes. data is a buffer that is reused between calls, so only
	 * offset to offset+length is valid, and it must be copied to be kept.
	 */
	void onData(int direction, byte[] data, int offset, int length);
}
