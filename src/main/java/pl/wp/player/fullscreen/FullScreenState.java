/*
 * Full-screen state machine: switchState flips between OFF and ON and first tells the callback to
 * enable or disable full screen. It returns the new state for the caller to keep. forCallback
 * starts at OFF, or at DISABLED when there is no callback; DISABLED never calls the callback, so a
 * null one is never dereferenced.
 */
package pl.wp.player.fullscreen;

import pl.wp.player.WPPlayer;

public enum FullScreenState {
    ON {
        public FullScreenState switchState(WPPlayer.FullScreenCallBack fullScreenCallBack) {
            fullScreenCallBack.onDisableFullScreen();
            return OFF;
        }
    },
    OFF {
        public FullScreenState switchState(WPPlayer.FullScreenCallBack fullScreenCallBack) {
            fullScreenCallBack.onEnableFullScreen();
            return ON;
        }
    },
    DISABLED {
        public FullScreenState switchState(WPPlayer.FullScreenCallBack fullScreenCallBack) {
            return DISABLED;
        }
    };

    public static FullScreenState forCallback(WPPlayer.FullScreenCallBack fullScreenCallback) {
        return fullScreenCallback == null
                ? DISABLED
                : OFF;
    }

    public abstract FullScreenState switchState(WPPlayer.FullScreenCallBack fullScreenCallBack);
}
