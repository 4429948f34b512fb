/*
 * Manages in-app purchases through the Play Store billing service (API version 3, type "inapp")
 * and reports each outcome to native code through the notify methods. The constructor binds the
 * service, and once it connects and billing is supported the native side is told the service is
 * ready. purchase asks for a buy intent on a background task; the result comes back through
 * onActivityResult, which the host activity must forward, and is accepted only with a valid RSA
 * signature. wasPurchased pages through the owned purchases to confirm one product. Confirmed
 * products are stored in private shared preferences with key and value both encrypted, and
 * isPurchased reads that record back.
 */
package com.dravaren.featurepack.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dravaren.spark.kernel.Security;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayStore
{
    /**
     * Algorithm used by validate to check the store's signature over the purchase JSON.
     */
    private final String SIGNATURE_ALGORITHM    = "SHA1withRSA";
    /**
     * Cipher name used for both the preference keys and their values; encryptText and decryptText
     * build a fresh cipher from it on each call.
     */
    private final String CRYPT_ALGORITM         = "Blowfish";
    private final String PREFERENCES_KEY        = "GOOGLE_PLAY_STORE_PREFERENCES";
    
    private final String           TAG                             = "GooglePlayStore";
    /**
     * Billing API version passed to every service call; isBillingSupported is checked against this
     * same version and item type.
     */
    private final int              IAP_API                         = 3;
    private final String           IAP_TYPE                        = "inapp";
    /**
     * Ties the launched buy intent to onActivityResult, which ignores results carrying any other
     * request code.
     */
    private final int              IAP_PURCHASE_REQUEST_CODE       = 4201;
    /**
     * Store response codes as returned in RESPONSE_CODE; they are constant variables, which is why
     * resultToString can use them as case labels.
     */
    private final int              RESULT_OK                       = 0;
    private final int              RESULT_USER_CANCELED            = 1;
    private final int              RESULT_BILLING_UNAVAILABLE      = 3;
    private final int              RESULT_ITEM_UNAVAILABLE         = 4;
    private final int              RESULT_DEVELOPER_ERROR          = 5;
    private final int              RESULT_ERROR                    = 6;
    private final int              RESULT_ITEM_ALREADY_OWNED       = 7;
    private final int              RESULT_ITEM_NOT_OWNED           = 8;

    /**
     * Activity used for binding, preferences, UI-thread posting and launching the buy flow.
     */
    private final Activity         m_Activity;
    /**
     * Key material for the preference cipher; every encrypt and decrypt uses it, so stored entries
     * can only be read back with the same value.
     */
    private final String           CRYPT_KEY;
    /**
     * Set on connect and cleared on disconnect; purchase and wasPurchased reject requests while it
     * is null.
     */
    private IInAppBillingService   m_Service               = null;
    private ServiceConnection      m_ServiceConnection     = null;
    /**
     * Only chooses the log message in handlServiceReady, so a reconnect is logged differently from
     * the first connect.
     */
    private boolean                m_IsFirstRun            = true;
    /**
     * Product id of the purchase in flight, or null; a non-null value blocks a second purchase
     * until a handler clears it.
     */
    private String                 m_PurchaseToken         = null;
    /**
     * Product id of the restore in flight, or null; it plays the same role for wasPurchased.
     */
    private String                 m_RestoreToken          = null;
    
    public GooglePlayStore(final Activity activity)
    {
        m_Activity      = activity;
        // The device id call supplies the key that protects the stored purchase flags.
        CRYPT_KEY       = Security.getUniqueDeviceId(activity, "{BAC0DEB9-4FAF-49E1-BDC6-FB99B9361EF4}");
        
        // Callbacks arrive on the main thread after bindService; they only update m_Service and
        // forward state to native code.
        m_ServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                m_Service = IInAppBillingService.Stub.asInterface(service);

                try
                {
                    // A bound service may still refuse this API version or item type, so readiness
                    // is reported only when the response is RESULT_OK.
                    int response = m_Service.isBillingSupported(IAP_API, m_Activity.getPackageName(), IAP_TYPE);
                    if (response == RESULT_OK)
                    {
                        handlServiceReady();
                    }
                    else
                    {
                        handleServiceNotSupported(response, "Billing verion or type is not supported.");
                    }
                }
                catch (RemoteException e)
                {
                    handleServiceNotSupported(RESULT_ITEM_ALREADY_OWNED, "Failed to invoke 'isBillingSupported'.");
                }
            }

            // On disconnect the native side is told first, and the service reference is then
            // dropped so later purchase or restore calls fail fast.
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                handlServiceNotReady();
                m_Service = null;
            }
        };
        
        // The intent is restricted to the Play Store package, so only that app can answer the
        // bind.
        if (!m_Activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), m_ServiceConnection, Context.BIND_AUTO_CREATE))
        {
            // A failed bind is reported at once from the constructor, since no connection callback
            // will ever arrive.
            handleServiceNotSupported(RESULT_BILLING_UNAVAILABLE, "Failed to bind to IAP service.");
        }
    }
    
    /**
     * Unbinds only when a connection was made and has not since been lost.
     */
    public void destroy()
    {
        if (m_Service != null)
        {
            m_Activity.unbindService(m_ServiceConnection);
        }
    }
    
    /**
     * Must be called from the host activity's onActivityResult, otherwise a launched purchase
     * never completes and m_PurchaseToken stays set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == IAP_PURCHASE_REQUEST_CODE)
        {
            handlePurchaseResult(resultCode, data);
        }
    }

    private void handlServiceReady()
    {
        if (m_IsFirstRun)
        {
            Log.d(TAG, "Service ready.");
        }
        else
        {
            Log.d(TAG, "Service connected restored.");
        }
        
        // Cleared before notifying, so any later ready event counts as a restored connection.
        m_IsFirstRun = false;
        notifyServiceReady();
    }
    
    private void handlServiceNotReady()
    {
        Log.d(TAG, "Service connection lost.");
        notifyServiceNotReady();
    }
    
    private void handleServiceNotSupported(int responseCode, String reason)
    {
        Log.d(TAG, "Service not ready.");
        notifyServiceNotSupported(responseCode, reason);
    }
    
    /**
     * Each call site passes true. The write goes through apply, so it is queued rather than
     * finished when this returns, and any encryption failure is only printed.
     */
    private synchronized void setIsPurchased(final String productId, boolean state)
    {
        try
        {
            SharedPreferences.Editor preferences = getPreferences().edit();
            // The product id is encrypted as the key, so isPurchased can find the entry only
            // because encrypting the same id with the same key yields the same text.
            preferences.putString(encryptText(productId), encryptText(Boolean.toString(state)));
            preferences.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false when there is no entry, when decryption throws, or when the decrypted text is
     * not "true" (compared without regard to case).
     */
    public synchronized boolean isPurchased(final String productId)
    {
        boolean purchased = false;
        
        try
        {
            SharedPreferences preferences = getPreferences();
            // The lookup key is rebuilt by encrypting productId again, matching the key written by
            // setIsPurchased.
            String result = preferences.getString(encryptText(productId), null);
            
            if (result != null)
            {
                purchased = Boolean.parseBoolean(decryptText(result));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return purchased;
    }

    /** Initiate the purchase process for a product. **/
    public synchronized Object purchase(final String productId)
    {
        // Returns productId in every branch. Early rejections are posted to the UI thread, while
        // outcomes of the background request are reported on the task's worker thread.
        Object result = productId;
        
        if (m_Service == null)
        {
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    handlePurchaseFailed(productId, productId, RESULT_ERROR, "Billing service is not ready.");
                }
            });
        }
        else if (m_PurchaseToken != null)
        {
            // The direct notify call leaves m_PurchaseToken alone; going through
            // handlePurchaseFailed would clear the token of the purchase still in progress.
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyPurchaseFailed(productId, productId, RESULT_ERROR, "Purchase already in progress.");
                }
                
            });
        }
        else
        {
            // Set while the lock is held, so a second caller sees it and is rejected.
            m_PurchaseToken = productId;
            
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    try
                    {
                        // No developer payload is sent, so the only link between request and
                        // answer is the product id compared later in handlePurchaseResult.
                        Bundle buyIntentBundle = m_Service.getBuyIntent(IAP_API, m_Activity.getPackageName(), productId, IAP_TYPE, null);
                        int response = buyIntentBundle.getInt("RESPONSE_CODE");
                        
                        if (response == RESULT_OK)
                        {
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // Launches the store's purchase screen; its outcome comes back through
                            // onActivityResult with IAP_PURCHASE_REQUEST_CODE.
                            m_Activity.startIntentSenderForResult(pendingIntent.getIntentSender(), IAP_PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
                        }
                        else if (response == RESULT_ITEM_ALREADY_OWNED)
                        {
                            // An already-owned item is treated as restored, which records it as
                            // purchased and reports a restore instead of an error.
                            handlePurchaseRestored(m_PurchaseToken, productId);
                        }
                        else
                        {
                            handlePurchaseFailed(m_PurchaseToken, productId, response, "Failed to get buy intent.");
                        }
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        handlePurchaseFailed(m_PurchaseToken, productId, RESULT_ERROR, e.getMessage());
                    }
                    catch (RemoteException e)
                    {
                        handlePurchaseFailed(m_PurchaseToken, productId, RESULT_ERROR, e.getMessage());
                    }
                    
                    return null;
                }
            };
            
            task.execute();
            // Handlers that clear the token are synchronized on this object, so they cannot run
            // before purchase returns and the value read here is still productId.
            result = m_PurchaseToken;
        }
        
        return result;
    }
    
    private synchronized void handlePurchaseResult(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Defaults to resultCode, which is Activity.RESULT_OK (-1), so a missing extra fails
            // the purchase and is logged as "Unknown result code -1.".
            int responseCode = data.getIntExtra("RESPONSE_CODE", resultCode);
            
            if (responseCode != RESULT_OK)
            {
                handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, responseCode, "Failed to purchase product.");
            }
            else
            {
                String purchaseData  = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                
                try
                {
                    // The data is parsed before the signature is checked, so malformed JSON is
                    // reported as a parse failure even when the signature is missing.
                    JSONObject jo = new JSONObject(purchaseData);
                    String  sku   = jo.getString("productId");
                    int     state = jo.getInt("purchaseState");

                    // The signature is checked before the product id, so a mismatch is only
                    // reported for data the store actually signed.
                    if (dataSignature == null || !validate(purchaseData, dataSignature))
                    {
                        handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ERROR, "Purchase data signature is not valid.");
                    }
                    else if (!m_PurchaseToken.equals(sku))
                    {
                        handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ERROR, "Store response does not match to the request made.");
                    }
                    else if (state != 0)
                    {
                        if (1 == state)
                        {
                            handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ITEM_NOT_OWNED, "Purchase was cancelled");
                        }
                        else if (2 == state)
                        {
                            handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ITEM_NOT_OWNED, "Purchase was refunded.");
                        }
                        else
                        {
                            handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ITEM_NOT_OWNED, "Unknown product state.");
                        }
                    }
                    else
                    {
                        handlePurchaseSucceeded(m_PurchaseToken, m_PurchaseToken);
                    }
                }
                catch (JSONException e)
                {
                    handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ERROR, "Failed to parse purchase data.");
                }
                catch (Exception e)
                {
                    handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ERROR,
                            (e.getMessage() == null ? e.getClass().getName() + " exception was thrown." : e.getMessage()));
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // Closing the store screen without buying yields RESULT_CANCELED and is reported as a
            // cancellation rather than a failure.
            handlePurchaseCancelled(m_PurchaseToken, m_PurchaseToken);
        }
        else
        {
            handlePurchaseFailed(m_PurchaseToken, m_PurchaseToken, RESULT_ERROR, "Unknown activity response.");
        }
    }
    
    /**
     * Records the product, frees the purchase slot, then notifies, so native code sees isPurchased
     * already true.
     */
    private synchronized void handlePurchaseSucceeded(Object token, final String productId)
    {
        Log.i(TAG, String.format("%s: Purchase succeded.", productId));
        setIsPurchased(productId, true);
        m_PurchaseToken = null;
        
        notifyPurchaseSucceeded(token, productId);
    }

    /**
     * Shares the success path's recording and slot release but reports through the restored
     * callback.
     */
    private synchronized void handlePurchaseRestored(Object token, final String productId)
    {
        Log.i(TAG, String.format("%s: Purchase restored.", productId));
        setIsPurchased(productId, true);
        m_PurchaseToken = null;
        
        notifyPurchaseRestored(token, productId);
    }

    private synchronized void handlePurchaseCancelled(Object token, final String productId)
    {
        Log.i(TAG, String.format("%s: Purchase cancelled.", productId));
        m_PurchaseToken = null;
        
        notifyPurchaseCancelled(token, productId);
    }
    
    /**
     * Every failure path ends here, so m_PurchaseToken is always released before native code hears
     * of the failure.
     */
    private synchronized void handlePurchaseFailed(Object token, final String productId, final int errorCode, final String errorMesg)
    {
        Log.e(TAG, String.format("%s: Purchase failed with code '%s'. Reason: %s", productId, resultToString(errorCode), errorMesg));
        m_PurchaseToken = null;
        
        notifyPurchaseFailed(token, productId, errorCode, errorMesg);
    }
    
    /** Restore purchase process for a product. **/
    public Object wasPurchased(final String productId)
    {        
        // Returns productId in the rejection branches, otherwise the restore token. The restore
        // result arrives later through handleRestoreSucceeded or handleRestoreFailed.
        Object result = productId;
        
        if (m_Service == null)
        {
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    handleRestoreFailed(productId, productId, RESULT_ERROR, "Billing service is not ready.");
                }
            });
        }
        else if (m_RestoreToken != null)
        {
            // As in purchase, the busy case notifies directly so the active restore keeps its
            // token.
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyRestoreFailed(productId, productId, RESULT_ERROR, "Restore already in progress.");
                }
            });
        }
        else
        {
            m_RestoreToken = productId;
            
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    String continuationToken = null;
                    
                    try
                    {
                        // Fetches one page of owned purchases per pass, feeding back the
                        // continuation token until the product is found, an error occurs, or no
                        // pages remain.
                        do
                        {
                            Bundle purchases = m_Service.getPurchases(IAP_API, m_Activity.getPackageName(), IAP_TYPE, continuationToken);
                            int responseCode = purchases.getInt("RESPONSE_CODE");
                            
                            if (responseCode != RESULT_OK)
                            {
                                handleRestoreFailed(m_RestoreToken, m_RestoreToken, responseCode, "Failed to get purchases.");
                                break;
                            }
                            else
                            {
                                ArrayList<String> ownedSkus         = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                ArrayList<String> purchaseDataList  = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                ArrayList<String> signatureList     = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                boolean           sentStateFound    = false;
                                
                                // The item, data and signature lists are read by the same index; a
                                // missing signature list or entry gives a null signature, which
                                // never matches.
                                for (int i = 0; i < purchaseDataList.size(); ++i)
                                {
                                    final String sku          = ownedSkus.get(i);
                                    final String purchaseData = purchaseDataList.get(i);
                                    final String signature    = (signatureList != null && i < signatureList.size()) ? signatureList.get(i) : null;
                                    
                                    // A match needs the listed id, a valid signature, and the same
                                    // id inside the signed JSON, so the unsigned list entry alone
                                    // cannot confirm ownership.
                                    if (productId.equals(sku)
                                            && signature != null
                                            && validate(purchaseData, signature)
                                            && productId.equals(getProductId(purchaseData)))
                                    {
                                        handleRestoreSucceeded(m_RestoreToken, m_RestoreToken);
                                        sentStateFound = true;
                                        break;
                                    }
                                }
                                
                                if (sentStateFound)
                                {
                                    // A null token ends the do-while after a match.
                                    continuationToken = null;
                                }
                                else
                                {
                                    continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
                                    
                                    // An absent or empty continuation token means the last page
                                    // was searched without a match, e.g. one page holding only
                                    // other products ends here with RESULT_ITEM_NOT_OWNED.
                                    if ((continuationToken == null) || continuationToken.isEmpty())
                                    {
                                        handleRestoreFailed(m_RestoreToken, m_RestoreToken, RESULT_ITEM_NOT_OWNED, "No record of purchase found.");
                                        break;
                                    }
                                }
                            }
                        }
                        while(continuationToken != null);
                    }
                    catch (RemoteException e)
                    {
                        handleRestoreFailed(m_RestoreToken, productId, RESULT_ERROR, e.getMessage());
                    }
                    
                    return null;
                }
            };
            
            task.execute();
            result = m_RestoreToken;
        }
        
        return result;
    }

    /**
     * Records the product and frees the restore slot before notifying, as the purchase success
     * path does.
     */
    private synchronized void handleRestoreSucceeded(Object token, final String productId)
    {
        Log.i(TAG, String.format("%s: Restore succeded.", productId));
        setIsPurchased(productId, true);
        m_RestoreToken = null;
        
        notifyRestoreSucceeded(token, productId);
    }

    /**
     * Every restore failure ends here, releasing m_RestoreToken before native code is told.
     */
    private synchronized void handleRestoreFailed(Object token, final String productId, final int errorCode, final String errorMesg)
    {
        Log.e(TAG, String.format("%s: Retore failed with code '%s'. Reason: %s", productId, resultToString(errorCode), errorMesg));
        m_RestoreToken = null;
        notifyRestoreFailed(token, productId, errorCode, errorMesg);
    }
    
    /**
     * Returns null on malformed JSON or a missing field, so the equality check in the restore loop
     * fails rather than throwing.
     */
    private String getProductId(final String purchaseData)
    {
        try
        {
            return new JSONObject(purchaseData).getString("productId");
        }
        catch (JSONException e)
        {
            return null;
        }
    }
    
    /**
     * The store is opened in private mode under a fixed name; every read and write goes through
     * here.
     */
    private SharedPreferences getPreferences()
    {
        return m_Activity.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }
    
    /**
     * Codes outside the known set are formatted with their number, e.g. 9 becomes "Unknown result
     * code 9.".
     */
    private String resultToString(int resultCode)
    {
        String resultString = null;
        
        switch (resultCode)
        {
            case RESULT_OK:
                resultString = "RESULT_OK";
                break;
            case RESULT_USER_CANCELED:
                resultString = "RESULT_USER_CANCELED";
                break;
            case RESULT_BILLING_UNAVAILABLE:
                resultString = "RESULT_BILLING_UNAVAILABLE";
                break;
            case RESULT_ITEM_UNAVAILABLE:
                resultString = "RESULT_ITEM_UNAVAILABLE";
                break;
            case RESULT_DEVELOPER_ERROR:
                resultString = "RESULT_DEVELOPER_ERROR";
                break;
            case RESULT_ERROR:
                resultString = "RESULT_ERROR";
                break;
            case RESULT_ITEM_ALREADY_OWNED:
                resultString = "RESULT_ITEM_ALREADY_OWNED";
                break;
            case RESULT_ITEM_NOT_OWNED:
                resultString = "RESULT_ITEM_NOT_OWNED";
                break;
            default:
                resultString = String.format("Unknown result code %d.", resultCode);
                break;
        }
        
        return resultString;
    }
    
    /**
     * The default-charset bytes of the text are encrypted and Base64-encoded without line breaks,
     * so the result can be stored as a preference string and used as a key.
     */
    private String encryptText(final String textToEncrypt) throws GeneralSecurityException
    {
        SecretKey secret_key    = new SecretKeySpec(CRYPT_KEY.getBytes(), CRYPT_ALGORITM);
        Cipher    cipher        = Cipher.getInstance(CRYPT_ALGORITM);
        
        cipher.init(Cipher.ENCRYPT_MODE, secret_key);
        return Base64.encodeToString(cipher.doFinal(textToEncrypt.getBytes()), Base64.NO_WRAP);
    }
    
    /**
     * Reverses encryptText; a value stored under a different key or charset throws a
     * GeneralSecurityException, which isPurchased turns into false.
     */
    private String decryptText(final String textToDecrypt) throws GeneralSecurityException
    {
        SecretKey secret_key    = new SecretKeySpec(CRYPT_KEY.getBytes(), CRYPT_ALGORITM);
        Cipher    cipher        = Cipher.getInstance(CRYPT_ALGORITM);
        
        cipher.init(Cipher.DECRYPT_MODE, secret_key);
        return new String(cipher.doFinal(Base64.decode(textToDecrypt, Base64.NO_WRAP)));
    }
    
    /**
     * Returns true only when the Base64 signature verifies over the default-charset bytes of
     * signedData with the key from getPublicKey; any exception, such as bad Base64, gives false.
     */
    private boolean validate(String signedData, String signature)
    {
        boolean validationOK = false;
        
        try
        {
            PublicKey publicKey = com.dravaren.security.Security.getPublicKey();
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            
            if (!sig.verify(Base64.decode(signature, Base64.NO_WRAP)))
            {
                Log.e(TAG, "Signature verification failed.");
            }
            else
            {
                validationOK = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return validationOK;
    }

    //--Native Methods--//
    private native void notifyServiceReady();
    /**
     * Native callbacks carrying every service, purchase and restore event; the token argument lets
     * the native side match an event to the object purchase or wasPurchased returned.
     */
    private native void notifyServiceNotReady();
    private native void notifyServiceNotSupported(int responseCode, String errorMesg);
    private native void notifyPurchaseSucceeded(Object token, String productId);
    private native void notifyPurchaseRestored(Object token, String productId);
    private native void notifyPurchaseCancelled(Object token, String productId);
    private native void notifyPurchaseFailed(Object token, String productId, int errorCode, String errorMesg);
    private native void notifyRestoreSucceeded(Object token, String productId);
    private native void notifyRestoreFailed(Object token, String productId, int errorCode, String errorMesg);
}
