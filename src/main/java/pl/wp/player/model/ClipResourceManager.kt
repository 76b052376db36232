/*
 * Contract for managing the clip resources being played. It stores and returns those resources,
 * tracks clip events, exposes the main video's title, description, age rating and layout data, and
 * steps through clips via chooseNextClip, hasMoreToPlay and finishedPlaying.
 */
package pl.wp.player.model

import pl.wp.player.view.controlpanel.ClipLayoutInitData
import pl.wp.player.view.controlpanel.MinimalAge

interface ClipResourceManager {
  fun setClipResources(clipResources: ClipResources)

  fun getClipResources(): ClipResources?

  fun trackEvent(event: ClipEvent)

  fun getClipCover(): String?

  fun getMainVideoTitle(): String?
  fun getMainVideoDescription(): String?
  fun getMainVideoMinimalAge(): MinimalAge
  fun getClipLayoutInitData(): ClipLayoutInitData

  fun chooseNextClip()

  fun removeSavedClipInformation()

  fun wasClipInfoRetrieved(): Boolean

  fun finishedPlaying()

  fun hasMoreToPlay(): Boolean

  fun resetTotalSegmentCount()

  fun onClickThrough()

  fun isMainVideoLiveStream(): Boolean
}
