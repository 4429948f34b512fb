/*
 * Checks ExpansionDownloader's file helpers: where the save name points and how doesFileExist
 * treats missing and wrong-size files. It also checks that every state from 0 to 20 maps to a
 * state string resource that has text.
 */
package com.dravaren.launcher;

import static com.dravaren.launcher.ExpansionDownloader.doesFileExist;
import static org.junit.Assert.*;

import android.app.Application;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloaderTest
{
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void fileChecks() throws Exception
	{
		Device.mountStorage();
		File f = new File(ExpansionDownloader.generateSaveFileName(app, "x.obb"));
		assertEquals(new File(app.getObbDir(), "x.obb"), f);
		// A missing file is not found, even when size 0 is asked for.
		assertFalse(doesFileExist(app, "x.obb", 0, true));
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw"))
		{
			r.setLength(5);
		}
		assertTrue(doesFileExist(app, "x.obb", 5, true));
		// On a size mismatch, the flag false leaves the file in place, while true, in the next
		// check, deletes it.
		assertFalse(doesFileExist(app, "x.obb", 6, false));
		assertTrue(f.exists());
		assertFalse(doesFileExist(app, "x.obb", 6, true));
		assertFalse(f.exists());
	}

	@Test
	public void everyStateShowsItsString()
	{
		// The index is the state; states 8 to 11 reuse two Wi-Fi strings, and state 20 shares
		// unknown with state 0.
		String[] names = { "unknown", "idle", "fetching_url", "connecting", "downloading", "completed",
				"paused_network_unavailable", "paused_by_request", "paused_wifi_disabled", "paused_wifi_unavailable",
				"paused_wifi_disabled", "paused_wifi_unavailable", "paused_roaming", "paused_network_setup_failure",
				"paused_sdcard_unavailable", "failed_unlicensed", "failed_fetching_url", "failed_sdcard_full",
				"failed_cancelled", "failed", "unknown" };
		for (int state = 0; state <= 20; state++)
		{
			int id = ExpansionDownloader.getDownloaderStringResourceIDFromState(state);
			assertEquals("state_" + names[state], app.getResources().getResourceEntryName(id));
			assertFalse(app.getString(id).isEmpty());
		}
	}
}
