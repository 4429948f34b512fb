package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.android.vending.billing.BillingServiceStandIn;
import com.dravaren.launcher.ExpansionDownloader;
import com.dravaren.launcher.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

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

	/** Puts the main expansion file, of the given size, where the Play Store puts it, and returns it. */
	public static File putExpansionFile(long size) throws IOException
	{
		Application app = RuntimeEnvironment.getApplication();
		File obb = new File(ExpansionDownloader.generateSaveFileName(app, "main.1." + app.getPackageName() + ".obb"));
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw"))
		{
			// Only the length is set. Unlike a file the Play Store delivers, nothing is written
			// into it.
			file.setLength(size);
		}
		return obb;
	}

	/** The size that the app expects of its main expansion file. */
	public static long expectedExpansionFileSize()
	{
		return Long.parseLong(RuntimeEnvironment.getApplication().getString(R.string.main_expansion_file_size));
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
