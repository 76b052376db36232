/*
 * Inflates a layout resource using the container's context and layout params, without attaching
 * the result, and returns the root view cast to the caller's type.
 */
package pl.wp.player.util;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflaterUtil {

    public static <T extends View> T inflate(ViewGroup container, @LayoutRes int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Passing false returns the inflated root instead of the container. The unchecked cast
        // surfaces as a ClassCastException at the call site if T does not match the root view.
        return (T) inflater.inflate(layoutResId, container, false);
    }
}
