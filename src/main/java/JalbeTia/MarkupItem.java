package JalbeTia;

/**
 * Base of the XML node classes (attributes such as QualifiedAttribute); nodes can be cloned.
 */
public class MarkupItem implements Cloneable {
}
