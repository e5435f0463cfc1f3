/*
 * Stand-in for the store's in-app billing service, which no registry serves and which is not
 * rebuilt here. It answers unpaid: nothing is owned and every buy request is refused. A binder
 * that carries its own IInAppBillingService (handed in by bindService) is used as it is.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return new Stub() {
				@Override
				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					Bundle owned = new Bundle();
					owned.putInt("RESPONSE_CODE", 0);
					owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
					return owned;
				}

				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
					Bundle refused = new Bundle();
					// 3: billing unavailable
					refused.putInt("RESPONSE_CODE", 3);
					return refused;
				}
			};
		}
	}
}
