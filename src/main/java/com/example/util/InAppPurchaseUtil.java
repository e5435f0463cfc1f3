/*
 * Wraps a bound connection to the in-app billing service for one activity. The constructor starts
 * binding, and onServiceConnected supplies the service. makePurchase either reports an
 * already-owned product or launches the purchase flow, and handleIntentResult turns the activity
 * result into a listener callback. makePurchase needs the connection to exist first, since
 * billingService is null until onServiceConnected runs.
 */
package com.example.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class InAppPurchaseUtil implements ServiceConnection {

	/**
	 * The activity must pass its onActivityResult arguments to handleIntentResult, which matches
	 * on this code.
	 */
	private final int REQUEST_CODE = 10001;

	private IInAppBillingService billingService;
	private Activity activity;
	private OnPurchaseCompletedListener listener;

	private String product_sku;
	private int responseCode;

	public InAppPurchaseUtil(Activity activity,
			OnPurchaseCompletedListener listener) {
		this.activity = activity;
		this.listener = listener;
		initialize();
	}

	private void initialize() {

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");

		activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Uses billing API version 3, where a RESPONSE_CODE of 0 means success. A null sku skips the
	 * service and reports null to the listener. On a nonzero code a toast is shown, and on
	 * RemoteException or SendIntentException the trace is printed; the listener is not called in
	 * those cases.
	 */
	public void makePurchase(String product_sku) {

		this.product_sku = product_sku;
		if (product_sku != null) {
			try {
				Bundle ownedItems = billingService.getPurchases(3,
						activity.getPackageName(), "inapp", null);
				responseCode = ownedItems.getInt("RESPONSE_CODE");
				if (responseCode == 0) {
					ArrayList<String> purchaseDataList = ownedItems
							.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					// An owned product reports completion at once instead of being bought again.
					if (purchaseDataList.contains(product_sku)) {
						listener.onPurchaseCompleted(product_sku);
					} else {
						Bundle buyIntentBundle = billingService.getBuyIntent(3,
								activity.getPackageName(), product_sku,
								"inapp", "");
						responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
						if (responseCode == 0) {
							PendingIntent pendingIntent = buyIntentBundle
									.getParcelable("BUY_INTENT");
							activity.startIntentSenderForResult(pendingIntent
									.getIntentSender(), REQUEST_CODE,
									new Intent(), 0, 0, 0);
						} else {
							Toast.makeText(activity,
									"Could not purchase the product at the moment.",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(activity,
							"Could not get purchase information at the moment.",
							Toast.LENGTH_LONG).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			listener.onPurchaseCompleted(null);
		}
	}

	/**
	 * Example: requestCode 10001 with RESULT_OK reports the stored sku and returns true; any other
	 * request code or result reports null and returns false.
	 */
	public boolean handleIntentResult(int requestCode, int resultCode,
			Intent data) {

		boolean isSuccess = false;

		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			listener.onPurchaseCompleted(product_sku);
			isSuccess = true;
		} else {
			listener.onPurchaseCompleted(null);
		}

		return isSuccess;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService = IInAppBillingService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}

	/**
	 * Unbinds only while a service is held; after onServiceDisconnected has cleared it, nothing is
	 * unbound.
	 */
	public void stopBillingService() {
		if (billingService != null) {
			activity.unbindService(this);
		}
	}

}
