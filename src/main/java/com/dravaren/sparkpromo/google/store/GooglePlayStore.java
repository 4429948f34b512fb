/*
 * Connects an Android activity to the Play Billing Library and reports every billing outcome to
 * native code through the native notify methods. The public request methods (product details,
 * purchase details, purchase, consume, restore) first check the client connection and whether a
 * request of the same kind is still running. They then store an in-flight token and start an
 * asynchronous billing call. Each callback goes through a handle method that logs, clears that
 * token and notifies native code. A purchase cache keyed by product id is shared by consume,
 * restore and purchase details, and product ids only count as subscriptions after setProductType
 * has tagged them.
 */
package com.dravaren.sparkpromo.google.store;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dravaren.sparkpromo.IStoreEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import unnamed._u6e8u6e6u6e4;

/**
 * Serves as both the store-event target and the billing client's purchases listener, so results of
 * launchBillingFlow arrive in onPurchasesUpdated on this same object.
 */
public class GooglePlayStore implements IStoreEventListener, PurchasesUpdatedListener
{
	/**
	 * A product id counts as a subscription only when its stored type equals 2; every other value,
	 * including the undefined fallback, is queried and bought as an in-app product.
	 */
	private final int PRODUCT_TYPE_SUBSCRIPTION = 2;
	/**
	 * getProductType returns this for ids never passed to setProductType, which sends them down
	 * the in-app path.
	 */
	private final int PRODUCT_TYPE_UNDEFINED = 3;
	private final Activity m_Activity;
	private final BillingClient m_BillingClient;
	/**
	 * Not read anywhere in this class; the log calls below fetch their tag through the same lookup
	 * directly.
	 */
	private final String TAG = _u6e8u6e6u6e4._۟ۦۥ(1315);
	/**
	 * Only picks which log message handleServiceReady writes; it is cleared on the first
	 * successful setup.
	 */
	private boolean m_IsFirstRun = true;
	private boolean m_IsPaused;
	/**
	 * Holds the product id of the purchase in progress, or null; it doubles as the token and the
	 * product id given to the purchase notifications.
	 */
	private String m_PurchaseToken = null;
	/**
	 * Holds the product id of the consume in progress, or null; consume() treats any non-null
	 * value as busy.
	 */
	private String m_ConsumeToken = null;
	/**
	 * Identity tokens for restore, purchase-details and product-details requests: a new Object per
	 * accepted request, returned to the caller and echoed in its notifications; non-null means
	 * that kind of request is running.
	 */
	private Object m_RestoreToken = null;
	private Object m_PurchaseDetailsToken = null;
	private Object m_QueryToken = null;
	/**
	 * At most one entry per product id, so a newer purchase of the same product replaces the older
	 * one; all access synchronizes on this map.
	 */
	private final Map<String, PurchaseInfo> m_PurchaseInfo = new HashMap<String, PurchaseInfo>();
	/**
	 * Filled only by setProductType; a missing key means the product type is undefined.
	 */
	private final Map<String, Integer> m_ProductTypes = new HashMap<String, Integer>(); 

	/**
	 * Callback for updatePurchaseInfoAsync, called once when the refresh ends, successfully or
	 * not.
	 */
	private interface IUpdatePurchaseInfoListener
	{
		void onReady(BillingResult result);
	}
	
	/**
	 * One cached purchase: the raw purchase JSON and its signature, plus the product id and
	 * purchase token parsed from that JSON by addPurchaseInfo.
	 */
	private static class PurchaseInfo
	{
		public String productId;
		public String purchaseToken;
		public String purchaseData;
		public String purchaseSignature;
	}

	/**
	 * Native callbacks; the token argument is the object or product id the matching request method
	 * returned, so native code can pair results with requests.
	 */
	private native void notifyRestoreSucceeded(Object queryToken);
	private native void notifyRestoreFailed(Object queryToken, int errorCode, String resultMessage);
	private native void notifyRestoreProduct(Object queryToken, String productId);
	private native void notifyServiceReady();
	private native void notifyServiceNotSupported(int errorCode, String resultMessage);
	private native void notifyServiceNotReady();
	private native void notifyQuerySucceeded(Object queryToken, String[] productDataSet);
	private native void notifyQueryFailed(Object queryToken, int errorCode, String resultMessage);
	private native void notifyPurchaseSucceeded(Object purchaseToken, String productId, String jsonData, String signature);
	private native void notifyPurchaseRestored(Object purchaseToken, String productId);
	private native void notifyPurchaseFailed(Object purchaseToken, String productId, int errorCode, String resultMessage);
	private native void notifyPurchaseCancelled(Object purchaseToken, String productId);
	private native void notifyPurchaseDetailsSucceeded(Object purchaseToken, String productId, String jsonData, String signature);
	private native void notifyPurchaseDetailsFailed(Object purchaseToken, String productId, int errorCode, String resultMessage);
	private native void notifyConsumeSucceeded(Object consumeToken, String productId);
	private native void notifyConsumeFailed(Object consumeToken, String productId, int errorCode, String resultMessage);

