package com.dravaren.launcher;

import android.content.Context;

/**
 * Receives what ExpansionDownloader reports from its thread.
 */
public interface IDownloaderClient
{
	Context getContext();

	IExpansionPolicy getExpansionPolicy();

	/**
	 * @param state one of the downloader states, see ExpansionDownloader.getDownloaderStringResourceIDFromState
	 */
	void onDownloadStateChanged(int state);

	/**
	 * This is called on the downloader's thread, and total can be 0, so receivers must guard the
	 * division.
	 */
	void onDownloadProgress(long total, long current);
}
