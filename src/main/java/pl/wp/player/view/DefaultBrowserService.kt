package pl.wp.player.view

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens urls in the browser. The new task flag lets it start from the application context.
 */
class DefaultBrowserService(private val context: Context) : BrowserService {
    override fun open(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
