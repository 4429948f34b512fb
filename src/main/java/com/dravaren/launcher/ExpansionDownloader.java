package com.dravaren.launcher;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;
import java.net.URI;

import unnamed._u6e8u6e6u6e4;

public class ExpansionDownloader extends Thread
{	
	// Are we aborting the download?
	private boolean mAbortRequested;
	
	// The download client.
	private IDownloaderClient mClient;
	
	/**
	 * Create the download thread for the given client.
	 * 
	 * @param clientInterface The client
	 */
	public ExpansionDownloader(IDownloaderClient clientInterface)
	{
		mClient = clientInterface;
	}

	/**
	 * Checks whether the expansion file is present with the expected size.
	 * 
	 * @param context Android context
	 * @param fileName File name of obb file
	 * @param fileSize Obb file size
	 * @param deleteFileOnMismatch Delete the file if its size doesn't match
	 * 
	 * @return True if file exists and has the correct file size
	 */
	public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		// the file path should be the obb location
		String savePath = generateSaveFileName(context, fileName);
		File filePath = new File(savePath);
		
		// this should probably be changed to throw an exception
		// so that we don't delete the file in cases where the permission
		// problem is transient and will be correct later.
		if (filePath.exists())
		{
			if (filePath.length() == fileSize)
			{
				return filePath.canRead();
			}
			else if (deleteFileOnMismatch)
			{
				// the file is an incorrect size--either too
				// big or too small. Delete it here so it's
				// ready for the real download.
				filePath.delete();
			}
		}
		
