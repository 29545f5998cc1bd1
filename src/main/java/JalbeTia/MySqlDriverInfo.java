/*
 * Reports a fixed driver class name; createInfo returns a fresh instance.
 */
package JalbeTia;

class MySqlDriverInfo extends DriverInfoBase {
	@Override
	public String getDriverName() {
		return "cdata.jdbc.mysql.MySQLDriver";
	}

	@Override
	protected DriverInfo createInfo() {
		return new MySqlDriverInfo();
	}
}
