package JalbeTia;

/**
 * The node a child node belongs to.
 */
public interface ParentNode {
}
