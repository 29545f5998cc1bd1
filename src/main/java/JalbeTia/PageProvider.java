/*
 * Holds one token between calls: it starts as the empty string, and setNextPageToken stores
 * whatever it gets, null included.
 */
package JalbeTia;

/**
 * Carries the token of the next page of a statement's results from one call of its operation to
 * the next (which gets it back as the input rows@next); empty when the results are complete.
 */
public class PageProvider {
	private String nextPageToken = "";

	public void setNextPageToken(String token) {
		this.nextPageToken = token;
	}

	public String getNextPageToken() {
		return this.nextPageToken;
	}
}
