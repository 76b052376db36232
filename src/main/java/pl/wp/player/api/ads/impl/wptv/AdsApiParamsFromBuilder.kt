/*
 * Builds the query parameter map for an ads request from fixed constants, a settable service id
 * and name, and per-clip values from AdsApiParamsFromClipCall. Overrides are applied last, and
 * entries whose value is null are dropped.
 */
package pl.wp.player.api.ads.impl.wptv

import java.util.Random

class AdsApiParamsFromBuilder {

    companion object {
        private val ADBLOCK_INSTALLED = 0
        private val HANDLER = 0
        private var RESPONSE_VERSION = 1
        private var ADVERTISEMENT_SERVICE_ID = 753
        private var ADVERTISEMENT_SERVICE_NAME = "wptv"
    }

    var advertisementServiceId = ADVERTISEMENT_SERVICE_ID
    var advertisementServiceName: String = ADVERTISEMENT_SERVICE_NAME
    private val override = hashMapOf<String, Any?>()

    /**
     * Overrides replace any key in the final map, defaults included. Setting a key to null removes
     * it from the query, because null values are filtered out.
     */
    fun overrideQueryParams(key: String, value: Any?) {
        override[key] = value
    }

    /**
     * With a null clip call, rekid falls back to advertisementServiceId (753 unless changed). The
     * five clip-derived values other than rekid become null and are dropped.
     */
    internal fun createQueryMap(adsApiParamsFromClipCall: AdsApiParamsFromClipCall?): Map<String, Any?> {
        val map = mapOf(
            "responseVersion" to RESPONSE_VERSION,
            "handler" to HANDLER,
            "PWA_adbd" to ADBLOCK_INSTALLED,
            "rekid" to (adsApiParamsFromClipCall?.rekid ?: advertisementServiceId),
            "sn" to advertisementServiceName,
            "duration" to adsApiParamsFromClipCall?.duration,
            "abduration" to adsApiParamsFromClipCall?.abDuration,
            "minage" to adsApiParamsFromClipCall?.minage,
            "drastic" to adsApiParamsFromClipCall?.drastic,
            "mid" to adsApiParamsFromClipCall?.mid,
            "_" to Random().nextInt(99999),
            "appSsl" to 1,
        ) + override
        // Parameters without a value are left out of the query
        return map.filterValues { it != null }
    }
}
