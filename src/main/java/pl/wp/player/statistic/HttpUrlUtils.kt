/*
 * Adds a query parameter only when the value is non-null.
 */
package pl.wp.player.statistic

import okhttp3.HttpUrl

internal fun <T> HttpUrl.Builder.addOptionalParameter(
    name: String,
    value: T?
) = apply {
    if (value != null) addQueryParameter(name, value.toString())
}
