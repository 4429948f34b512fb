/*
 * Robolectric tests of LauncherActivity with mounted storage and the real downloader thread.
 * Helpers build the launcher, wait for its downloader thread to block on the licence answer, and
 * replay the main looper task by task to collect the status texts. The tests cover the unlicensed
 * path and its dialog, starting only with a file of the expected size, cancelling, an answer that
 * arrives just before the downloader waits, and which public key the licence checker is given.
 */
package com.dravaren.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.android.vending.licensing.APKExpansionPolicy;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.dravaren.launcher.google.GoogleExpansionPolicy;
import com.dravaren.security.Security;
import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
	Application app;
	File obb;
	LauncherActivity launcher;
	Thread downloader;

	@Before
	public void mount()
	{
		Device.mountStorage();
		app = RuntimeEnvironment.getApplication();
		// the external storage folder outlives a test
		obb = new File(ExpansionDownloader.generateSaveFileName(app, "main.1." + app.getPackageName() + ".obb"));
		// Removed so that each test starts without the main expansion file.
		obb.delete();
	}

	/** Builds the launcher and waits until its downloader thread waits for the licence answer. */
	void launch() throws Exception
	{
		// Only onCreate runs, which is where the launcher starts its download.
		launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
		Field f = LauncherActivity.class.getDeclaredField("m_Downloader");
		f.setAccessible(true);
		// The downloader is read by reflection because the launcher does not expose it.
		downloader = (Thread)f.get(launcher);
		// Polls up to 500 times at 10 ms, about five seconds, and stops early if the thread ends.
		for (int i = 0; i < 500 && downloader.isAlive() && downloader.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
	}

	/** Runs the main looper task by task; the status texts shown, in order. */
	List<String> shown()
	{
		List<String> seen = new ArrayList<>();
		// Running the tasks one at a time catches each text the status view shows, which a single
		// idle would overwrite; a repeated text is kept once.
		while (!shadowOf(Looper.getMainLooper()).isIdle())
		{
			shadowOf(Looper.getMainLooper()).runOneTask();
			String s = ((TextView)launcher.findViewById(R.id.status_text)).getText().toString();
			if (!seen.contains(s))
				seen.add(s);
		}
		return seen;
	}

	@Test
	public void withoutFileChecksLicenceAndOffersLink() throws Exception
	{
		launch();
		// In this environment the licence check is refused, so fetching_url is followed by
		// failed_unlicensed.
		assertEquals(List.of(app.getString(R.string.state_fetching_url), app.getString(R.string.state_failed_unlicensed)), shown());
		// The positive button follows the last licensing URL, seen here as a VIEW intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void startsGameOnlyWithFileOfExpectedSize() throws Exception
	{
		// A five-byte file has the wrong size: no game starts and the file is kept.
		Device.putExpansionFile(5);
		launch();
		shown();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(5, obb.length());
		// With the expected size, create alone starts GameActivity and finishes the launcher.
		Device.putExpansionFile(Device.expectedExpansionFileSize());
		launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
		assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void cancelEndsInCancelledState() throws Exception
	{
		launch();
		launcher.findViewById(R.id.cancel_download_button).performClick();
		// Waits up to five seconds for the aborted thread to end before reading the states.
		downloader.join(5000);
		List<String> s = shown();
		assertEquals(app.getString(R.string.state_failed_cancelled), s.get(s.size() - 1));
	}

	/** Answers while the downloader thread is between its check for an answer and its wait. */
	@Implements(value = LicenseChecker.class, isInAndroidSdk = false)
	public static class AnswerBeforeWait
	{
		@Implementation
		protected void checkAccess(LicenseCheckerCallback callback) throws Exception
		{
			// The callback's captured answer object, which the downloader thread locks around its
			// wait.
			Field f = callback.getClass().getDeclaredField("val$checkLVL");
			f.setAccessible(true);
			Object answer = f.get(callback);
			Thread downloader = Thread.currentThread();
			CountDownLatch held = new CountDownLatch(1);
			new Thread(() -> {
				synchronized (answer)
				{
					held.countDown();
					// Holds the lock until the downloader is blocked on it and then answers, so
					// the answer lands before the downloader can reach its wait.
					while (downloader.getState() != Thread.State.BLOCKED)
						Thread.yield();
					callback.dontAllow(561);
				}
			}).start();
			// checkAccess returns only once the helper holds the lock, so the downloader must then
			// block on it.
			held.await();
		}
	}

	@Test
	@Config(shadows = AnswerBeforeWait.class)
	public void answerBeforeTheWaitIsNotMissed() throws Exception
	{
		launch();
		downloader.join(5000);
		// The thread ends instead of waiting forever for an answer it missed.
		assertFalse(downloader.isAlive());
		assertTrue(shown().contains(app.getString(R.string.state_failed_unlicensed)));
	}

	@Implements(value = LicenseChecker.class, isInAndroidSdk = false)
	public static class KeySeen
	{
		/**
		 * Static so the test can read the key from outside the shadow.
		 */
		static String key;
		@RealObject LicenseChecker real;

		@Implementation
		protected void __constructor__(Context c, APKExpansionPolicy p, String k)
		{
			key = k;
			// Runs the real constructor, so the checker still works after the key is recorded.
			Shadow.invokeConstructor(LicenseChecker.class, real, ClassParameter.from(Context.class, c),
					ClassParameter.from(APKExpansionPolicy.class, p), ClassParameter.from(String.class, k));
		}
	}

	static String b64(PublicKey key)
	{
		// Base64.DEFAULT breaks long output into lines.
		return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
	}

	@Test
	@Config(shadows = KeySeen.class)
	public void policyKeyAndRefusedExpansionInfo() throws Exception
	{
		// Without a store config the policy uses the key from Security.
		new GoogleExpansionPolicy(app, false);
		assertEquals(b64(Security.getPublicKey()), KeySeen.key);
		// the test's own key: an RSA root certificate's public key that the device trusts
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store means the platform's default trusted certificates.
		tmf.init((KeyStore)null);
		PublicKey own = null;
		for (X509Certificate root : ((X509TrustManager)tmf.getTrustManagers()[0]).getAcceptedIssuers())
			if (own == null && root.getPublicKey().getAlgorithm().equals("RSA"))
				own = root.getPublicKey();
		Bundle meta = new Bundle();
		// Line breaks are removed because a JSON string may not hold raw newlines.
		meta.putString(app.getPackageName() + ".STORE_CONFIG", "{\"RSA_KEY\":\"" + b64(own).replace("\n", "") + "\"}");
		// Puts the config into the app's meta-data, where the policy looks for it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		launch();
		assertEquals(b64(own), KeySeen.key);
		assertTrue(shown().contains(app.getString(R.string.state_failed_unlicensed)));
		IExpansionPolicy p = launcher.getExpansionPolicy();
		// After a refusal the policy hands out no expansion data: zero URLs, nulls and a size of
		// -1.
		assertEquals(0, p.getExpansionURLCount());
		assertNull(p.getExpansionURL(0));
		assertNull(p.getExpansionFileName(0));
		assertEquals(-1, p.getExpansionFileSize(0));
		assertNull(p.getCredentials());
	}
}
