// Stand-in for the Play Store's in-app billing service, a billing service that is not rebuilt:
// it answers unpaid (no owned products). Only a test's own call to setOwnedProductsForTest
// makes it report a product owned.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class InAppBillingService {
	private static ArrayList<String> ownedProducts = new ArrayList<>();
	private boolean connected;

	public static void setOwnedProductsForTest(String... productIds) {
		ownedProducts = new ArrayList<>(Arrays.asList(productIds));
	}

	public InAppBillingService(Context context) {
		connected = true;
	}

	public Bundle getPurchases(String packageName, String type) {
		Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", 0);
		owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedProducts));
		return owned;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}
}
