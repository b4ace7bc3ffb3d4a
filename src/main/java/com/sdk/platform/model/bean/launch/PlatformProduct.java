/*
 * Represents one product from the launch payload, linking a channel product id and a game product
 * id with name, type, two prices, a count and a description. toArray turns the JSON array into a
 * list, and the two static lookups scan such a list for the first product whose channel or game id
 * equals the given string. All fields are final, so entries do not change after parsing.
 */
package com.sdk.platform.model.bean.launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformProduct {
    private final Integer productId;
    private final String channelProductId;
    private final String gameProductId;
    private final String productName;
    private final String productType;
    /**
     * productPrice and dollarPrice come from getDouble, so an integer JSON value such as 6 is
     * stored as 6.0.
     */
    private final Double productPrice;
    private final Double dollarPrice;
    private final Integer productNumber;
    private final String productDescribe;

    public PlatformProduct(Integer productId, String channelProductId, String gameProductId, String productName, String productType, Double productPrice, Double dollarPrice, Integer productNumber, String productDescribe) {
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

    /**
     * Reads every element in index order. All nine keys are required on each element, and any
     * failure throws JSONException for the whole array. An empty array returns an empty list.
     */
    public static List<PlatformProduct> toArray(JSONArray jsonArray) throws JSONException {
        List<PlatformProduct> list =new ArrayList<>();
        for (int i = 0;i<jsonArray.length();i++){
            JSONObject dataObj = jsonArray.getJSONObject(i);
            PlatformProduct platformProduct =new PlatformProduct(dataObj.getInt("productId"),
            dataObj.getString("channelProductId"),dataObj.getString("gameProductId"),
            dataObj.getString("productName"),dataObj.getString("productType"),
            dataObj.getDouble("productPrice"),dataObj.getDouble("dollarPrice"),
                    dataObj.getInt("productNumber"),dataObj.getString("productDescribe"));
            list.add(platformProduct);
        }
        return list;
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

    /**
     * 利用渠道的商品id，获取对应的商品
     */
    public static PlatformProduct productByChannelProductId(List<PlatformProduct> products, String channelProductId){
            // Returns null when products is null, when no entry matches, or when channelProductId
            // is null, because equals(null) is false. When ids are duplicated, the earliest entry
            // in list order wins because of the break.
            PlatformProduct thisProduct=null;
            if (products!=null){
                for (PlatformProduct product:products){
                    // equals is called on the stored id, so an entry built directly with a null
                    // channelProductId would throw NullPointerException here; toArray never stores
                    // null there, since its getString throws instead.
                    if (product.getChannelProductId().equals(channelProductId)){
                        thisProduct=product;
                        break;
                    }
                }
            }
            return thisProduct;
    }
    /**
     * 利用游戏的商品id，获取对应的商品
     */
    public static PlatformProduct productByGameProductId(List<PlatformProduct> products, String gameProductId){
        // Uses the same search as productByChannelProductId but matches on gameProductId. For
        // example, with game ids ["g1","g2","g1"], asking for "g1" returns the first entry.
        PlatformProduct thisProduct=null;
        if (products!=null){
            for (PlatformProduct product:products){
                if (product.getGameProductId().equals(gameProductId)){
                    thisProduct=product;
                    break;
                }
            }
        }
        return thisProduct;
    }


}
