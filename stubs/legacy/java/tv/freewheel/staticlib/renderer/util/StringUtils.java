package tv.freewheel.staticlib.renderer.util;

/**
 * Stand-in for FreeWheel's StringUtils (vendor SDK, not served): parseInt without an exception.
 */
public class StringUtils {

    /** The number in the text (surrounding blanks ignored), or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
