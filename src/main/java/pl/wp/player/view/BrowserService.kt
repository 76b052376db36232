/*
 * Opens URLs; the NULL implementation silently ignores every URL it gets.
 */
package pl.wp.player.view

interface BrowserService {
    fun open(url: String)

    object NULL : BrowserService {
        override fun open(url: String) {}
    }
}
