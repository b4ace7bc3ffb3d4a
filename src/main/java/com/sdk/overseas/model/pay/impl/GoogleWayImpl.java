package com.sdk.overseas.model.pay.impl;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.overseas.model.pay.AbsPayWay;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleWayImpl extends AbsPayWay implements PurchasesUpdatedListener, ConsumeResponseListener {

    private final BillingClient billingClient;
    /**
     * Play product details keyed by Play product id. queryProductDetails fills it and iapProducts
     * reads it; it stays empty until the first successful query answers.
     */
    private final Map<String, ProductDetails> skuDetailsMap;
    /**
     * The catalog: each entry's channel product id is the Play id. A type of "SUBS" in any case
     * marks a subscription, and anything else is an in-app item.
     */
    private final List<PlatformProduct> products;
    private final CountDownTimer countDownTimer;

    // 旧订阅信息
    private String oldPurchaseToken = null;
    /**
     * Set only when doPay's purchase query finds an acknowledged subscription. doPay clears the
     * token at its start but keeps the account id, and both are read when a subscription flow is
     * built.
     */
    private String oldObfuscatedAccountId = null;


    public GoogleWayImpl(Activity activity, List<PlatformProduct> products, OnPayListener listener) {
        super(activity, listener);
        this.products = products;
        this.skuDetailsMap = new HashMap<>();
        this.billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Runs 30000 ms with 1000 ms ticks that do nothing, so in effect repair() runs every 30
        // seconds, first 30 seconds after construction.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                repair();
                // Restarting from onFinish is what makes the sweep repeat; without it repair()
                // would run only once.
                countDownTimer.start();
            }
        };
        countDownTimer.start();
        // Called after the billing client exists because it calls startConnection on it. Answers
        // arrive asynchronously, so iapProducts may still find the cache empty right after
        // construction.
        queryGoogleProduct();
    }


    /**
     * 查询商品详情并缓存到skuDetailsMap
     */
    private void queryProductDetails(List<QueryProductDetailsParams.Product> productList) {
        // Nothing is sent for an empty list, which happens when the catalog has no items of that
        // type.
        if (productList == null || productList.isEmpty()) {
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params,
                (responses, productDetailsList) -> {
                    // Failed or empty answers leave the cache as it was. A product returned again
                    // replaces its entry under the same id.
                    if (responses.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    if (productDetailsList.isEmpty()) {
                        return;
                    }
                    for (ProductDetails productDetails : productDetailsList) {
                        String productId = productDetails.getProductId();
                        skuDetailsMap.put(productId, productDetails);
                    }
                }
        );
    }

    private void queryGoogleProduct() {
        if (products == null || products.isEmpty()) {
            return;
        }
        // Sets drop repeated ids. For example, products A(SUBS), B and B give subs {A} and in-app
        // {B}, so each id is queried once per type.
        Set<String> onceSkuList = new HashSet<>();
        Set<String> subsSkuList = new HashSet<>();
        for (PlatformProduct product : products) {
            if ("SUBS".equalsIgnoreCase(product.getProductType())) {
                subsSkuList.add(product.getChannelProductId());
            } else {
                onceSkuList.add(product.getChannelProductId());
            }
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Queries go out only on a successful setup. Any other code, or a disconnect,
                // leaves the cache empty until iapProducts triggers another attempt.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<QueryProductDetailsParams.Product> onceList = new ArrayList<>();
                    for (String s : onceSkuList) {
                        onceList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(s)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                    }
                    // In-app and subscription ids go in separate queries because each query
                    // product carries one type; an empty set is skipped inside
                    // queryProductDetails.
                    queryProductDetails(onceList);

                    List<QueryProductDetailsParams.Product> subList = new ArrayList<>();
                    for (String s : subsSkuList) {
                        subList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(s)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
                    }
                    queryProductDetails(subList);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    @Override
    public void doPay(OrderPay orderPay, PlatformProduct product) {
        oldPurchaseToken = null;
        // Uses the same case-insensitive "SUBS" rule as queryGoogleProduct. It chooses the type
        // for both the details query and the purchase query below.
        boolean isSubs = "SUBS".equalsIgnoreCase(product.getProductType());
        //启动GooglePlay链接
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product.getChannelProductId())
                            .setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                            .build());
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                    // This details query and the purchase query started right after it answer
                    // independently. There is no fixed order between launching the flow and
                    // handling old purchases.
                    billingClient.queryProductDetailsAsync(params,
                            (result, productDetailsList) -> {
                                // A failed or empty lookup ends silently: no purchase screen opens
                                // and the pay listener hears nothing.
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                    return;
                                if (productDetailsList.isEmpty()) {
                                    return;
                                }
                                List<ProductDetailsParams> singList = new ArrayList<>();
                                for (ProductDetails productDetails : productDetailsList) {
                                    ProductDetailsParams.Builder singleParams = ProductDetailsParams.newBuilder();
                                    singleParams.setProductDetails(productDetails);
                                    singList.add(singleParams.build());
                                }
                                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                // Needs a subscription plus both saved values. The token was
                                // cleared at the start of this call, so this branch is taken only
                                // if this call's purchase query has already stored one; otherwise
                                // the order id is used.
                                if (isSubs && oldPurchaseToken != null && oldObfuscatedAccountId != null) {
                                    // 续订逻辑
                                    builder.setObfuscatedAccountId(oldObfuscatedAccountId);

                                } else {
                                    builder.setObfuscatedAccountId(orderPay.getOrderId());
                                }

                                builder.setProductDetailsParamsList(singList);
                                BillingFlowParams billingFlowParams = builder.build();
                                // Without an Activity the flow is not launched and no callback is
                                // made.
                                if (getActivity() != null) {
                                    BillingResult responseCode = billingClient.launchBillingFlow(getActivity(), billingFlowParams);
                                    int code = responseCode.getResponseCode();
                                    // Only launch failures are reported here; after a successful
                                    // launch the outcome arrives in onPurchasesUpdated. The
                                    // message is the debug text followed by "code:" and the
                                    // response code.
                                    if (code != BillingClient.BillingResponseCode.OK) {
                                        PlatformLog.e("支付调用失败：" + code + "-" + responseCode.getDebugMessage());
                                        getPayListener().onFailed(responseCode.getDebugMessage() + "code:" + code);
                                    }
                                }
                            }
                    );
                    QueryPurchasesParams pParams = QueryPurchasesParams.newBuilder().
                            setProductType(isSubs ? BillingClient.ProductType.SUBS
                                    : BillingClient.ProductType.INAPP).build();

                    billingClient.queryPurchasesAsync(pParams, (result, purchases) -> {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                        // Pending purchases are skipped. Acknowledged ones are consumed, with the
                        // outcome only logged by onConsumeResponse. An unacknowledged one for this
                        // product resumes delivery instead.
                        for (Purchase purchase : purchases) {
                            if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
                                continue;
                            }
                            if (purchase.isAcknowledged()) {
                                if (isSubs) { //订阅类型，记录旧订阅信息，等待消耗后续订阅
                                    oldPurchaseToken = purchase.getPurchaseToken();
                                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                    if (accountIdentifiers != null) {
                                        oldObfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
                                    }
                                }
                                billingClient.consumeAsync(ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build(), GoogleWayImpl.this);
                            } else {
                                PlatformLog.d("[doPay]: Signature:" + purchase.getSignature() + " -OriginalJson: " + purchase.getOriginalJson() + " -ChannelProductId:" + product.getChannelProductId());
                                // Resumes only a purchase with an empty developer payload that
                                // contains the product being bought. The toast and
                                // onSuccess(false, purchase) need a live Activity, and the break
                                // ends the loop at the first match either way.
                                if (TextUtils.isEmpty(purchase.getDeveloperPayload()) && purchase.getProducts().contains(product.getChannelProductId())) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), ResKit.getRString("resuming_pay"), Toast.LENGTH_LONG).show();
                                        getPayListener().onSuccess(false, purchase);
                                    }
                                    break;
                                }
                            }
                        }
                    });
                }
            }

            // A disconnect only shows a toast; doPay is not retried and the pay listener is not
            // told.
            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getActivity(), "Google Service Disconnected,Please retry...", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Connects before each consume. The outcome goes only to onConsumeResponse, and nothing is
     * returned to the caller.
     */
    public void consume(final String purchaseToken) {
        //启动GooglePlay链接
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.consumeAsync(
                            ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                            GoogleWayImpl.this
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(getClass().getName(), "Google Service Disconnected,Please retry...");
            }
        });
    }

    /**
     * Timer-driven sweep of in-app purchases; it runs every 30 seconds and can also be called
     * directly.
     */
    public void repair() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (r, purchases) -> {
                            // Acknowledged purchases are consumed. An unacknowledged one is
                            // reported once it is more than 180000 ms (3 minutes) old, so one made
                            // 100 s ago is skipped now and reported by a later sweep. It is
                            // reported again on each sweep while Play still lists it as
                            // unacknowledged.
                            for (Purchase purchase : purchases) {
                                if (purchase.isAcknowledged()) {
                                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken()).build(), GoogleWayImpl.this);
                                } else {
                                    PlatformLog.d("[repair]: Signature:" + purchase.getSignature() + " -OriginalJson:" + purchase.getOriginalJson());
                                    // 设置未消耗掉商品最小响应时间
                                    if (System.currentTimeMillis() - purchase.getPurchaseTime() > 1000L * 60 * 3) {
                                        if (getActivity() != null) {
                                            // The listener call is posted to the Activity's UI
                                            // thread, unlike the purchase loop in doPay, which
                                            // calls it directly.
                                            getActivity().runOnUiThread(() ->getPayListener().onSuccess(false, purchase));
                                        }
                                    }
                                }
                            }
                        }
                );

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(getClass().getName(), "Google Service Disconnected,Please retry...");
            }
        });

    }

    /**
     * Subscription counterpart of repair. Acknowledged subscriptions are consumed, and every other
     * returned purchase is reported with onSuccess(true, purchase) on the UI thread, with no age
     * limit or pending check.
     */
    @Override
    public void renewPay() {
        super.renewPay();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                QueryPurchasesParams queryPurchasesParams =
                        QueryPurchasesParams.newBuilder().
                                setProductType(BillingClient.ProductType.SUBS).build();
                billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult1, purchases) -> {
                    for (Purchase purchase : purchases) {
                        if (purchase.isAcknowledged()) {
                            billingClient.consumeAsync(ConsumeParams.newBuilder().
                                    setPurchaseToken(purchase.getPurchaseToken()).build(), GoogleWayImpl.this);
                        } else {
                            getActivity().runOnUiThread(() -> getPayListener().onSuccess(true, purchase));
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getActivity(), "Google Service Disconnected,Please retry...", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds IapProduct entries from cached Play details. When nothing is cached yet it starts a
     * fresh query and returns an empty list, so products appear only on a later call.
     */
    @Override
    public List<IapProduct> iapProducts() {
        if (products == null || products.isEmpty()) {
            return super.iapProducts();
        }
        if (skuDetailsMap.isEmpty()) {
            // 商品详情尚未获取，重新查询
            queryGoogleProduct();
            return super.iapProducts();
        }
        List<IapProduct> iapList = new ArrayList<>();
        for (PlatformProduct product : products) {
            // 获取商品的详细 SKU DETAILS  渠道产品id
            String channelProductId = product.getChannelProductId();
            ProductDetails productDetails = skuDetailsMap.get(channelProductId);
            // Products whose Play id got no details are logged and left out instead of failing the
            // whole list.
            if (productDetails == null) {
                PlatformLog.e("Not found Google play product id:" + product.getChannelProductId() + " ,game product id:" + product.getGameProductId());
                continue;
            }
            String title = productDetails.getTitle();
            String description = productDetails.getDescription();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            // Only items with one-time offer details are listed. The billing library gives these
            // for in-app products, so subscriptions drop out of the result.
            if (oneTimePurchaseOfferDetails != null) {
                String currencyPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                String currency = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                // Price in micros: 0.99 in the currency is 990000. The formatted string and
                // currency code are passed alongside it.
                long amountPrice = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                // Entries are keyed by the game's product id, not the Play id.
                IapProduct lineItem = new IapProduct(product.getGameProductId(), title, description, product.getProductType(), currencyPrice, amountPrice, currency);
                iapList.add(lineItem);
            }
        }
        return iapList;
    }

    /**
     * Receives the outcome of flows started by launchBillingFlow in doPay.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //成功获取商品
            if (list == null) {
                // An OK result with no list is still passed on as success with a null purchase, so
                // the listener has to handle null.
                getPayListener().onSuccess(false, null);
            } else {
                for (Purchase purchase : list) {
                    // Pending purchases are not reported; each completed one gets its own
                    // onSuccess(false, purchase) call.
                    if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
                        continue;
                    }
                    getPayListener().onSuccess(false, purchase);
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //取消支付
            getPayListener().onCancel();
        } else {
            //其他异常
            String error = result.getDebugMessage() + "code:" + result.getResponseCode();
            // Same message shape as a failed launch in doPay: the debug text, then "code:" and the
            // response code.
            getPayListener().onFailed(error);
        }
    }


    @Override
    public void onConsumeResponse(BillingResult result, String outToken) {
        // Consume outcomes are only logged and a failed consume is not retried here. An
        // acknowledged purchase left unconsumed is picked up again by the next repair, renewPay or
        // doPay sweep of its type.
        PlatformLog.d("onConsumeResponse code = " +
                result.getResponseCode() +
                " ,  msg = " +
                result.getDebugMessage()
                + " , purchaseToken = "
                + outToken
        );
    }

}
