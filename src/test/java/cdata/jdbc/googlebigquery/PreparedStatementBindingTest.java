package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.Test;

/** J13 prepared statements: the binding rules that hold before a statement runs. */
class PreparedStatementBindingTest {

	@Test
	void everyMarkerMustBeBoundAndNoMore() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:googlebigquery:ProjectId=p;")) {
			// The ? inside the literal, the quoted name and the comment are not parameters.
			PreparedStatement ps = conn.prepareStatement("SELECT `a?` FROM t WHERE a = ? AND b = '?' -- c = ?\n AND n > ?");
			assertEquals(2, ps.getParameterMetaData().getParameterCount());
			assertThrows(SQLException.class, () -> ps.setInt(3, 1));

			ps.setString(1, "x");
			SQLException unbound = assertThrows(SQLException.class, ps::executeQuery);
			assertTrue(unbound.getMessage().contains("Parameter 2 is not set"), unbound.getMessage());

			ps.setNull(2, Types.INTEGER);
			assertEquals(Types.INTEGER, ps.getParameterMetaData().getParameterType(2));
			ps.clearParameters();
			SQLException cleared = assertThrows(SQLException.class, ps::executeUpdate);
			assertTrue(cleared.getMessage().contains("Parameter 1 is not set"), cleared.getMessage());
		}
	}
}
