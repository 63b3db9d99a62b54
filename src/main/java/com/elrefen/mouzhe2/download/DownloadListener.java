/*
 * Receives download callbacks on worker threads: total bytes, bytes so far, outcome.
 */
package com.elrefen.mouzhe2.download;

public interface DownloadListener {
	void onBegin(int total);
	void onDownloading(int currentProgress);

	void onSuccess();

	void onFail();
}
