package stubs.engine;

import android.os.Looper;

import com.dravaren.featurepack.Utilities;
import com.dravaren.spark.kernel.Kernel;
import com.dravaren.spark.kernel.WebHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's C++ engine, which is not in this repository: Robolectric shadows that
 * receive every native method of the project's classes (listed in robolectric.properties) and
 * record each call with its arguments. shouldLoadUrl lets every load go on unless a test says no.
 */
public class Engine
{
	/** One call that reached the engine. */
	public static class Call
	{
		public final String name;
		public final Object[] args;
		public final boolean onMainThread;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
			this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public String toString()
		{
			return name + Arrays.deepToString(args);
		}
	}

	private static final List<Call> s_Calls = new ArrayList<Call>();

	/** The answer that shouldLoadUrl gives. */
	public static volatile boolean loadUrls = true;

	static synchronized void record(String name, Object... args)
	{
		s_Calls.add(new Call(name, args));
	}

	/** The calls so far, oldest first. */
	public static synchronized List<Call> calls()
	{
		return new ArrayList<Call>(s_Calls);
	}

	/** The calls so far with that name. */
	public static synchronized List<Call> calls(String name)
	{
		List<Call> result = new ArrayList<Call>();
		for (Call call : s_Calls)
			if (call.name.equals(name))
				result.add(call);
		return result;
	}

	public static synchronized void reset()
	{
		s_Calls.clear();
		loadUrls = true;
	}

	/**
	 * Robolectric sends calls of these Kernel methods here, where each one is only recorded and
	 * returns nothing; the real methods are native, so outside this shadow they would run in the
	 * engine's library.
	 */
	@Implements(value = Kernel.class, isInAndroidSdk = false)
	public static class KernelNatives
	{
		@Implementation
		protected static void nativeCommitText(String text, int new_cursor_position) { record("nativeCommitText", text, new_cursor_position); }

		@Implementation
		protected static void nativeInvokeOnUIThread(long userData) { record("nativeInvokeOnUIThread", userData); }

		@Implementation
		protected static void nativeOnPermissionsRequestResult(int requestCode, String[] permissions, int[] grantResult) { record("nativeOnPermissionsRequestResult", requestCode, permissions, grantResult); }

		@Implementation
		protected static void nativeSetComposingText(String composing_text, int new_cursor_position) { record("nativeSetComposingText", composing_text, new_cursor_position); }

		@Implementation
		protected static void nativeSetWindowDisplayCutouts(int left, int top, int right, int bottom) { record("nativeSetWindowDisplayCutouts", left, top, right, bottom); }

		@Implementation
		protected static void nativeSetWindowInsets(int left, int top, int right, int bottom) { record("nativeSetWindowInsets", left, top, right, bottom); }

		@Implementation
		protected static void onNativeKeyDown(int keyCode) { record("onNativeKeyDown", keyCode); }

		@Implementation
		protected static void onNativeKeyUp(int keyCode) { record("onNativeKeyUp", keyCode); }

		@Implementation
		protected static void onNativeKeyboardFocusLost() { record("onNativeKeyboardFocusLost"); }
	}

	@Implements(value = Utilities.class, isInAndroidSdk = false)
	public static class UtilitiesNatives
	{
		@Implementation
		protected void notifyDismiss(Object runnable) { record("notifyDismiss", runnable); }

		@Implementation
		protected void notifyMessageBoxButtonPressed(Object runnable, int buttonIndex) { record("notifyMessageBoxButtonPressed", runnable, buttonIndex); }
	}

	@Implements(value = WebHost.class, isInAndroidSdk = false)
	public static class WebHostNatives
	{
		@Implementation
		protected void onLoadError(WebHost instance, String description) { record("onLoadError", instance, description); }

		@Implementation
		protected void onLoadFinish(WebHost instance) { record("onLoadFinish", instance); }

		@Implementation
		protected void onLoadStart(WebHost instance) { record("onLoadStart", instance); }

		@Implementation
		protected boolean shouldLoadUrl(WebHost instance, String url)
		{
			record("shouldLoadUrl", instance, url);
			return loadUrls;
		}
	}

	@Implements(value = com.dravaren.spark.kernel.AlertDialog.class, isInAndroidSdk = false)
	public static class KernelAlertDialogNatives
	{
		@Implementation
		protected void notifyButtonPressed(com.dravaren.spark.kernel.AlertDialog caller, int buttonIndex) { record("notifyButtonPressed", caller, buttonIndex); }

		@Implementation
		protected void notifyDismiss(com.dravaren.spark.kernel.AlertDialog caller) { record("notifyDismiss", caller); }
	}

