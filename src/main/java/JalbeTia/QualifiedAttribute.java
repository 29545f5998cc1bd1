/*
 * Markup attribute with namespace, name, prefix and value; the no-argument constructor uses empty
 * strings, so toString and matchesName get non-null text.
 */
package JalbeTia;

public class QualifiedAttribute extends MarkupItem {
	String namespace;
	String name;
	String prefix;
	String value;

	public QualifiedAttribute(String name, String namespace, String prefix, String value) {
		this.name = name;
		this.namespace = namespace;
		this.prefix = prefix;
		this.value = value;
	}

	public QualifiedAttribute() {
		this.namespace = "";
		this.name = "";
		this.prefix = "";
		this.value = "";
	}

	public String getName() {
		return this.name;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getValue() {
		return this.value;
	}

	public boolean matchesName(String qualifiedName) {
		// A colon after the first character marks a prefixed name, compared as prefix:name;
		// otherwise only the local name is compared, so 'a:id' and 'id' both match prefix a, name
		// id.
		if (qualifiedName.indexOf(':') > 0) {
			return qualifiedName.equals(this.prefix + ":" + this.name);
		} else {
			return qualifiedName.equals(this.name);
		}
	}

	@Override
	public boolean equals(Object other) {
		// A String is compared through matchesName; two attributes are equal when namespace and
		// name match, whatever their prefix or value.
		if (other instanceof String) {
			return this.matchesName((String) other);
		} else {
			if (other instanceof QualifiedAttribute) {
				QualifiedAttribute oth = (QualifiedAttribute) other;
				return this.namespace.equals(oth.namespace) && this.name.equals(oth.name);
			} else {
				return super.equals(other);
			}
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		if (this.prefix.length() > 0) {
			buf.append(this.prefix + ":");
		}

		// A value containing a double quote is wrapped in single quotes.
		char quote = '"';
		if (this.value.indexOf('\"') >= 0) {
			quote = '\'';
		}

		buf.append(this.name + "=" + quote + this.value + quote);
		return buf.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
