/*
 * Downloads the update APK named by the "version_url" preference and then opens the system
 * installer. The class is a Thread, so start() runs it. run() first checks for a complete, valid
 * file and installs it directly. Otherwise it prepares a resume file holding five int counters and
 * sizes the APK file. It then starts five MultiThreads, each fetching its own byte range into the
 * shared file. The MultiThreads add to totalProgress and oldProgress while locked on this manager.
 */
package com.elrefen.mouzhe2.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elrefen.mouzhe2.Utils.ConstantUtils;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadManager extends Thread {
	private static final String TAG = DownloadManager.class.getSimpleName();
	private String HTTP_URL;
	private DownloadListener listener;
	private int totalProgress;

	private URL url;
	private static final int THREAD_COUNT = 5;
	private File apkFile;
	private File tempFile;
	private Context context;
	private int oldProgress;

	public DownloadManager(DownloadListener listener, Context context) {
		this.listener = listener;
		this.context = context;
		HTTP_URL = PreferenceUtils.getString(context, "version_url", "");
		File filePath = new File(ConstantUtils.PATH_DOWNLOAD);
		// The file name is the text after the last slash, e.g. "a/b/app.apk" gives "app.apk".
		String fileName = HTTP_URL.substring(HTTP_URL.lastIndexOf("/") + 1);
		apkFile = new File(filePath, fileName);
		tempFile = new File(filePath, "temp.txt");
	}



	@Override
	public void run() {
		try {
			url = new URL(HTTP_URL);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			//按系统版本用不同方式关闭keep alive
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				conn.setRequestProperty("Connection", "close");
			} else {
				conn.setRequestProperty("http.keepAlive", "false");
			}

			conn.setReadTimeout(20*1000);
			conn.setConnectTimeout(5*1000);
			conn.setRequestMethod("GET");
			// The first request only reads the length and status. Its connection is closed before
			// the ranged workers open their own.
			int fileLength = conn.getContentLength();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				//判断是否已下载完整
				if(!tempFile.exists() && apkFile.exists() && apkFile.length() == fileLength) {
					//验证是否为完整的apk文件
					if(Tools.isAvailableApk(context, apkFile.getAbsolutePath())) {
						//如果完整,直接安装
						listener.onSuccess();
						installApkFile(context, apkFile);
						return;
					}
				}

				// If either file is missing, the saved counters cannot match the APK, so every
				// thread restarts from zero. Otherwise the stored counters let each thread resume.
				if(!tempFile.exists() || !apkFile.exists()) {
					RandomAccessFile tempRAF = new RandomAccessFile(tempFile, "rw");
					for (int i = 0; i < THREAD_COUNT; i++) {
						tempRAF.writeInt(0);
					}
					tempRAF.close();
				}

				RandomAccessFile randomAccessFile = new RandomAccessFile(apkFile, "rw");
				// The file is presized so that each thread can seek straight to its block and
				// write it out of order.
				randomAccessFile.setLength(fileLength);
				randomAccessFile.close();
				conn.disconnect();

				//取上次保存的下载进度
				oldProgress = PreferenceUtils.getInt(context, "oldProgress",oldProgress);

				listener.onBegin(fileLength);
				for (int i = 0; i < THREAD_COUNT; i++) {
					new MultiThread(i, fileLength).start();
				}
			} else {
				listener.onFail();
			}



		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onFail();
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFail();
		}
		super.run();
	}

	private class MultiThread extends Thread{

		private int threadProgress;
		private int threadId;
		private int fileLength;
		private int start;
		private int end;

		public MultiThread(int threadId,int fileLength) {
			this.threadId = threadId;
			this.fileLength = fileLength;
		}

		@Override
		public void run() {
			try {
				RandomAccessFile rafTemp = new RandomAccessFile(tempFile, "rw");
				// Each thread's byte count is a 4-byte int at offset threadId*4 in the temp file.
				rafTemp.seek(threadId * 4);
				threadProgress = rafTemp.readInt();
				synchronized (DownloadManager.this) {
					// Bytes finished in an earlier run are counted toward the total before any new
					// data arrives.
					totalProgress += threadProgress;
				}
				int blockLenght = fileLength / THREAD_COUNT;
				// Example: fileLength 1000 gives blocks of 200. Thread 2 with 50 bytes saved
				// requests 450-599. The last thread's range runs to fileLength so that it absorbs
				// the division remainder.
				start = threadId * blockLenght + threadProgress;
				if(threadId == THREAD_COUNT - 1){
					end = fileLength;
				}else{
					end = (threadId + 1) * blockLenght - 1;
				}
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();

				//按系统版本用不同方式关闭keep alive
				if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					conn.setRequestProperty("Connection", "close");
				} else {
					conn.setRequestProperty("http.keepAlive", "false");
				}
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				conn.setReadTimeout(20*1000);
				conn.setConnectTimeout(5*1000);
				conn.setRequestMethod("GET");
				// Only a 206 partial response is written. For any other status, failure is
				// reported only when this block still has bytes left.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

					RandomAccessFile downloadFile = new RandomAccessFile(apkFile, "rw");
					downloadFile.seek(start);

					InputStream inputStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					boolean finished = false;

					while ((len = inputStream.read(buffer)) != -1) {
						downloadFile.write(buffer, 0, len);
						threadProgress += len;
					
						rafTemp.seek(threadId * 4);
						// The counter is saved after every chunk, so an interrupted download
						// resumes at the last written byte.
						rafTemp.writeInt(threadProgress);
						
						synchronized (DownloadManager.this) {
							totalProgress += len;
							// The long cast keeps totalProgress*100 from overflowing int on large
							// files. For example, 500 of 1000 bytes gives 50.
							int currentProgress = (int) ((long) totalProgress * 100 / fileLength);
							//进度的百分数变化时才更新(一次可能跳过几个百分点)
							if(currentProgress != oldProgress){
								oldProgress = currentProgress;
								PreferenceUtils.setInt(context, "oldProgress", oldProgress);
								// Listeners receive the byte total, not the percent.
								listener.onDownloading(totalProgress);
							}
							//只有下完最后一块的线程报告完成
							finished = totalProgress == fileLength;
						}
					}

					downloadFile.close();
					rafTemp.close();

					// Only the thread whose final chunk brought the total to fileLength deletes
					// the resume data and starts the install.
					if(finished) {
						tempFile.delete();
						PreferenceUtils.setInt(context, "oldProgress", 0);
						listener.onSuccess();
						installApkFile(context, apkFile);
					}
				} else if (start <= end && start < fileLength) {
					//这一块还没下完, 服务器却没有给出这一块
					listener.onFail();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				listener.onFail();
			} catch (IOException e) {
				e.printStackTrace();
				listener.onFail();
			}


			super.run();
		}
	}

	/**
	 * 安装下载后的apk文件
	 */
	public static void installApkFile(Context context, File file) {
		Intent intent = new Intent();
		// A non-Activity context can only start an Activity with the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 非Activity的Context启动Activity时需要设置这个属性
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
