// Stand-in for the Adjust SDK v4 (com.adjust.sdk): told when the attribution changes (the stand-in never is).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
