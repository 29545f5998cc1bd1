/*
 * A vector of element values; insert puts a value at an index and shifts the later values right.
 */
package JalbeTia;

import java.util.Vector;

/**
 * The components of one repetition of an EDI element.
 */
public class Repetition extends Vector<ElementValue> {
	public void insert(ElementValue value, int index) {
		this.insertElementAt(value, index);
	}
}
