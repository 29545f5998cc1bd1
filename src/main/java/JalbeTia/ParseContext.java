/*
 * Hands out marker indexes in parse order: successive nextParameter calls give 0, 1 and 2, after
 * which getParameterCount gives 3.
 */
package JalbeTia;

/**
 * State shared by the nodes of one parse: the `?` parameters met so far, numbered in order.
 */
public class ParseContext {
	private int parameterCount;

	public int nextParameter() {
		return this.parameterCount++;
	}

	public int getParameterCount() {
		return this.parameterCount;
	}
}