	@Implements(value = com.dravaren.sparkpromo.kernel.AlertDialog.class, isInAndroidSdk = false)
	public static class PromoAlertDialogNatives
	{
		@Implementation
		protected void notifyButtonPressed(com.dravaren.sparkpromo.kernel.AlertDialog caller, int buttonIndex) { record("notifyButtonPressed", caller, buttonIndex); }

		@Implementation
		protected void notifyDismiss(com.dravaren.sparkpromo.kernel.AlertDialog caller) { record("notifyDismiss", caller); }
	}

	@Implements(value = com.dravaren.featurepack.google.GooglePlayStore.class, isInAndroidSdk = false)
	public static class FeaturePackStoreNatives
	{
		@Implementation
		protected void notifyServiceReady() { record("notifyServiceReady"); }

		@Implementation
		protected void notifyServiceNotReady() { record("notifyServiceNotReady"); }

		@Implementation
		protected void notifyServiceNotSupported(int responseCode, String errorMesg) { record("notifyServiceNotSupported", responseCode, errorMesg); }

		@Implementation
		protected void notifyPurchaseSucceeded(Object token, String productId) { record("notifyPurchaseSucceeded", token, productId); }

		@Implementation
		protected void notifyPurchaseRestored(Object token, String productId) { record("notifyPurchaseRestored", token, productId); }

		@Implementation
		protected void notifyPurchaseCancelled(Object token, String productId) { record("notifyPurchaseCancelled", token, productId); }

		@Implementation
		protected void notifyPurchaseFailed(Object token, String productId, int errorCode, String errorMesg) { record("notifyPurchaseFailed", token, productId, errorCode, errorMesg); }

		@Implementation
		protected void notifyRestoreSucceeded(Object token, String productId) { record("notifyRestoreSucceeded", token, productId); }

		@Implementation
		protected void notifyRestoreFailed(Object token, String productId, int errorCode, String errorMesg) { record("notifyRestoreFailed", token, productId, errorCode, errorMesg); }
	}

	@Implements(value = com.dravaren.sparkpromo.google.store.GooglePlayStore.class, isInAndroidSdk = false)
	public static class PromoStoreNatives
	{
		@Implementation
		protected void notifyRestoreSucceeded(Object queryToken) { record("notifyRestoreSucceeded", queryToken); }

		@Implementation
		protected void notifyRestoreFailed(Object queryToken, int errorCode, String resultMessage) { record("notifyRestoreFailed", queryToken, errorCode, resultMessage); }

		@Implementation
		protected void notifyRestoreProduct(Object queryToken, String productId) { record("notifyRestoreProduct", queryToken, productId); }

		@Implementation
		protected void notifyServiceReady() { record("notifyServiceReady"); }

		@Implementation
		protected void notifyServiceNotSupported(int errorCode, String resultMessage) { record("notifyServiceNotSupported", errorCode, resultMessage); }

		@Implementation
		protected void notifyServiceNotReady() { record("notifyServiceNotReady"); }

		@Implementation
		protected void notifyQuerySucceeded(Object queryToken, String[] productDataSet) { record("notifyQuerySucceeded", queryToken, productDataSet); }

		@Implementation
		protected void notifyQueryFailed(Object queryToken, int errorCode, String resultMessage) { record("notifyQueryFailed", queryToken, errorCode, resultMessage); }

		@Implementation
		protected void notifyPurchaseSucceeded(Object purchaseToken, String productId, String jsonData, String signature) { record("notifyPurchaseSucceeded", purchaseToken, productId, jsonData, signature); }

		@Implementation
		protected void notifyPurchaseRestored(Object purchaseToken, String productId) { record("notifyPurchaseRestored", purchaseToken, productId); }

		@Implementation
		protected void notifyPurchaseFailed(Object purchaseToken, String productId, int errorCode, String resultMessage) { record("notifyPurchaseFailed", purchaseToken, productId, errorCode, resultMessage); }

		@Implementation
		protected void notifyPurchaseCancelled(Object purchaseToken, String productId) { record("notifyPurchaseCancelled", purchaseToken, productId); }

		@Implementation
		protected void notifyPurchaseDetailsSucceeded(Object purchaseToken, String productId, String jsonData, String signature) { record("notifyPurchaseDetailsSucceeded", purchaseToken, productId, jsonData, signature); }

		@Implementation
		protected void notifyPurchaseDetailsFailed(Object purchaseToken, String productId, int errorCode, String resultMessage) { record("notifyPurchaseDetailsFailed", purchaseToken, productId, errorCode, resultMessage); }

		@Implementation
		protected void notifyConsumeSucceeded(Object consumeToken, String productId) { record("notifyConsumeSucceeded", consumeToken, productId); }

		@Implementation
		protected void notifyConsumeFailed(Object consumeToken, String productId, int errorCode, String resultMessage) { record("notifyConsumeFailed", consumeToken, productId, errorCode, resultMessage); }
	}
}