	/**
	 * Pending purchases must be enabled before build(); the connection starts at once, and
	 * readiness is reported later through handleServiceReady, handleServiceNotSupported or
	 * handleServiceNotReady.
	 */
	public GooglePlayStore(Activity activity)
	{
		this.m_Activity = activity;
		BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
		clientBuilder.enablePendingPurchases();
		clientBuilder.setListener(this);
		this.m_BillingClient = clientBuilder.build();
		this.startConnection();
	}
	
	/**
	 * Each handle method below follows one pattern: log, clear the in-flight token of its request
	 * kind so a new request is accepted, then notify native code, all under the object lock shared
	 * with the public request methods.
	 */
	private synchronized void handlePurchaseSucceeded(Object purchaseToken, String productId, String purchaseData, String purchaseSignature)
	{
		Log.i("GooglePlayStore", String.format("%s: Purchase succeeded.", productId));
		this.m_PurchaseToken = null;
		this.notifyPurchaseSucceeded(purchaseToken, productId, purchaseData, purchaseSignature);
	}
	
	private synchronized void handlePurchaseRestored(Object purchaseToken, String productId)
	{
		Log.i("GooglePlayStore", String.format("%s: Purchase restored.", productId));
		this.m_PurchaseToken = null;
		this.notifyPurchaseRestored(purchaseToken, productId);
	}

	private synchronized void handlePurchaseFailed(Object purchaseToken, String productId, int errorCode, String message)
	{
		Log.e("GooglePlayStore", String.format("%s: Purchase failed with code '%s'. Reason: %s", productId, this.resultToString(errorCode), message));
		this.m_PurchaseToken = null;
		this.notifyPurchaseFailed(purchaseToken, productId, errorCode, message);
	}

	private synchronized void handlePurchaseCancelled(Object purchaseToken, String productId)
	{
		Log.i("GooglePlayStore", String.format("%s: Purchase cancelled.", productId));
		this.m_PurchaseToken = null;
		this.notifyPurchaseCancelled(purchaseToken, productId);
	}
	
	/**
	 * Dropping the cached purchase means a later consume of the same product finds no entry and
	 * must query purchases again first.
	 */
	private synchronized void handleConsumeSucceeded(Object consumeToken, String productId)
	{
		Log.i("GooglePlayStore", String.format("Consume succeeded: %s", productId));
		this.m_ConsumeToken = null;
		this.removePurchaseInfo(productId);
		this.notifyConsumeSucceeded(consumeToken, productId);
	}

	/**
	 * The cached purchase is kept on failure, so a retry can reuse its purchase token.
	 */
	private synchronized void handleConsumeFailed(Object consumeToken, String productId, int errorCode, String message)
	{
		Log.e("GooglePlayStore", String.format("%s: Consume failed with code '%s'. Reason: %s", productId, this.resultToString(errorCode), message));
		this.m_ConsumeToken = null;
		this.notifyConsumeFailed(consumeToken, productId, errorCode, message);
	}
	
	private synchronized void handlePurchaseDetailsSucceeded(Object purchaseDetailsToken, String productId, String purchaseData, String signature)
	{
		Log.i("GooglePlayStore", String.format("Purchase details query succeded."));
		this.m_PurchaseDetailsToken = null;
		this.notifyPurchaseDetailsSucceeded(purchaseDetailsToken, productId, purchaseData, signature);
	}
	
	private synchronized void handlePurchaseDetailsFailed(Object purchaseDetailsToken, String productId, int errorCode, String message)
	{
		Log.e("GooglePlayStore", String.format("Purchase details query failed with code '%s'. Reason: %s", this.resultToString(errorCode), message));
		this.m_PurchaseDetailsToken = null;
		this.notifyPurchaseDetailsFailed(purchaseDetailsToken, productId, errorCode, message);
	}
	
	private synchronized void handleQuerySucceeded(Object queryToken, String[] productDataSet)
	{
		Log.i("GooglePlayStore", String.format("Query succeeded."));
		this.m_QueryToken = null;
		this.notifyQuerySucceeded(queryToken, productDataSet);
	}
	
	private synchronized void handleQueryFailed(Object queryToken, int errorCode, String message)
	{
		Log.e("GooglePlayStore", String.format("Query failed with code '%s'. Reason: %s", this.resultToString(errorCode), message));
		this.m_QueryToken = null;
		this.notifyQueryFailed(queryToken, errorCode, message);
	}
	
