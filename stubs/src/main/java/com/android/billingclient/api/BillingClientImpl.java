// Stand-in for Google Play Billing (PBL 5-7 API): the client behind BillingClient.newBuilder(); callbacks run on the calling thread, the flow's end on the main Looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

class BillingClientImpl extends BillingClient {

    private static JSONArray catalogue;

    private final PurchasesUpdatedListener listener;

    BillingClientImpl(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        JSONArray products = catalogue();
        for (QueryProductDetailsParams.Product asked : params.productList) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.optJSONObject(i);
                if (asked.productId.equals(p.optString("channelProductId")) && asked.productType.equals(typeOf(p))) {
                    list.add(details(p));
                }
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : testHeldPurchases) {
            if (params.productType.equals(typeOf(purchase.getProducts().get(0)))) list.add(purchase);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = testNextPurchase;
        testNextPurchase = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                Purchase bought = withAccountId(purchase, params.obfuscatedAccountId);
                testHeldPurchases.add(bought);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(bought));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (Purchase purchase : testHeldPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) testHeldPurchases.remove(purchase);
        }
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    // the store writes the flow's account id into the purchase, as Google does
    private static Purchase withAccountId(Purchase purchase, String accountId) {
        if (accountId == null || purchase.getAccountIdentifiers() != null) return purchase;
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("obfuscatedAccountId", accountId);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            return purchase;
        }
    }

    private static ProductDetails details(JSONObject p) {
        ProductDetails.OneTimePurchaseOfferDetails offer = null;
        if (ProductType.INAPP.equals(typeOf(p))) {
            double price = p.optDouble("productPrice");
            String currency = p.optString("currency");
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currency));
            offer = new ProductDetails.OneTimePurchaseOfferDetails(format.format(price), currency, Math.round(price * 1000000));
        }
        return new ProductDetails(p.optString("channelProductId"), p.optString("productName"), p.optString("productDescribe"), offer);
    }

    private static String typeOf(JSONObject p) {
        return "SUBS".equalsIgnoreCase(p.optString("productType")) ? ProductType.SUBS : ProductType.INAPP;
    }

    // a product the catalogue does not know counts as inapp
    private static String typeOf(String productId) {
        JSONArray products = catalogue();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (productId.equals(p.optString("channelProductId"))) return typeOf(p);
        }
        return ProductType.INAPP;
    }

    private static synchronized JSONArray catalogue() {
        if (catalogue == null) {
            try (InputStream in = BillingClient.class.getResourceAsStream("/store-catalogue.json")) {
                catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("store-catalogue.json", e);
            }
        }
        return catalogue;
    }
}
