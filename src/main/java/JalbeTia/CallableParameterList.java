package JalbeTia;

import java.util.ArrayList;

/**
 * The parameters of one callable statement ({call ...} or EXEC), positional and named, in order.
 */
public class CallableParameterList extends ArrayList<QueryParameter> {
}
