// Stand-in for Google Play Billing (PBL 5-7 API): told when the connection is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
