/*
 * Describes one in-app product with display text, a type, a price string, a long price in micros
 * and a currency code. parserList builds a list from a JSON array, and toJson writes one product
 * back under the same seven keys, so a toJson result placed in an array is accepted again by
 * parserList.
 */
package com.sdk.platform.model.bean.launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapProduct {
    private final String gameProductId;
    private final String displayName;
    private final String displayDetails;
    private final String displayType;
    private final String displayPrice;
    private final long microsPrice;
    private final String currencyCode;

    public IapProduct(String gameProductId, String displayName, String displayDetails, String displayType, String displayPrice, long microsPrice, String currencyCode) {
        this.gameProductId=gameProductId;
        this.displayName = displayName;
        this.displayDetails = displayDetails;
        this.displayType = displayType;
        this.displayPrice = displayPrice;
        this.microsPrice = microsPrice;
        this.currencyCode = currencyCode;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDetails() {
        return displayDetails;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }



    @Override
    public String toString() {
        return "IapProduct{" +
                "gameProductId='" + gameProductId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displayDetails='" + displayDetails + '\'' +
                ", displayType='" + displayType + '\'' +
                ", displayPrice='" + displayPrice + '\'' +
                ", microsPrice=" + microsPrice +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }


    /**
     * Reads elements in index order. Each element needs all seven keys, and a missing or mistyped
     * key throws JSONException and discards the whole list. An empty array gives an empty list.
     */
    public static List<IapProduct> parserList(JSONArray jsonArray) throws JSONException {
        List<IapProduct> iapProductList = new ArrayList<>();
        for (int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            IapProduct iapProduct = new IapProduct(jsonObject.getString("gameProductId"),jsonObject.getString("displayName"),jsonObject.getString("displayDetails"),jsonObject.getString("displayType"),jsonObject.getString("displayPrice"),jsonObject.getLong("microsPrice"),jsonObject.getString("currencyCode"));
            iapProductList.add(iapProduct);
        }
        return iapProductList;
    }

    /**
     * Builds a new JSON object on each call. Any exception from put is printed and swallowed, so
     * the caller can receive an object that lacks the keys after the failing one instead of an
     * error.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameProductId",gameProductId);
            jsonObject.put("displayName",displayName);
            jsonObject.put("displayDetails",displayDetails);
            jsonObject.put("displayType",displayType);
            jsonObject.put("displayPrice",displayPrice);
            // microsPrice is stored as a JSON number, so parserList's getLong reads it back
            // without string conversion.
            jsonObject.put("microsPrice",microsPrice);
            jsonObject.put("currencyCode",currencyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
