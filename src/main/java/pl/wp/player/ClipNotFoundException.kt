package pl.wp.player

/**
 * The clips server has no playable clip for the requested id.
 */
class ClipNotFoundException : RuntimeException("Clip not found.")
