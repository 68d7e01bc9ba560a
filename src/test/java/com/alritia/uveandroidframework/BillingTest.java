/*
 * Launches UveAndroidFramework and checks that the static unlock flag NativeLibWrapper.paid is set
 * only by an owned full-version product at launch or by a completed full-version purchase result.
 */
package com.alritia.uveandroidframework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class BillingTest {

	/**
	 * paid is static and outlives each activity, so every test starts locked.
	 */
	@Before
	public void locked() {
		NativeLibWrapper.paid = false;
	}

	/**
	 * Builds a purchase result carrying a response code and purchase data naming the product; 0 is
	 * the response code that the unlocking case uses.
	 */
	private static Intent purchase(int response, String productId) {
		return new Intent().putExtra("RESPONSE_CODE", response)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
	}

	@Test
	public void theLaunchStaysLockedUnpaidAndUnlocksAnOwnedFullVersion() {
		ActivityController<UveAndroidFramework> controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
		assertFalse(NativeLibWrapper.paid);
		// Read by reflection from the result handler so that its connection can be checked after
		// destroy.
		InAppBillingService service = ReflectionHelpers.getField(controller.get().activityResultHandler, "service");
		controller.pause().stop().destroy();
		assertFalse(service.isConnected());

		// Marks the full version as owned for the next launch; the finally clears the list so that
		// later tests see nothing owned.
		InAppBillingService.setOwnedProductsForTest(BillingHelper.FULL_VERSION_SKU);
		try {
			Robolectric.buildActivity(UveAndroidFramework.class).setup();
			assertTrue(NativeLibWrapper.paid);
		} finally {
			InAppBillingService.setOwnedProductsForTest();
		}
	}

	@Test
	public void onlyACompletedPurchaseOfTheFullVersionUnlocks() {
		UveAndroidFramework activity = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();
		// Each of these is rejected: a cancelled result, a non-zero response, a different product,
		// and a request code of 1, for which the handler returns false.
		activity.onActivityResult(BillingHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_CANCELED, purchase(0, BillingHelper.FULL_VERSION_SKU));
		activity.onActivityResult(BillingHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, purchase(1, BillingHelper.FULL_VERSION_SKU));
		activity.onActivityResult(BillingHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, purchase(0, "coins"));
		assertFalse(activity.activityResultHandler.handleActivityResult(1, Activity.RESULT_OK, purchase(0, BillingHelper.FULL_VERSION_SKU)));
		assertFalse(NativeLibWrapper.paid);

		activity.onActivityResult(BillingHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, purchase(0, BillingHelper.FULL_VERSION_SKU));
		assertTrue(NativeLibWrapper.paid);
	}
}
