package JalbeTia;

/**
 * The string helpers of StringUtils under the name some operations use.
 */
public class TextUtil extends StringUtils {
}
