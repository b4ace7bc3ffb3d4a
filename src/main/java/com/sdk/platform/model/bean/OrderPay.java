/*
 * String-keyed map for order data, seeded with the order id at construction, whose typed getters
 * read each value through its toString.
 */
package com.sdk.platform.model.bean;

import java.util.HashMap;

public class OrderPay extends HashMap<String, Object> {
    public OrderPay(String callbackInfo) {
        put("orderId", callbackInfo);
    }

    public String getOrderId() {
        return getString("orderId");
    }

    public String getNotifyUrl() {
        return getString("notifyUrl");
    }

    public Double getSandboxBalance() {
        return getDouble("sandboxBalance");
    }

    public Double getDouble(String key) {
        String s = getString(key);
        return s == null ? null : Double.parseDouble(s);
    }

    /**
     * Throws NumberFormatException when the key is missing or not numeric; getDouble instead
     * returns null for a missing key.
     */
    public long getLong(String key) {
        return Long.parseLong(getString(key));
    }

    public String getString(String key) {
        Object s = get(key);
        return s == null ? null : s.toString();
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    /**
     * Returns this instead of the previous value, so puts can be chained.
     */
    @Override
    public OrderPay put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
