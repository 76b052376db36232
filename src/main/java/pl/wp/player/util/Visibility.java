/*
 * Marker annotation kept only in source, so it has no effect on compiled classes or at runtime.
 */
package pl.wp.player.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Visibility {
}
