package com.example.util;

/**
 * Told by InAppPurchaseUtil how a purchase ended: the product's sku, or null when it failed.
 */
public interface OnPurchaseCompletedListener {

	void onPurchaseCompleted(String sku);
}