		return false;
	}
	
	/**
	 * This is where we go out and do the download and check everything.
	 * 
	 * @param expansionFileName Filename to load
	 * 
	 * @throws InterruptedException
	 */
	private void execute(String expansionFileName) throws InterruptedException
	{
		// the destination folder
        File pathToWrite = new File(getSaveFilePath(mClient.getContext()));
        File filePath = new File(pathToWrite, expansionFileName);
        // The download goes to a ".tmp" file next to the final name, so a partial download never
        // matches the final OBB name that doesFileExist looks for. Example: "main.7.pkg.obb" is
        // downloaded as "main.7.pkg.obb.tmp".
        Uri disFileName = Uri.fromFile(new File(filePath.getAbsolutePath() + ".tmp"));
        
		DownloadManager dm = (DownloadManager) mClient.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		
		// check whether a download for this file is already queued.
		Cursor cursor = queryDownloadByUri(dm, disFileName);
		
		// not there? then we are going to go download it.
		if (cursor == null)
		{
			// A one-element array so the anonymous callback can set the licensing result; null
			// means no answer yet, true means allowed, false means denied or errored.
			Boolean[] checkLVL = new Boolean[1];
			checkLVL[0] = null;
			Uri uriExpansionFile = null;
			
			mClient.onDownloadStateChanged(2); // fetching url
			
			IExpansionPolicy aep = mClient.getExpansionPolicy();

			// ask the licensing server whether we may download the assets.
			aep.checkAccess(new LicenseCheckerCallback()
			{
				@Override
				public void allow(int reason)
				{
					synchronized (checkLVL)
					{
						checkLVL[0] = true;
						checkLVL.notifyAll();
					}
				}
		
				@Override
				public void dontAllow(int reason)
				{
					// map the licensing response to a downloader state
					switch (reason)
					{
						// Only these two denial reasons get a specific state; any other reason
						// just ends the thread without reporting a new state.
						case 291:		mClient.onDownloadStateChanged(16);break; // failed fetching url
						case 561:		mClient.onDownloadStateChanged(15);break; // failed unlicensed
					}
					
					synchronized (checkLVL)
					{
						checkLVL[0] = false;
						checkLVL.notifyAll();
					}
				}

				@Override
				public void applicationError(int errorCode)
				{
					mClient.onDownloadStateChanged(16); // failed fetching url
					
					synchronized (checkLVL)
					{
						checkLVL[0] = false;
						checkLVL.notifyAll();
					}
				}
			});
			
			// Blocks this thread until one of the three licensing callbacks sets a non-null
			// result; each callback sets the flag and calls notifyAll inside the same monitor, and
			// the flag is checked inside that monitor, so no answer slips in before the wait.
			synchronized (checkLVL)
			{
				while (checkLVL[0] == null)
				{
					checkLVL.wait();
				}
			}
			
			String sUrl = aep.getExpansionURL(0);
			
			// if we aren't allowed to download, just leave this thread.
			if (!checkLVL[0])
				return;
			
			if (sUrl != null)
				uriExpansionFile = Uri.parse(aep.getExpansionURL(0));
			
			// there has been an error
			if (uriExpansionFile == null)
			{
				mClient.onDownloadStateChanged(16); // failed fetching url
				return;
			}
			
			// we need to have the file location within the app's external
			// OBB storage location. We first ensure that it's writable
			while (!pathToWrite.exists() || !pathToWrite.canWrite())
			{
				pathToWrite.mkdirs();
				mClient.onDownloadStateChanged(14); // sdcard unavailable
				sleep(1000);
			}
			
			final long expansionFileSize = aep.getExpansionFileSize(0);
			
			// do a last check on the file size. It might already exist if we downloaded it on another run of the app
			if (doesFileExist(mClient.getContext(), expansionFileName, expansionFileSize, true))
			{
				// file exists so get out of here
				mClient.onDownloadStateChanged(5); // completed
				return;
			}
			
			// we have to remove any version of this file in the directory ( we only want one version on )
			for (File f : pathToWrite.listFiles())
				f.delete();
			
			// create the download request for the DownloadManager and set other various options
			DownloadManager.Request request = new DownloadManager.Request(uriExpansionFile);
						
			// the result of the download should be saved here
			request.setDestinationUri(disFileName);
			
			PackageManager packMan = mClient.getContext().getPackageManager();
			CharSequence appName = packMan.getApplicationLabel(mClient.getContext().getApplicationInfo());
			
			// set notification title info.
			request.setTitle(String.format(mClient.getContext().getString(R.string.notification_additional_data), appName));
		
			// start the request
			long dmReference = dm.enqueue(request);	
			
			// get a cursor for the queued download
			cursor = queryDownloadById(dm, dmReference);
		}
		
		mClient.onDownloadStateChanged(3); // connecting
		
		int state = DownloadManager.STATUS_PENDING;
		
		// Polls the download about once a second. The cursor becomes null only after a failed or
		// successful result, and each is removed from the download manager before the loop exits.
		while (cursor != null)
		{
			try
			{	
				// An interrupt comes from requestAbortDownload. The download is removed only when
				// an abort was flagged; the exception is always rethrown so run() reports the
				// cancelled state.
				sleep(1000);
			}
			catch (InterruptedException ex)
			{
				// are we aborting?
				if (mAbortRequested)
				{
					// do some cleanup
					dm.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));					
					cursor.close();
				}
				throw ex;
			}
			
			// The cursor is reused across polls, so it must be refreshed and repositioned before
			// its columns are read.
			cursor.requery();
			if (!cursor.moveToFirst())
			{
				// the download was removed elsewhere
				cursor.close();
				mClient.onDownloadStateChanged(19); // failed
				return;
			}

			mClient.onDownloadProgress(
					cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
					cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
			
			int newState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// States are reported only when the status changes, but progress is reported on every
			// poll.
			if (newState != state)
			{
				state = newState;
				
				switch (state)
				{
				case DownloadManager.STATUS_FAILED:
					{
						int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
						dm.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
						cursor.close();
						cursor = null;
						
						switch (statusCode)
						{
						case DownloadManager.ERROR_INSUFFICIENT_SPACE:
							mClient.onDownloadStateChanged(17); // failed sdcard full
							break;
							
						default:
							mClient.onDownloadStateChanged(19); // failed
							break;
						}
					}
					break;
				
				case DownloadManager.STATUS_PAUSED:
					{
						int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
						
						switch (statusCode)
						{
						case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
							mClient.onDownloadStateChanged(11); // wifi unavailable
							break;
						case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
							mClient.onDownloadStateChanged(6); // network unavailable
							break;
						case DownloadManager.PAUSED_WAITING_TO_RETRY:
							mClient.onDownloadStateChanged(13); // network setup failure
							break;
							
						default:
							mClient.onDownloadStateChanged(7); // paused by request
							break;
						}
					}
					break;
					
				case DownloadManager.STATUS_RUNNING:
					mClient.onDownloadStateChanged(4); // downloading
					break;
					
				case DownloadManager.STATUS_PENDING:
					mClient.onDownloadStateChanged(3); // connecting
					break;
				
				case DownloadManager.STATUS_SUCCESSFUL:
					{
						// Any existing final file is deleted first so the ".tmp" file can be
						// renamed onto its name.
						filePath.delete();
						
						//rename tmp file to actual file
						File file = new File (URI.create(disFileName.toString()));
						file.renameTo(filePath);
						
						dm.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));	
						cursor.close();
						cursor = null;
						mClient.onDownloadStateChanged(5); // completed
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the full OBB path. Example: "<obb dir>/main.7.pkg.obb".
	 */
	public static String generateSaveFileName(Context context, String fileName)
	{
		String path = getSaveFilePath(context) + File.separator + fileName;
		return path;
	}
	
	/**
	 * Maps the numeric states passed to onDownloadStateChanged to display strings; unknown values
	 * map to state_unknown.
	 */
	public static int getDownloaderStringResourceIDFromState(int state)
	{
		switch( state )
		{
			case 1: 	return R.string.state_idle;
			case 2: 	return R.string.state_fetching_url;
			case 3:		return R.string.state_connecting;
			case 4:		return R.string.state_downloading;
			case 5:		return R.string.state_completed;
			case 6:		return R.string.state_paused_network_unavailable;
			case 7:		return R.string.state_paused_by_request;
			case 8: 	return R.string.state_paused_wifi_disabled;
			case 9:		return R.string.state_paused_wifi_unavailable;
			case 10: 	return R.string.state_paused_wifi_disabled;
			case 11:	return R.string.state_paused_wifi_unavailable;
			case 12:	return R.string.state_paused_roaming;
			case 13:	return R.string.state_paused_network_setup_failure;
			case 14:	return R.string.state_paused_sdcard_unavailable;
			case 15:	return R.string.state_failed_unlicensed;
			case 16:	return R.string.state_failed_fetching_url;
			case 17:	return R.string.state_failed_sdcard_full;
			case 18:	return R.string.state_failed_cancelled;
			case 19:	return R.string.state_failed;
		}
		
		return R.string.state_unknown;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getObbDir19(Context context)
	{
		String str = context.getObbDir().getAbsolutePath();
		return str;
	}
	
	private static String getObbDirPre19(Context context)
	{
		File root = Environment.getExternalStorageDirectory();		
		String obbDir = root.toString() + File.separator + _u6e8u6e6u6e4._۟ۦۥ(1230) + File.separator + _u6e8u6e6u6e4._۟ۦۥ(1231) + File.separator + context.getPackageName();
		return obbDir;
	}
	
	/**
	 * Get the full path where the app's external OBB files reside.
	 * @param context Android context
	 * @return Path of the OBB directory
	 */
	public static String getSaveFilePath(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			return getObbDir19(context);
		
		return getObbDirPre19(context);
	}
	
	/**
	 * Query a download manager item by id
	 * 
	 * @param manager Download manager instance
	 * @param id ID of the download item
	 * 
	 * @return Cursor instance or null if not found
	 */
	private Cursor queryDownloadById(DownloadManager manager, long id)
	{
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		
		Cursor cursor = manager.query(query);
		// Returns null both when the query fails and when no row matches, and closes the cursor in
		// the latter case, so callers can treat null as "not found".
		if (cursor == null || !cursor.moveToFirst())
		{
			if (cursor != null)
				cursor.close();
			
			return null;
		}
		
		return cursor;
	}
	
	/**
	 * Query a download manager item by Uri
	 * 
	 * @param manager Download manager instance
	 * @param uri Uri of the item
	 * 
	 * @return Cursor instance or null if not found
	 */
	private Cursor queryDownloadByUri(DownloadManager manager, Uri uri)
	{
		DownloadManager.Query query = new DownloadManager.Query();
		// Includes every status, so finished and failed downloads for the same destination are
		// also found.
		query.setFilterByStatus(DownloadManager.STATUS_FAILED| DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);
		
		Cursor cursor = manager.query(query);
		if (cursor == null)
		{
			return null;
		}
		
		// With no match, lastId stays 0 and the id query then normally finds nothing.
		long lastId = 0;
		if (cursor.moveToFirst())
		{
			do
			{
				Uri uriLocation = Uri.parse(cursor.getString(cursor.getColumnIndex(_u6e8u6e6u6e4._۟ۦۥ(1232))));
				if (uri.equals(uriLocation))
				{
					lastId = cursor.getLong(cursor.getColumnIndex(_u6e8u6e6u6e4._۟ۦۥ(785)));
					break;
				}
			}
			while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return queryDownloadById(manager, lastId);
	}
	
	/**
	 * Sets the flag before interrupting, so the catch in the polling loop sees it when the
	 * interrupt lands.
	 */
	public void requestAbortDownload()
	{
		// flag the abort and wake the download thread
		mAbortRequested = true;
		interrupt();
	}
	
	/**
	 * The actual thread method
	 */
	@Override
	public void run()
	{		
		try
		{
			PackageInfo pinfo = mClient.getContext().getPackageManager().getPackageInfo(mClient.getContext().getPackageName(), 0);
			// The expansion file name follows the pattern "main.<versionCode>.<package>.obb".
			// Example: versionCode 7 for "a.b" gives "main.7.a.b.obb".
			execute("main." + pinfo.versionCode + "." + mClient.getContext().getPackageName() + ".obb");
		}
		catch (InterruptedException ex)
		{
			// An interrupt is reported as cancelled (18); any other error is reported as a generic
			// failure (19).
			mClient.onDownloadStateChanged(18); // failed cancelled
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			mClient.onDownloadStateChanged(19); // failed
		}
	}
}
