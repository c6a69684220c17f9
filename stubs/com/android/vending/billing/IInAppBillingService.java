// Stand-in for Google Play's billing service: the two calls Menu makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
	Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder service) {
			// Casts the binder directly; a generated AIDL stub instead wraps a remote binder in a
			// proxy.
			return (IInAppBillingService) service;
		}
	}
}
