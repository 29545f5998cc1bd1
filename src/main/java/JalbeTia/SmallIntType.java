/*
 * Data type that sets type code 14 when constructed.
 */
package JalbeTia;

class SmallIntType extends BaseDataType {
  public SmallIntType() {
    super.setTypeCode(14);
  }  
}
