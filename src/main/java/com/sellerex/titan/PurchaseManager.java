/*
 * Subclasses implement the store queries and purchases; this base only stores the activity and
 * exposes public lists and a counter for them to fill.
 */
package com.sellerex.titan;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the store's purchase flow: the lists that a store fills with its answers.
 */
public abstract class PurchaseManager {
    public static class ProductInfo {
    }

    public static class PurchaseInfo {
        public String productID;
    }

    public static class BillingProductFailed {
        public int errorCode;
        public String localizedDescription;
        public String productID;
    }

    public final GameApp app;
    /**
     * Final references to mutable lists: the lists are never replaced, only their contents change.
     */
    public final List<PurchaseInfo> purchases = new ArrayList<>();
    public final List<ProductInfo> productDetails = new ArrayList<>();
    public final List<String> pendingProducts = new ArrayList<>();
    public final List<BillingProductFailed> failedPurchases = new ArrayList<>();
    public int purchaseFlowCount;

    public PurchaseManager(GameApp app) {
        this.app = app;
    }

    public abstract ProductInfo getProductDetailsImplementation(String productId);

    public abstract boolean isAvailable();

    public abstract void purchase(String productId, String goodsTokenUrl);

    public abstract void consumePurchase(String productID);

    public abstract void collectProductDetails();

    public abstract void onResume();

    /**
     * A no-op here; subclasses override it to do per-frame work.
     */
    public void updateBeforeFrame() {
    }
}