	/**
	 * Unlike the other handlers, this leaves m_RestoreToken set, because more products and a final
	 * success or failure still follow for the same restore.
	 */
	private synchronized void handleRestoreProduct(Object restoreToken, String productId)
	{
		Log.i("GooglePlayStore", String.format("Product restored: %s", productId));
		this.notifyRestoreProduct(restoreToken, productId);
	}	

	private synchronized void handleRestoreSucceeded(Object restoreToken)
	{
		Log.i("GooglePlayStore", String.format("Restore succeded."));
		this.m_RestoreToken = null;
		this.notifyRestoreSucceeded(restoreToken);
	}
	
	private synchronized void handleRestoreFailed(Object restoreToken, int errorCode, String message)
	{
		Log.e("GooglePlayStore", String.format("Restore failed with code '%s'. Reason: %s", this.resultToString(errorCode), message));
		this.m_RestoreToken = null;
		this.notifyRestoreFailed(restoreToken, errorCode, message);
	}

	/**
	 * Called on disconnect; no reconnect starts here, but the next request made while disconnected
	 * triggers startConnection.
	 */
	private void handleServiceNotReady()
	{
		Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1316));
		this.notifyServiceNotReady();
	}
	
	private void handleServiceNotSupported(int errorCode, String message)
	{
		Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1317));
		this.notifyServiceNotSupported(errorCode, message);
	}
	
	/**
	 * Runs on every successful setup, including reconnects started by the request methods, so
	 * native code may get several ready notifications.
	 */
	private void handleServiceReady()
	{
		if (this.m_IsFirstRun)
			Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1318));
		else
			Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1319));
		this.m_IsFirstRun = false;
		this.notifyServiceReady();
	}

	/**
	 * Turns a billing response code into log text; codes outside the listed cases are formatted
	 * with their number, e.g. 42 gives "Unknown result code 42.".
	 */
	private String resultToString(int code)
	{
		String result = null;
		switch (code)
		{
			case BillingResponseCode.SERVICE_TIMEOUT:
				result = _u6e8u6e6u6e4._۟ۦۥ(1320);
				break;
			case BillingResponseCode.FEATURE_NOT_SUPPORTED:
				result = _u6e8u6e6u6e4._۟ۦۥ(1321);
				break;
			case BillingResponseCode.SERVICE_DISCONNECTED:
				result = _u6e8u6e6u6e4._۟ۦۥ(1322);
				break;
			case BillingResponseCode.OK:
				result = _u6e8u6e6u6e4._۟ۦۥ(1320);
				break;
			case BillingResponseCode.USER_CANCELED:
				result = _u6e8u6e6u6e4._۟ۦۥ(1323);
				break;
			case BillingResponseCode.SERVICE_UNAVAILABLE:
				result = _u6e8u6e6u6e4._۟ۦۥ(1324);
				break;
			case BillingResponseCode.BILLING_UNAVAILABLE:
				result = _u6e8u6e6u6e4._۟ۦۥ(1325);
				break;
			case BillingResponseCode.ITEM_UNAVAILABLE:
				result = _u6e8u6e6u6e4._۟ۦۥ(1326);
				break;
			case BillingResponseCode.DEVELOPER_ERROR:
				result = _u6e8u6e6u6e4._۟ۦۥ(1327);
				break;
			case BillingResponseCode.ERROR:
				result = _u6e8u6e6u6e4._۟ۦۥ(1328);
				break;
			case BillingResponseCode.ITEM_ALREADY_OWNED:
				result = _u6e8u6e6u6e4._۟ۦۥ(1329);
				break;
			case BillingResponseCode.ITEM_NOT_OWNED:
				result = _u6e8u6e6u6e4._۟ۦۥ(1330);
				break;
			default:
				result = String.format("Unknown result code %d.", code);
				break;
		}
		return result;
	}
	
	/**
	 * Returns the parsed product id, or null when the JSON cannot be parsed or lacks productId or
	 * purchaseToken; the exception is swallowed and nothing is cached in that case. Callers in
	 * this class ignore the return value.
	 */
	private String addPurchaseInfo(String jsonData, String signature)
	{
		String result = null;
		try
		{
			PurchaseInfo newPurchaseInfo = new PurchaseInfo();
			JSONObject json = new JSONObject(jsonData);
			newPurchaseInfo.productId = json.getString("productId");
			newPurchaseInfo.purchaseToken = json.getString("purchaseToken");
			newPurchaseInfo.purchaseData = jsonData;
			newPurchaseInfo.purchaseSignature = signature;
			
			synchronized (this.m_PurchaseInfo)
			{
				if (this.m_PurchaseInfo.containsKey(newPurchaseInfo.productId))
					this.m_PurchaseInfo.remove(newPurchaseInfo.productId);
				this.m_PurchaseInfo.put(newPurchaseInfo.productId, newPurchaseInfo);		
			}
			result = newPurchaseInfo.productId;
		}
		catch(Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Does nothing when the product has no cached entry.
	 */
	private void removePurchaseInfo(String productId)
	{
		synchronized (this.m_PurchaseInfo)
		{
			if (this.m_PurchaseInfo.containsKey(productId))
				this.m_PurchaseInfo.remove(productId);	
		}
	}
	
	/**
	 * Ids never tagged give PRODUCT_TYPE_UNDEFINED (3), never null.
	 */
	private Integer getProductType(String productId)
	{
		Integer result = this.m_ProductTypes.get(productId);
		if (result == null)
			result = this.PRODUCT_TYPE_UNDEFINED;
		return result;
	}
	
	/**
	 * Orders ids by the given type list, then appends ids with no stored type. E.g. ids [a,b,c]
	 * with stored types a=2 and b=1, and productTypes [1,2], give [b,a,c]. An id whose type is not
	 * listed is dropped, and a type listed twice adds its ids twice.
	 */
	private ArrayList<String> selectProductsWithGivenTypes(String[] productIds, Integer[] productTypes)
	{
		ArrayList<String> selectedProductIds = new ArrayList<String>();
		for (Integer productType : productTypes)
			for (String productId : productIds)
			{
				Integer storedType = this.m_ProductTypes.get(productId);
				if (storedType != null && storedType == productType)
					selectedProductIds.add(productId);
			}
		for (String productId : productIds)
			if (!this.m_ProductTypes.containsKey(productId))
				selectedProductIds.add(productId);			
		return selectedProductIds;
	}
	
	/**
	 * Setup results split three ways: OK means ready, any other setup code means not supported
	 * (with code and debug text), and a later disconnect means not ready.
	 */
	private void startConnection()
	{
		this.m_BillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingServiceDisconnected()
			{
				GooglePlayStore.this.handleServiceNotReady();
			}
			
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				if (billingResult.getResponseCode() == BillingResponseCode.OK)
					GooglePlayStore.this.handleServiceReady();
				else
					GooglePlayStore.this.handleServiceNotSupported(billingResult.getResponseCode(), billingResult.getDebugMessage());
			}
		});
	}
	
	// Refreshes the cached purchases with two consecutive queries before calling the listener.
	private void updatePurchaseInfoAsync(IUpdatePurchaseInfoListener listener)
	{
		// One handler object serves both queries, so m_FirstPass tells them apart. After the first
		// OK response it reissues the query with a second type string and passes itself as the
		// listener. The listener runs exactly once: after the second OK response, or on the first
		// non-OK response. Purchases are also reported to native code as restored products with
		// whatever m_RestoreToken holds at that moment, which is null when no restore is running.
		PurchasesResponseListener handler = new PurchasesResponseListener() {
			boolean m_FirstPass = true;

			@Override
			public void onQueryPurchasesResponse(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull List<Purchase> list) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null)
				{
					for(Purchase purchase : list)
					{
						GooglePlayStore.this.addPurchaseInfo(purchase.getOriginalJson(), purchase.getSignature());
						// Only the first product id of a purchase is reported, even when the
						// purchase lists several.
						GooglePlayStore.this.handleRestoreProduct(GooglePlayStore.this.m_RestoreToken, purchase.getSkus().get(0));
					}
					if (m_FirstPass)
					{
						m_FirstPass = false;
						GooglePlayStore.this.m_BillingClient.queryPurchasesAsync(_u6e8u6e6u6e4._۟ۦۥ(976), this);
					}
					else
						listener.onReady(billingResult);
				}
				else
					listener.onReady(billingResult);
			}
		};
		// Starts the first pass; the second is started from the handler above.
		this.m_BillingClient.queryPurchasesAsync(_u6e8u6e6u6e4._۟ۦۥ(977), handler);
	}
	
	/**
	 * Consumes using the cached purchase token. With allowRetry, an ITEM_NOT_OWNED result
	 * refreshes the cache and tries once more with allowRetry false, so one call makes at most two
	 * consume attempts. Every outcome is reported with m_ConsumeToken read when the result
	 * arrives, and the handle methods clear it.
	 */
	private void startConsume(final String productId, final PurchaseInfo purchaseInfo, final boolean allowRetry)
	{
		if (purchaseInfo != null && purchaseInfo.purchaseToken != null)
		{
			ConsumeResponseListener consumeHandler = new ConsumeResponseListener()
			{
				private boolean m_ConsumeRetried = false;
				
				@Override
				public void onConsumeResponse(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull String purchaseToken)
				{
					if (billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED
						&& allowRetry)
					{
						// The retry reads the cache again after the refresh; if the product is
						// still missing, the recursive call takes the no-entry failure branch
						// below.
						GooglePlayStore.this.updatePurchaseInfoAsync(new IUpdatePurchaseInfoListener()
						{
							@Override
							public void onReady(BillingResult result)
							{
								PurchaseInfo purchaseInfo = GooglePlayStore.this.getPurchaseInfo(productId);
								GooglePlayStore.this.startConsume(productId, purchaseInfo, false);
							}
						});
					}
					else if (billingResult.getResponseCode() == BillingResponseCode.OK)
					{
						GooglePlayStore.this.handleConsumeSucceeded(GooglePlayStore.this.m_ConsumeToken, productId);
					}
					else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED)
						GooglePlayStore.this.handleConsumeFailed(GooglePlayStore.this.m_ConsumeToken, productId, billingResult.getResponseCode(), _u6e8u6e6u6e4._۟ۦۥ(1309));
					else
						GooglePlayStore.this.handleConsumeFailed(GooglePlayStore.this.m_ConsumeToken, productId, billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
				
			};
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseInfo.purchaseToken).build();
			this.m_BillingClient.consumeAsync(consumeParams, consumeHandler);
		}
		else if (purchaseInfo != null && purchaseInfo.purchaseToken == null)
		{
			this.handleConsumeFailed(this.m_ConsumeToken, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1331));
		}
		else
			this.handleConsumeFailed(this.m_ConsumeToken, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1332));
	}
	
	/**
	 * Returns null when the product has no cached purchase.
	 */
	private PurchaseInfo getPurchaseInfo(String productId)
	{
		synchronized (this.m_PurchaseInfo)
		{
			PurchaseInfo result = null;		
			if (this.m_PurchaseInfo.containsKey(productId))
				result = this.m_PurchaseInfo.get(productId);
			return result;
		}
	}
	
	@Override
	public void destroy()
	{
	}

	/**
	 * Returns a new token object. When the client is not connected, failure is posted to the UI
	 * thread with that token, and a reconnect starts only if the state was neither CONNECTING nor
	 * CLOSED. When a query is already running, the token is rejected but m_QueryToken is kept.
	 * Otherwise the ids are split by type into at most two SKU detail queries that share one
	 * handler.
	 */
	public synchronized Object getProductDetails(final String[] productIds)
	{
		Object result = new Object();
		final int connectionState = this.m_BillingClient.getConnectionState();
		if (connectionState != BillingClient.ConnectionState.CONNECTED)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.handleQueryFailed(syncToken, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1307));
					if (connectionState != BillingClient.ConnectionState.CONNECTING
							&& connectionState != BillingClient.ConnectionState.CLOSED)
						GooglePlayStore.this.startConnection();
				}
			});
		}
		else if (this.m_QueryToken != null)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Calls notify directly instead of handleQueryFailed so the running query's
					// m_QueryToken is not cleared.
					GooglePlayStore.this.notifyQueryFailed(syncToken, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1308));
				}
			});
		}
		else
		{
			this.m_QueryToken = result;
			List<String> iapSkuList = new ArrayList<>();
			List<String> subsSkuList = new ArrayList<>();
			for(String skuProductId : productIds)
				if (this.getProductType(skuProductId) == this.PRODUCT_TYPE_SUBSCRIPTION)
					subsSkuList.add(skuProductId);
				else
					iapSkuList.add(skuProductId);
			// Number of responses the shared handler waits for. One subscription id plus two
			// in-app ids give 2, all in-app give 1, and an empty productIds array gives 0 with no
			// query sent.
			final int responseCount = (iapSkuList.isEmpty() ? 0 : 1) + (subsSkuList.isEmpty() ? 0 : 1);

			// Merges the one or two responses; the counter and result list are guarded by the
			// handler's own lock because each response comes through its own callback.
			SkuDetailsResponseListener handler = new SkuDetailsResponseListener()
			{
				private int m_ResponseCount = 0;
				private Object m_SyncToken = new Object();
				private BillingResult m_LastResult = null;
				private List<String> m_Result = new ArrayList<>();
				
				@Override
				public void onSkuDetailsResponse(@NonNull @NotNull BillingResult billingResult, @Nullable @org.jetbrains.annotations.Nullable List<SkuDetails> skuDetailsList)
				{
					boolean isReady;
					synchronized(this.m_SyncToken)
					{
						this.m_ResponseCount++;
						isReady = this.m_ResponseCount == responseCount;
						if (billingResult.getResponseCode() == BillingResponseCode.OK
							&& skuDetailsList != null)
						{
							for(SkuDetails skuDetails : skuDetailsList)
								this.m_Result.add(skuDetails.getOriginalJson());
						// This runs only inside the OK branch above, so m_LastResult stays null
						// until some response is OK. If in-app returns two details and
						// subscriptions fail, the query succeeds with two entries. If both fail,
						// the failure uses the code of the later response.
						if (this.m_LastResult == null || this.m_LastResult.getResponseCode() == BillingResponseCode.OK)
							this.m_LastResult = billingResult;
						}
					}
					
					// isReady was decided under the lock, so only the response that completes the
					// count reports, and it does so outside the lock.
					if (isReady)
						if (this.m_LastResult != null)
						{
							if (this.m_LastResult.getResponseCode() == BillingResponseCode.OK)
							{
								String[] jsonData = new String[this.m_Result.size()];
								jsonData = this.m_Result.toArray(jsonData);
								GooglePlayStore.this.handleQuerySucceeded(GooglePlayStore.this.m_QueryToken, jsonData);
							}
							else
								GooglePlayStore.this.handleQueryFailed(GooglePlayStore.this.m_QueryToken, this.m_LastResult.getResponseCode(), this.m_LastResult.getDebugMessage());
						}
						else
							GooglePlayStore.this.handleQueryFailed(GooglePlayStore.this.m_QueryToken, billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
				
			};

			if (!iapSkuList.isEmpty())
			{
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(iapSkuList).setType(BillingClient.SkuType.INAPP);
				this.m_BillingClient.querySkuDetailsAsync(params.build(), handler);
			}
			if (!subsSkuList.isEmpty())
			{
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(subsSkuList).setType(BillingClient.SkuType.SUBS);
				this.m_BillingClient.querySkuDetailsAsync(params.build(), handler);
			}
			// Returns the stored token, the same object that was created at the top.
			result = this.m_QueryToken;
		}
		return result;
	}

	/**
	 * Checks connection and busy state like getProductDetails. It then queries in-app purchases,
	 * caches every returned purchase and reports the cached entry for productId. Success requires
	 * an OK result, a non-null list and a cached entry with data and signature. The entry may come
	 * from an earlier query, since the cache is not cleared here.
	 */
	public synchronized Object getPurchaseDetails(final String productId)
	{
		Object result = new Object();
		final int connectionState = this.m_BillingClient.getConnectionState();
		if (connectionState != BillingClient.ConnectionState.CONNECTED)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.handlePurchaseDetailsFailed(syncToken, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1307));
					if (connectionState != BillingClient.ConnectionState.CONNECTING
							&& connectionState != BillingClient.ConnectionState.CLOSED)
						GooglePlayStore.this.startConnection();						
				}
			});
		}
		else if (this.m_PurchaseDetailsToken != null)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.notifyPurchaseDetailsFailed(syncToken, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1308));
				}
			});
		}
		else
		{
			this.m_PurchaseDetailsToken = result;
			this.m_BillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(@NonNull @NotNull BillingResult billingResult, @Nullable @org.jetbrains.annotations.Nullable List<Purchase> list)
				{
					if (list != null)
						for (Purchase purchase : list)
							GooglePlayStore.this.addPurchaseInfo(purchase.getOriginalJson(), purchase.getSignature());
					
					PurchaseInfo purchaseInfo = GooglePlayStore.this.getPurchaseInfo(productId);
					if (billingResult.getResponseCode() == BillingResponseCode.OK
						&& list != null
						&& purchaseInfo != null	
						&& purchaseInfo.purchaseData != null
						&& purchaseInfo.purchaseSignature != null)
						GooglePlayStore.this.handlePurchaseDetailsSucceeded(GooglePlayStore.this.m_PurchaseDetailsToken, productId, purchaseInfo.purchaseData, purchaseInfo.purchaseSignature);
					else
						GooglePlayStore.this.handlePurchaseDetailsFailed(GooglePlayStore.this.m_PurchaseDetailsToken, productId, billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
			});
			result = this.m_PurchaseDetailsToken;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Only the first purchase in the list is acknowledged, and the acknowledgement result alone
	 * decides success or failure. m_PurchaseToken, the product id set by purchase(), is passed as
	 * both token and product id, and it is read when the callback runs.
	 */
	@Override
	public void onPurchasesUpdated(@NonNull @NotNull BillingResult billingResult, @Nullable @org.jetbrains.annotations.Nullable List<Purchase> list)
	{
		if (billingResult.getResponseCode() == BillingResponseCode.OK
			&& list != null)
		{
			final Purchase purchase = list.get(0);
		    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		    this.m_BillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
			{
				@Override
				public void onAcknowledgePurchaseResponse(@NonNull @NotNull BillingResult billingResult)
				{
					if (billingResult.getResponseCode() == BillingResponseCode.OK)
						GooglePlayStore.this.handlePurchaseSucceeded(GooglePlayStore.this.m_PurchaseToken, GooglePlayStore.this.m_PurchaseToken, purchase.getOriginalJson(), purchase.getSignature());
					else
						GooglePlayStore.this.handlePurchaseFailed(GooglePlayStore.this.m_PurchaseToken, GooglePlayStore.this.m_PurchaseToken, billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
			});
		}
		else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED)
			this.handlePurchaseRestored(this.m_PurchaseToken, this.m_PurchaseToken);
		else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED)
			this.handlePurchaseCancelled(this.m_PurchaseToken, this.m_PurchaseToken);
		else
			this.handlePurchaseFailed(this.m_PurchaseToken, this.m_PurchaseToken, billingResult.getResponseCode(), billingResult.getDebugMessage());
	}

	/**
	 * Only logs and sets m_IsPaused; no billing call is paused.
	 */
	@Override
	public void pause()
	{
		Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1333));
		this.m_IsPaused = true;
	}

	/**
	 * The product id itself is the token here and is returned on every path. A purchase is
	 * rejected while any purchase is running, or while a consume of the same product is running.
	 * The first kind of rejection notifies directly so the running purchase keeps its token.
	 */
	public synchronized Object purchase(final String productId)
	{
		Object result = productId;
		final int connectionState = this.m_BillingClient.getConnectionState();
		if (connectionState != BillingClient.ConnectionState.CONNECTED)
		{
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.handlePurchaseFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1307));
					if (connectionState != BillingClient.ConnectionState.CONNECTING
							&& connectionState != BillingClient.ConnectionState.CLOSED)
						GooglePlayStore.this.startConnection();
				}
			});
		}
		else
		{
			boolean isPurchaseInProgress = this.m_PurchaseToken != null;
			boolean isConsumeInProgress = this.m_ConsumeToken != null && this.m_ConsumeToken.equals(productId);
			if (isPurchaseInProgress || isConsumeInProgress)
			{
				final boolean final_isPurchaseInProgress = isPurchaseInProgress;
				this.m_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (final_isPurchaseInProgress)
							GooglePlayStore.this.notifyPurchaseFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1313));
						else
							GooglePlayStore.this.handlePurchaseFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1314));
					}					
				});
			}
			else
			{
				// Set before the async query so a second purchase call made before the callback is
				// rejected as busy.
				this.m_PurchaseToken = productId;
				List<String> skuList = new ArrayList<>();
				skuList.add(productId);
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				Integer productType = this.getProductType(productId);
				if (productType == this.PRODUCT_TYPE_SUBSCRIPTION)
					params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
				else
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
				final String final_productId = productId;
				this.m_BillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
				{
					@Override
					public void onSkuDetailsResponse(@NonNull @NotNull BillingResult billingResult, @Nullable @org.jetbrains.annotations.Nullable List<SkuDetails> skuDetailsList)
					{
						if (billingResult.getResponseCode() == BillingResponseCode.OK)
						{
							// The first returned detail must match the requested id; otherwise the
							// purchase fails as ITEM_UNAVAILABLE with its own message.
							if (skuDetailsList != null && skuDetailsList.size() != 0
								&& skuDetailsList.get(0).getSku().equals(final_productId))
							{
								SkuDetails skuDetails = skuDetailsList.get(0);
							    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
							    BillingResult result = GooglePlayStore.this.m_BillingClient.launchBillingFlow(GooglePlayStore.this.m_Activity, billingFlowParams);
							    // An OK launch reports nothing here, because the outcome arrives
							    // later in onPurchasesUpdated; only immediate launch failures are
							    // handled, and already-owned counts as restored.
							    if (result.getResponseCode() != BillingResponseCode.OK)
							    {
									if (result.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED)
										GooglePlayStore.this.handlePurchaseRestored(GooglePlayStore.this.m_PurchaseToken, final_productId);
									else
										GooglePlayStore.this.handlePurchaseFailed(GooglePlayStore.this.m_PurchaseToken, final_productId, result.getResponseCode(), result.getDebugMessage());
							    }
							}
							else
								GooglePlayStore.this.handlePurchaseFailed(GooglePlayStore.this.m_PurchaseToken, final_productId, BillingResponseCode.ITEM_UNAVAILABLE, _u6e8u6e6u6e4._۟ۦۥ(1312));							
						}
						else
							GooglePlayStore.this.handlePurchaseFailed(GooglePlayStore.this.m_PurchaseToken, final_productId, billingResult.getResponseCode(), billingResult.getDebugMessage());
					}
				});
				result = this.m_PurchaseToken;
			}
		}
		return result;
	}

	/**
	 * Queries purchases with the same type string as the first pass of updatePurchaseInfoAsync.
	 * Each purchase is cached and reported as a restored product, then success, all with the token
	 * returned here. A second restore while one runs is rejected without clearing m_RestoreToken.
	 */
	public Object restoreProducts()
	{
		Object result = new Object();
		final int connectionState = this.m_BillingClient.getConnectionState();
		if (connectionState != BillingClient.ConnectionState.CONNECTED)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.handleRestoreFailed(syncToken, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1307));
					if (connectionState != BillingClient.ConnectionState.CONNECTING
							&& connectionState != BillingClient.ConnectionState.CLOSED)
						GooglePlayStore.this.startConnection();						
				}
			});
		}
		else if (this.m_RestoreToken != null)
		{
			final Object syncToken = result;
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.notifyRestoreFailed(syncToken, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1306));
				}
			});
		}
		else
		{
			this.m_RestoreToken = result;
			this.m_BillingClient.queryPurchasesAsync(_u6e8u6e6u6e4._۟ۦۥ(977), new PurchasesResponseListener()
			{
				@Override
				public void onQueryPurchasesResponse(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull List<Purchase> list)
				{
					if (billingResult.getResponseCode() == BillingResponseCode.OK
						&& list != null)
					{
						for(Purchase purchase : list)
						{
							GooglePlayStore.this.addPurchaseInfo(purchase.getOriginalJson(), purchase.getSignature());
							GooglePlayStore.this.handleRestoreProduct(GooglePlayStore.this.m_RestoreToken, purchase.getSkus().get(0));
						}
						GooglePlayStore.this.handleRestoreSucceeded(GooglePlayStore.this.m_RestoreToken);
					}
					else
						GooglePlayStore.this.handleRestoreFailed(GooglePlayStore.this.m_RestoreToken, billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
			});
			result = this.m_RestoreToken;
		}
		return result;
	}

	/**
	 * Only logs and clears m_IsPaused.
	 */
	@Override
	public void resume()
	{
		Log.d(_u6e8u6e6u6e4._۟ۦۥ(1315), _u6e8u6e6u6e4._۟ۦۥ(1334));
		this.m_IsPaused = false;
	}

	/**
	 * Mirrors purchase(): the product id is the token, and the call is rejected while any consume
	 * is running or a purchase of the same product is running. On a cache miss, purchases are
	 * queried first and the consume starts from the refreshed cache.
	 */
	public synchronized Object consume(final String productId)
	{
		Object result = productId;
		final int connectionState = this.m_BillingClient.getConnectionState();
		if (connectionState != BillingClient.ConnectionState.CONNECTED)
		{
			this.m_Activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					GooglePlayStore.this.handleConsumeFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1307));
					if (connectionState != BillingClient.ConnectionState.CONNECTING
							&& connectionState != BillingClient.ConnectionState.CLOSED)
						GooglePlayStore.this.startConnection();		
				}
			});
		}
		else
		{
			boolean isPurchaseInProgress = this.m_PurchaseToken != null && this.m_PurchaseToken.equals(productId);
			boolean isConsumeInProgress = this.m_ConsumeToken != null;
			if (isPurchaseInProgress || isConsumeInProgress)
			{
				final boolean final_isConsumeInProgress = isConsumeInProgress;
				this.m_Activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (final_isConsumeInProgress)
							GooglePlayStore.this.notifyConsumeFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1310));
						else
							GooglePlayStore.this.handleConsumeFailed(productId, productId, BillingResponseCode.ERROR, _u6e8u6e6u6e4._۟ۦۥ(1311));
					}					
				});
			}
			else
			{
				// Set before any async work so a second consume call made before completion is
				// rejected as busy.
				this.m_ConsumeToken = productId;
				PurchaseInfo purchaseInfo = this.getPurchaseInfo(productId);
				if (purchaseInfo == null)
				{
					final String final_productId = productId;
					this.updatePurchaseInfoAsync(new IUpdatePurchaseInfoListener()
					{
						@Override
						public void onReady(BillingResult result)
						{
							PurchaseInfo purchaseInfo = GooglePlayStore.this.getPurchaseInfo(final_productId);
							GooglePlayStore.this.startConsume(final_productId, purchaseInfo, true);
						}
					});
				}
				else
					this.startConsume(productId, purchaseInfo, true);
				result = this.m_ConsumeToken;
			}
		}
		return result;
	}

	/**
	 * A later call for the same id overwrites the type. Only 2 makes purchase and
	 * getProductDetails use the subscription type, so the id has to be tagged before those calls.
	 */
	public synchronized void setProductType(String productId, int type)
	{
		this.m_ProductTypes.put(productId, Integer.valueOf(type));
	}
	
}
