// Stand-in for the AppLovin MAX SDK, which no registry serves: the SDK's switches, kept as set.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean creativeDebuggerEnabled;
    private boolean verboseLogging;

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}
