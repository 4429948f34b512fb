package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for what a device has that Robolectric leaves out: mounted external storage (where
 * the Play Store puts expansion files) and the Play Store's billing service.
 */
public class Device
{
	/** Mounts the external storage, so that the app's OBB folder exists. */
	public static void mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
	}

	/** Binds the billing service stand-in to the Play Store's billing intent and returns it. */
	public static BillingServiceStandIn installBillingService()
	{
		Application app = RuntimeEnvironment.getApplication();
		BillingServiceStandIn service = new BillingServiceStandIn();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(BillingServiceStandIn.PLAY_STORE_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(BillingServiceStandIn.PLAY_STORE_PACKAGE, BillingServiceStandIn.class.getName()), service);
		return service;
	}
}
