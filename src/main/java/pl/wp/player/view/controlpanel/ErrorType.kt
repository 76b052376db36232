/*
 * Error kinds shown by the panel, of which only CONNECTION_ERROR is marked retrievable.
 */
package pl.wp.player.view.controlpanel

enum class ErrorType(val retrievable: Boolean = false) {
    CONNECTION_ERROR(true),
    CODEC_ERROR,
    CLIP_NOT_FOUND
}
