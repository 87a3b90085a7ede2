/*
 * Stand-in for Google Play's billing service (a billing service that cannot be had here). It
 * answers as a store where nothing was paid: billing is supported, there is no purchase, and a new buy
 * intent is handed out on each request. Only a test's own call to recordPurchase records a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class BillingServiceStandIn extends IInAppBillingService.Stub {

    private final Context context;
    private final ArrayList<String> purchasedSkus = new ArrayList<String>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** For tests only: records that the user bought the product. */
    public void recordPurchase(String sku) {
        purchasedSkus.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyIntent = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(purchasedSkus));
        return bundle;
    }
}
