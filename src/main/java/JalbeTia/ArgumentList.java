package JalbeTia;

import java.util.ArrayList;

/**
 * Ordered list of AST nodes: select items, function arguments, column lists, VALUES rows.
 */
public class ArgumentList<T> extends ArrayList<T> {
}
