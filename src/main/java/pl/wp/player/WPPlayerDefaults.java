/*
 * Keeps static player defaults. autoPlay is switched by two public calls, audioOnly stays false
 * here, and both are read only within the package.
 */
package pl.wp.player;

public class WPPlayerDefaults {
    private static boolean autoPlay = false;
    private static boolean audioOnly = false;

    private WPPlayerDefaults() {
    }

    public static void autoPlay() {
        autoPlay = true;
    }

    public static void noAutoPlay() {
        autoPlay = false;
    }

    static boolean getAutoPlay() {
        return autoPlay;
    }

    static boolean getAudioOnly() {
        return audioOnly;
    }
}
