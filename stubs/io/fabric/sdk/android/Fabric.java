// Stand-in for Fabric's io.fabric.sdk.android.Fabric. WPPlayerConfig only checks that the class is
// present, and then logs through FabricLogger (whose Crashlytics stand-ins write to the Android log).
package io.fabric.sdk.android;

public class Fabric {

    private Fabric() {
    }
}
