/*
 * Base for a payment channel: it holds the Activity and pay listener that subclasses use and gives
 * defaults for product listing and renewal. Only doPay must be implemented.
 */
package com.sdk.overseas.model.pay;

import android.app.Activity;

import com.sdk.overseas.listener.OnPayListener;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPayWay {

    private final Activity activity;
    private final OnPayListener payListener;

    public AbsPayWay(Activity activity, OnPayListener payListener) {
        this.activity = activity;
        this.payListener = payListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public OnPayListener getPayListener() {
        return payListener;
    }

    /**
     * The default returns a new empty list on each call, so a channel without a catalog reports no
     * products.
     */
    public List<IapProduct> iapProducts() {
        return new ArrayList<>();
    }

    /**
     * Does nothing by default; GoogleWayImpl overrides it to sweep subscription purchases.
     */
    public void renewPay() {

    }


    public abstract void doPay(OrderPay pay, PlatformProduct product);
}
