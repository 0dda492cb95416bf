// Stand-in for the Adjust SDK, which no registry serves: where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerName;
    public String network;
    public String campaign;
}
