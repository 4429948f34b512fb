package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.launcher.LauncherActivity;
import com.dravaren.launcher.R;
import com.dravaren.spark.kernel.Kernel;
import com.dravaren.sparkpromo.SparkPromo;
import com.dravaren.timemysteries3.gp.full.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.engine.Engine;

/**
 * Stand-in for the device: starts the app from its launcher activity as Android would, with the
 * Play Store's billing service stand-in bound to the store's intent and, with -Dobb=true, the main
 * expansion file put where the Play Store would put it. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Device.mountStorage();
		Device.installBillingService();

		if (Boolean.getBoolean("obb"))
		{
			System.out.println("expansion file put at " + Device.putExpansionFile(Device.expectedExpansionFileSize()));
		}

		// prints each status that the launcher shows, from the moment its layout is set
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}

			@Override
			public void onActivityPostCreated(Activity activity, Bundle savedInstanceState)
			{
				TextView status = (TextView)activity.findViewById(R.id.status_text);
				if (status != null)
					status.addTextChangedListener(new TextWatcher()
					{
						public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
						public void onTextChanged(CharSequence text, int start, int before, int count) {}
						public void afterTextChanged(Editable text) { System.out.println("status: " + text); }
					});
			}
		});
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		System.out.println("launcher started");
		for (int i = 0; i < 200 && !launcher.get().isFinishing(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
			{
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
						+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
				// Ends at the first dialog shown without pressing either button, where on a device
				// the dialog would wait for the user's choice, so the game activity is never built
				// in that case.
				return;
			}
			Thread.sleep(50);
		}

		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("launcher finishing: " + launcher.get().isFinishing() + ", next activity: " + (next == null ? null : next.getComponent().getClassName()));
		if (next == null || !next.getComponent().getClassName().equals(GameActivity.class.getName()))
			return;

		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("game activity resumed: Kernel " + (Kernel.getInstance() != null) + ", FeaturePack " + (FeaturePack.getInstance() != null)
				+ ", SparkPromo " + (SparkPromo.getInstance() != null)
				+ ", splash shown " + game.get().findViewById(R.id.splashscreen).isShown());
		System.out.println("engine heard: " + Engine.calls());
	}
}
