/*
 * Holds an integer type code, which subclasses set through setTypeCode.
 */
package JalbeTia;

/**
 * Descriptor of a SQL data type, known by its type code (14 is SMALLINT, see SmallIntType).
 */
class BaseDataType {
	private int typeCode;

	protected void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
}
