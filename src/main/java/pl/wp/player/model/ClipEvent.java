/*
 * Ad tracking events keyed by their names in tracking data. fromString matches names exactly and
 * case-sensitively and returns Unsupported for unknown names, null or the empty string; is needs a
 * non-null argument.
 */
package pl.wp.player.model;

public enum ClipEvent {
    Start("start"),
    FirstQuartile("firstQuartile"),
    Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"),
    Complete("complete"),
    Skip("skip"),
    CreativeView("creativeView"),
    Unsupported("");

    private final String name;

    ClipEvent(String name) {
        this.name = name;
    }

    public boolean is(String eventName) {
        return eventName.equals(name);
    }

    public static ClipEvent fromString(String whatEvent) {
        for (ClipEvent event : values()) {
            if (event.name.equals(whatEvent)) {
                return event;
            }
        }
        return Unsupported;
    }
}
