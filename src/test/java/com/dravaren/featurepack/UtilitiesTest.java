/*
 * Robolectric tests of Utilities, taken from the FeaturePack instance that a fully set-up
 * GameActivity creates. The Engine stub records what the code reports to the engine, together with
 * the thread each call came on. The tests cover message boxes and their callbacks, game.json
 * loading and its failure, and the e-mail and Nook shop intents.
 */
package com.dravaren.featurepack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Device;
import stubs.engine.Engine;
import unnamed._u6e8u6e6u6e4;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest
{
	/**
	 * Returns its own AssetManager, so a test can add a zip to it and control which game.json a
	 * Utilities built on this activity sees.
	 */
	public static class Game extends Activity
	{
		AssetManager assets = new AssetManager();

		@Override
		public AssetManager getAssets()
		{
			return assets;
		}
	}

	private Activity game;
	private Utilities utilities;

	@Before
	public void setUp()
	{
		// Installed before the activity is built, so the store created during setup finds a
		// billing service.
		Device.installBillingService();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		utilities = FeaturePack.getInstance().getUtilities();
		// Reset after setup, so only calls made by the test itself are recorded.
		Engine.reset();
	}

	@Test
	public void messageBoxShowsOnUiThreadAndReportsPressAndDismissal() throws Exception
	{
		Object box = utilities.createMessageBox("T", "M", new String[] {"A", "B", "C"});
		Thread engine = new Thread(() -> utilities.showMessageBox(box));
		engine.start();
		engine.join();
		// Shown from another thread, the box is only posted to the UI thread, so no dialog exists
		// until the main looper runs.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog)ShadowDialog.getLatestDialog();
		// Button -3 is the neutral button, which carries the second label, B.
		assertEquals("T M B", shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " " + d.getButton(-3).getText());
		d.getButton(-3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The press reports index 1 for B, and the dismissal follows it.
		assertEquals("[notifyMessageBoxButtonPressed[" + box + ", 1]][notifyDismiss[" + box + "]]",
				Engine.calls("notifyMessageBoxButtonPressed") + "" + Engine.calls("notifyDismiss"));
		assertTrue(Engine.calls("notifyDismiss").get(0).onMainThread);
	}

	@Test
	public void messageBoxClosedWithoutPressReportsDismissal()
	{
		// Null title, message and labels still give a box; closing it with Back reports a
		// dismissal and no press.
		Object box = utilities.createMessageBox(null, null, null);
		utilities.showMessageBox(box);
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[][notifyDismiss[" + box + "]]", Engine.calls("notifyMessageBoxButtonPressed") + "" + Engine.calls("notifyDismiss"));
	}

	@Test
	public void utilitiesAnswerTheEngine()
	{
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", utilities.MD5(""));
		JSONObject json = utilities.getGameJson();
		assertEquals(0, json.length());
		// The second call returns the same object, so the parsed JSON is kept.
		assertSame(json, utilities.getGameJson());
		assertFalse(utilities.GooglePlayStoreFallback_isPurchased("sku"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void brokenOrMissingGameJsonFinishesTheActivity() throws Exception
	{
		File apk = File.createTempFile("game", ".zip");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
		{
			// An archive whose game.json holds only an opening brace, which is not valid JSON.
			zip.putNextEntry(new ZipEntry("assets/game.json"));
			zip.write('{');
		}
		// Pass 0 has no game.json at all and pass 1 has the broken one; both must give null and
		// finish the activity.
		for (int broken = 0; broken < 2; broken++)
		{
			Game g = Robolectric.buildActivity(Game.class).get();
			if (broken == 1)
				g.assets.addAssetPath(apk.getPath());
			assertNull(new Utilities(g).getGameJson());
			assertTrue(g.isFinishing());
		}
	}

	@Test
	public void emailAndNookShopStartTheirIntents()
	{
		assertTrue(utilities.sendEmail("a@b.c", "S", "T", "Pick"));
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser's action and title and the wrapped mail's address and two extras are joined
		// into one string.
		assertEquals(Intent.ACTION_CHOOSER + " Pick mailto:a@b.c S T", chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE) + " "
				+ mail.getDataString() + " " + mail.getStringExtra(_u6e8u6e6u6e4._۟ۦۥ(318)) + " " + mail.getStringExtra(_u6e8u6e6u6e4._۟ۦۥ(319)));
		utilities.launchNookShopIntent("978");
		Intent nook = shadowOf(game).getNextStartedActivity();
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(1152) + " 978", nook.getAction() + " " + nook.getStringExtra(_u6e8u6e6u6e4._۟ۦۥ(1153)));
		// Makes startActivity fail for intents that no activity handles, so sendEmail now reports
		// false.
		shadowOf(game.getApplication()).checkActivities(true);
		assertFalse(utilities.sendEmail("a@b.c", "S", "T", "Pick"));
	}
}
