// Stand-in for Google Play Billing (PBL 5-7 API): a store product, built from the catalogue.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String title, String description, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    // null for a subscription
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
