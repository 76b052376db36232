/*
 * Turns a live stream API response into a playable LiveStream. Clip metadata goes into ClipInfo. A
 * high-quality URL and a low-quality URL are each taken from the response's stream groups: a group
 * is chosen by a fixed order of type and quality preferences, then one of its alternative URLs is
 * drawn at random, weighted by the group's slash-separated balance string. The two URL lookups
 * share the same stateless predicates.
 */
package pl.wp.player.api.stream.impl.wptv

import java.util.Random

import pl.wp.player.api.stream.impl.wptv.LiveStreamWpTv.Clip
import pl.wp.player.model.ClipInfo
import pl.wp.player.model.ClipUrls
import pl.wp.player.model.LiveStream
import pl.wp.player.model.MainClip
import pl.wp.player.util.CollectionUtils.Predicate
import pl.wp.player.util.CollectionUtils.all
import pl.wp.player.util.CollectionUtils.find
import pl.wp.player.view.controlpanel.MinimalAge
import pl.wp.player.view.controlpanel.impl.mapper.toMinimalAge

internal object LiveStreamConverter {

    /**
     * Prefix tests ignore case, so a type of "DASH" matches. The !! makes an entry with a null
     * type, or a null quality in the tests below, throw NullPointerException.
     */
    private val isDash = Predicate<LiveStreamWpTv.LiveStreamUrl> { it.type!!.toLowerCase().startsWith("dash") }
    private val isHLS = Predicate<LiveStreamWpTv.LiveStreamUrl> { it.type!!.toLowerCase().startsWith("hls") }
    private val isHq = Predicate<LiveStreamWpTv.LiveStreamUrl> { it.quality!!.toLowerCase().startsWith("hq") }
    private val isLq = Predicate<LiveStreamWpTv.LiveStreamUrl> { it.quality!!.toLowerCase().startsWith("lq") }
    /**
     * Accepts any non-null entry. It is used both as the last fallback and as the filter over the
     * six candidate results.
     */
    private val notNull = Predicate<LiveStreamWpTv.LiveStreamUrl> { it != null }

    /**
     * First we check for dash in the wanted quality, then dash in the other quality, then any dash, then the wanted
     * quality, then the other quality, then we are happy with just anything we can get
     *
     *
     * Then from this chosen group we are taking random stream from balance group.
     */
    fun toMainClip(liveStreamWpTv: LiveStreamWpTv): MainClip {
        // A response without a clip fails here with NullPointerException.
        val clipFromApi = liveStreamWpTv.clip!!
        val info = ClipInfo(
                clipFromApi.title,
                clipFromApi.description,
                clipFromApi.imageCover,
                getMinimalAge(clipFromApi),
                clipFromApi.mediaOwner,
                clipFromApi.mediaPlayerSource,
                null)

        val clipUrls = getClipUrls(clipFromApi)

        return LiveStream(info, clipUrls)
    }

    private fun getMinimalAge(clip: Clip): MinimalAge {
        // Only a hideMinimalAge of exactly 1 forces DEFAULT. Any other value maps minimalAge.
        return if (clip.hideMinimalAge != 1) clip.minimalAge.toMinimalAge() else MinimalAge.DEFAULT
    }

    private fun getClipUrls(clipFromApi: Clip): ClipUrls {
        // Each quality is resolved and randomized separately, so the two URLs may come from
        // different groups or alternatives.
        return ClipUrls(highQualityUrl = getHqMovieUrl(clipFromApi), lowQualityUrl = getLqMovieUrl(clipFromApi))
    }

    private fun getHqMovieUrl(clip: Clip): String {
        val streamVariants = find(listOf(
                find(clip.liveStreamUrls, all(listOf(isDash, isHq))),
                find(clip.liveStreamUrls, all(listOf(isDash, isLq))),
                find(clip.liveStreamUrls, isDash),
                find(clip.liveStreamUrls, isHq),
                find(clip.liveStreamUrls, isLq),
                find(clip.liveStreamUrls, notNull)
        ), notNull
        )
        return chooseRandomizedClip(streamVariants)
    }

    private fun getLqMovieUrl(clip: Clip): String {
        // Mirrors the HQ lookup, with LQ and HQ swapped in both the DASH and the non-DASH steps.
        val streamVariants = find(listOf(
                find(clip.liveStreamUrls, all(listOf(isDash, isLq))),
                find(clip.liveStreamUrls, all(listOf(isDash, isHq))),
                find(clip.liveStreamUrls, isDash),
                find(clip.liveStreamUrls, isLq),
                find(clip.liveStreamUrls, isHq),
                find(clip.liveStreamUrls, notNull)
        ), notNull
        )
        return chooseRandomizedClip(streamVariants)
    }

    private fun chooseRandomizedClip(streamVariants: LiveStreamWpTv.LiveStreamUrl): String {
        // Throws if the chosen group has no alternativeUrls list.
        return streamVariants.alternativeUrls!![chooseRandomizedClipIndex(streamVariants)]
    }

    private fun chooseRandomizedClipIndex(streamVariants: LiveStreamWpTv.LiveStreamUrl): Int {
        val numericalBalanceValues = extractBalanceValues(streamVariants.balance)

        // If the weights and URLs differ in count, the first alternative is used. This includes a
        // missing or unparseable balance, which yields no weights.
        if (numericalBalanceValues.size != streamVariants.alternativeUrls!!.size) { // checking consistency of data
            return 0
        }

        return chooseRandomFromBalance(numericalBalanceValues)
    }

    private fun extractBalanceValues(balance: String?): List<Int> {
        try {
            // For example, "10/20/70" gives [10, 20, 70]. One non-integer part, such as " 20",
            // discards every weight.
            return balance?.let { balance.split("/").map { it.toInt() } } ?: emptyList()
        } catch (e: NumberFormatException) {
            return emptyList()
        }
    }

    private fun chooseRandomFromBalance(numericalBalanceValues: List<Int>): Int {
        val balanceSum = numericalBalanceValues.sum()

        // A zero total, as from "0/0", falls back to index 0.
        if (balanceSum > 0) {
            // With balance "1/3", the cumulative sums are [1, 4] and the draw is 0 to 3. A draw of
            // 0 picks index 0, and a draw of 1 to 3 picks index 1, giving odds of 25% and 75%.
            return findFittingStream(sumBalances(numericalBalanceValues), Random().nextInt(balanceSum))
        }

        return 0
    }

    private fun sumBalances(balances: List<Int>): List<Int> {
        // Prefix sums: [10, 20, 70] becomes [10, 30, 100], so the last entry equals the total.
        return (1..balances.size).map { balances.take(it).sum() }
    }

    /**
     * Returns the first index whose cumulative sum exceeds the draw. With non-negative weights and
     * a positive total, the last sum equals the total and always exceeds the draw.
     */
    private fun findFittingStream(balanceSums: List<Int>, randomNumber: Int): Int {
        for ((i, balanceSum) in balanceSums.withIndex()) {
            if (balanceSum > randomNumber) {
                return i
            }
        }
        return -1
    }
}
