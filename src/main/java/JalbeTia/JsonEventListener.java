/*
 * The callbacks that JsonEventParser drives. onDocumentStart fires before the first token, and
 * onDocumentEnd fires each time the outermost value closes.
 */
package JalbeTia;

/**
 * Events of the streaming JsonEventParser. A member fires onStartElement with its name, then its
 * value, then onEndElement with its name; a scalar value comes through onCharacters as its JSON
 * token (strings keep their quotes, escapes decoded). With FireEventsOnBrackets, "{", "}", "[" and
 * "]" fire as elements too.
 */
public interface JsonEventListener {
	void onCharacters(String data);

	void onStartElement(String name);

	void onEndElement(String name);

	void onWhitespace(String data);

	void onText(String text);

	void onDocumentStart();

	void onDocumentEnd();
}
