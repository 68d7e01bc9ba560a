package com.alritia.uveandroidframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Restores a bought full version from the store at start and unlocks the game on a completed
 * purchase of it.
 */
class BillingHelper {
	static final int PURCHASE_REQUEST_CODE = 10001;
	static final String FULL_VERSION_SKU = "full_version";
	private static final int RESULT_OK = 0;

	private InAppBillingService service;

	BillingHelper(Activity a) {
		service = new InAppBillingService(a);
		Bundle owned = service.getPurchases(a.getPackageName(), "inapp");
		ArrayList<String> products = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		if (owned.getInt("RESPONSE_CODE") == RESULT_OK && products != null && products.contains(FULL_VERSION_SKU)) {
			NativeLibWrapper.makePaid();
		}
	}

	/**
	 * Returns false for another request code, so the caller passes the result on.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
				if (purchaseData != null && FULL_VERSION_SKU.equals(new JSONObject(purchaseData).getString("productId"))) {
					NativeLibWrapper.makePaid();
				}
			} catch (JSONException e) {
				Log.e("myLog/BillingHelper", "Unreadable purchase: " + purchaseData);
			}
		}
		return true;
	}

	void dispose() {
		service.disconnect();
	}
}
