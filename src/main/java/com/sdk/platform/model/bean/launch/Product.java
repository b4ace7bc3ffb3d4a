package com.sdk.platform.model.bean.launch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {

    private final Integer productId;
    private final String channelProductId;
    private final String gameProductId;
    private final String productName;
    private final String productType;
    private final Double productPrice;
    private final Double dollarPrice;
    private final Integer productNumber;
    private final String productDescribe;

    public Product(Integer productId, String channelProductId, String gameProductId, String productName, String productType, Double productPrice, Double dollarPrice, Integer productNumber, String productDescribe) {
        this.productId = productId;
        this.channelProductId = channelProductId;
        this.gameProductId = gameProductId;
        this.productName = productName;
        this.productType = productType;
        this.productPrice = productPrice;
        this.dollarPrice = dollarPrice;
        this.productNumber = productNumber;
        this.productDescribe = productDescribe;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public Double getDollarPrice() {
        return dollarPrice;
    }

    public Integer getProductNumber() {
        return productNumber;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public static Map<String, Product> toJsonBean(JSONArray jsonArray) throws JSONException {
        Map<String, Product> productMap = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            Product product = new Product(
                    jsonObject.getInt("productId"),
                    jsonObject.getString("channelProductId"),
                    jsonObject.getString("gameProductId"),
                    jsonObject.getString("productName"),
                    jsonObject.getString("productType"),
                    jsonObject.getDouble("productPrice"),
                    jsonObject.getDouble("dollarPrice"),
                    jsonObject.getInt("productNumber"),
                    jsonObject.getString("productDescribe")
            );

            productMap.put(product.getGameProductId(), product);
        }
        return productMap;
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId=" + productId +
                ", channelProductId='" + channelProductId + '\'' +
                ", gameProductId='" + gameProductId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", productPrice=" + productPrice +
                ", dollarPrice=" + dollarPrice +
                ", productNumber=" + productNumber +
                ", productDescribe='" + productDescribe + '\'' +
                '}';
    }
}
