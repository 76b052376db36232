/*
 * Bundles the factory functions that build a player's parts: the media player view, the control
 * panel presenter, the ad player and the visibility notifier. Each factory takes an optional
 * WPPlayerView container.
 */
package pl.wp.player.impl

import pl.wp.player.ima3.Ima3Player
import pl.wp.player.view.WPPlayerView
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.mediaplayer.CurrentMediaTimeProvider
import pl.wp.player.view.mediaplayer.MediaPlayerView
import pl.wp.player.view.visibilitynotifier.VisibilityNotifier

class WPPlayerProviders(
  val getMediaPlayerView: (container: WPPlayerView?) -> MediaPlayerView,
  val getControlPanelPresenter: (container: WPPlayerView?, timeProvider: CurrentMediaTimeProvider) -> ControlPanelPresenter,
  val getIma3Player: (container: WPPlayerView?) -> Ima3Player,
  val getVisibilityNotifier: (container: WPPlayerView?, listener: VisibilityNotifier.Listener) -> VisibilityNotifier
)
