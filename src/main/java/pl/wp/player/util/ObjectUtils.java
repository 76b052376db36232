/*
 * Returns the first non-null value among its arguments and treats input that is entirely null as
 * an error.
 */
package pl.wp.player.util;

public class ObjectUtils {

    @SafeVarargs
    public static <T> T firstNonNull(T... args) {
        for (T arg : args) {
            if (arg != null) {
                return arg;
            }
        }
        // Also thrown when the method is called with no arguments at all.
        throw new IllegalArgumentException("All arguments are null.");
    }
}
