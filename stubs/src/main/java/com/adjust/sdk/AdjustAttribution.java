// Stand-in for the Adjust SDK v4 (com.adjust.sdk): an install attribution.
package com.adjust.sdk;

public class AdjustAttribution {
    public String clickLabel;
}
