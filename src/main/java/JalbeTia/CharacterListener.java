/*
 * Called by CharDecoder with each run of decoded characters; anything it throws propagates out of
 * decode or flush.
 */
package JalbeTia;

/**
 * Receives the characters a CharDecoder decodes.
 */
public interface CharacterListener {
	void onChars(char[] buffer, int offset, int count) throws Exception;
}
