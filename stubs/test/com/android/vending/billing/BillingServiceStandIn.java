/* Stand-in for the Play Store's in-app billing v3 service (not served by any registry): answers as for an unpaid
   user. Nothing is owned until a test calls markOwned; no purchase can be made and nothing is signed. */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
	public static final String PLAY_STORE_PACKAGE = "com.android.vending";

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private final Set<String> mOwned = new LinkedHashSet<>();
	private boolean mBillingSupported = true;

	public synchronized void setBillingSupported(boolean supported)
	{
		mBillingSupported = supported;
	}

	/** Only tests call this: records the SKU as owned. */
	public synchronized void markOwned(String sku)
	{
		mOwned.add(sku);
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// apiVersion, packageName and type are ignored. The Play Store answers 3 for an API
		// version it does not support.
		return mBillingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** No BUY_INTENT: no payment can be made here. */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", mOwned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_BILLING_UNAVAILABLE);
		return bundle;
	}

	/** Lists owned SKUs without a signature list (the store's key is not available) and without a continuation token. */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> items = new ArrayList<>();
		ArrayList<String> data = new ArrayList<>();
		for (String sku : mOwned)
		{
			try
			{
				data.add(new JSONObject().put("productId", sku).put("purchaseState", 0).toString());
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
			items.add(sku);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}
}
