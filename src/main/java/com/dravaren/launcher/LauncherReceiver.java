/*
 * Starts LauncherActivity in a new task with any activities above it cleared whenever a broadcast
 * arrives, except for one action that carries a download id: for that action the launch is skipped
 * if DownloadManager has no row for the id or reports the download as failed.
 */
package com.dravaren.launcher;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import unnamed._u6e8u6e6u6e4;

public class LauncherReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// for download broadcasts, only continue if the download exists and hasn't failed
		if (intent.getAction().equals(_u6e8u6e6u6e4._۟ۦۥ(1247)))
		{
			long id = intent.getLongExtra(_u6e8u6e6u6e4._۟ۦۥ(1248), 0);
			
			DownloadManager dm = (DownloadManager) context.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(1249));
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			
			Cursor cursor = dm.query(query);
			if (cursor == null)
				return;
			
			// The finally block closes the cursor on every path, including both early returns
			// below.
			try
			{
				if (!cursor.moveToFirst())
				{
					return;
				}
				
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (status == DownloadManager.STATUS_FAILED)
				{
					return;
				}
			}
			finally
			{
				cursor.close();
			}
		}
	
		Intent startupIntent = new Intent(context, LauncherActivity.class);
		startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivity(startupIntent);
	}
}
