/*
 * Started service that runs a DownloadManager and shows its progress in a notification and a
 * broadcast. The DownloadManager callbacks only store values and post message codes to a Handler,
 * which does the notification work. Code 2 shows the notification, 0 updates the percentage, and 1
 * removes the notification and stops the service after either success or failure. The ended flag
 * drops any progress message handled after the end message.
 */
package com.elrefen.mouzhe2.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.download.DownloadListener;
import com.elrefen.mouzhe2.download.DownloadManager;

/**
 * 下载服务
 */
public class UpdateService extends Service implements DownloadListener {
	private static final String TAG = UpdateService.class.getSimpleName();
	private static final int NOTIFICATION_ID = 1001;
	private NotificationManager manager;
	/**
	 * A Service is itself a Context, so this field refers to the service object.
	 */
	private Context context = this;
	/**
	 * Total size from onBegin and the divisor for the percentage, so onBegin has to arrive before
	 * any progress message.
	 */
	private int total;
	private int currentProgress;
	private NotificationCompat.Builder builder;
	private Intent intentProgress;
	/**
	 * Set when the end message is handled and never cleared, so later progress messages do
	 * nothing.
	 */
	private boolean ended;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand--->onStartCommand");
		// With no network only a toast is shown; the download still starts and its outcome arrives
		// through onSuccess or onFail.
		boolean networkConnected = VolleyUtil.isNetworkConnected(context);
		if(!networkConnected) {
			Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
		}
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new  NotificationCompat.Builder(this);

		// The manager and builder are assigned before the download starts because its callbacks
		// post messages that use them.
		new DownloadManager(this, this).start();
		intentProgress = new Intent("com.elrefen.mouzhe2.updata_loading");

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onSuccess() {
		Log.i(TAG, "onSuccess");
		// Success and failure share code 1, so both end the same way.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDownloading(int currentProgress) {
		// The value goes in a field and is read later by the handler, so when several updates
		// queue up, each message may show the latest value.
		this.currentProgress = currentProgress;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onFail() {
		Log.i(TAG, "onFail");
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onBegin(int total) {
		this.total = total;
		Log.i(TAG, "onBegin");
		handler.sendEmptyMessage(2);
	}

	/**
	 * Created while the service is constructed, so it is bound to that thread's Looper; callbacks
	 * post here instead of touching the notification themselves.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (ended) { //已结束(如另一块下载失败), 不再显示进度
						break;
					}
					// Widening to long keeps currentProgress * 100 from overflowing int for large
					// sizes; for example, 3,000,000 of 12,000,000 gives 25.
					int progres = (int) ((long) currentProgress * 100 / total);
					builder.setProgress(100, progres, false);
					builder.setContentText(progres + "%");
					manager.notify(NOTIFICATION_ID, builder.build());

					intentProgress.putExtra("com.elrefen.mouzhe2.updata_currentProgress", progres);
					sendBroadcast(intentProgress);
					Log.i(TAG, "onDownloading--->" + progres);
					break;
				case 1://下载结束(成功或失败): 去掉通知, 停止服务
					ended = true;
					// Cancelling the same id removes the progress notification posted under codes
					// 2 and 0.
					manager.cancel(NOTIFICATION_ID);
					stopSelf();
					break;
				case 2:
					showNotification();

					break;

				default:
					break;
			}
		}
	};


	/**
	 * setAutoCancel lets a tap clear the notification; later progress updates reuse this builder,
	 * so they keep the icon and title set here.
	 */
	private void showNotification() {
		builder
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载谋者")
				.setContentText("0%")
				.setProgress(100, 0, false)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
