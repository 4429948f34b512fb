/*
 * Decides at launch whether the game can start. When the main expansion file already has the size
 * named in resources, it opens GameActivity at once; otherwise it creates a licence policy and an
 * ExpansionDownloader, whose thread reports states and progress back through the IDownloaderClient
 * methods. Those reports arrive off the UI thread, so each is posted with runOnUiThread before it
 * touches the views. The completed state ends in startGame, and the unlicensed state opens a
 * dialog.
 */
package com.dravaren.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravaren.launcher.google.GoogleExpansionPolicy;
import com.dravaren.timemysteries3.gp.full.GameActivity;

/**
 * Launcher screen: starts the game when the main expansion file is in place, else checks the
 * licence and downloads the file, showing each downloader state.
 */
public class LauncherActivity extends Activity implements IDownloaderClient
{
	/**
	 * Null when the file was already present, since only the download path creates it; the
	 * downloader reads it through getExpansionPolicy.
	 */
	private IExpansionPolicy m_Policy;
	/**
	 * Null when the file was already present; the cancel button checks for that before asking for
	 * an abort.
	 */
	private ExpansionDownloader m_Downloader;
	private TextView m_StatusText;
	private ProgressBar m_ProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		m_StatusText = (TextView)findViewById(R.id.status_text);
		m_ProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		// Progress is shown in thousandths of the total; onDownloadProgress scales to this range.
		m_ProgressBar.setMax(1000);
		findViewById(R.id.cancel_download_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (m_Downloader != null)
					m_Downloader.requestAbortDownload();
			}
		});

		// the same name that ExpansionDownloader.run downloads to
		String fileName;
		try
		{
			// With version code 1 and package p the name is main.1.p.obb. The lookup of the app's
			// own package is not expected to fail, so a miss is turned into an unchecked
			// exception.
			fileName = "main." + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "." + getPackageName() + ".obb";
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			throw new IllegalStateException(ex);
		}
		// Throws NumberFormatException if the resource is not a whole number.
		long fileSize = Long.parseLong(getString(R.string.main_expansion_file_size));

		// The last argument false keeps a file of the wrong size on disk instead of deleting it.
		if (ExpansionDownloader.doesFileExist(this, fileName, fileSize, false))
		{
			startGame();
			return;
		}

		// Assigned before the downloader starts so its thread finds the policy through
		// getExpansionPolicy.
		m_Policy = new GoogleExpansionPolicy(this, false);
		m_Downloader = new ExpansionDownloader(this);
		m_Downloader.start();
	}

	private void startGame()
	{
		startActivity(new Intent(this, GameActivity.class));
		// Finishing removes the launcher, so Back from the game does not return here.
		finish();
	}

	private void showUnlicensedDialog()
	{
		// Not cancelable, so the only ways out are restoring access through the last licensing URL
		// or quitting.
		new AlertDialog.Builder(this)
			.setTitle(R.string.unlicensed_dialog_title)
			.setMessage(R.string.unlicensed_dialog_body)
			.setPositiveButton(R.string.restore_access_button, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_Policy.followLastLicensingUrl(LauncherActivity.this);
				}
			})
			.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			})
			.setCancelable(false)
			.show();
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public IExpansionPolicy getExpansionPolicy()
	{
		return m_Policy;
	}

	@Override
	public void onDownloadStateChanged(final int state)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_StatusText.setText(ExpansionDownloader.getDownloaderStringResourceIDFromState(state));
				if (state == 5) // completed
					startGame();
				else if (state == 15) // failed unlicensed
					showUnlicensedDialog();
			}
		});
	}

	@Override
	public void onDownloadProgress(final long total, final long current)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A zero total shows an empty bar instead of dividing by zero; for a total of 2000
				// and a current of 500 the bar stands at 250 of 1000.
				m_ProgressBar.setProgress(total > 0 ? (int)(current * 1000 / total) : 0);
			}
		});
	}
}
