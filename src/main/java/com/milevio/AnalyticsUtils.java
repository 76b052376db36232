package com.milevio;

/**
 * Makes page names fit for Firebase parameters: letters, digits and underscores only.
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static String formatText(String text) {
        return text.trim().replaceAll("[^\\p{L}\\p{N}_]+", "_");
    }
}
