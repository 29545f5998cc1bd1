package JalbeTia;

/**
 * A node that takes part in a list of nodes (an IN list or a tuple).
 */
abstract class ListNode extends BaseNode {
}
