/*
 * Uploads media files to an Aliyun OSS bucket and reports a public URL for each one. create sets
 * up STS-based credentials and a tuned client configuration, then builds the OSSClient on a
 * TaskExecutor thread and stores it in oss. upload runs on another executor thread and reads that
 * shared field, reporting uploadError if the client is still null. upload stores its arguments,
 * builds a dated object key, runs asyncPutObject and blocks its worker until the put ends, then
 * passes success or failure to the UploadListener. The static upload and getUrl build a new client
 * on every call and work synchronously.
 */
package com.veldania.priritor.videorecord;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.utils.TaskExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Oss上传工具类
 */
public final class OssUploader {
	/** oss上传接口对象 */
	private UploadListener uploadListener;
	/** 上下文对象 */
	private Context context;
	/** oss上传对象 */
	public OSS oss;
	/**
	 * Fetches temporary credentials from the STS server address and is handed to the client built
	 * in the constructor.
	 */
	OSSCredentialProvider credentialProvider;

	/**
	 * 创建OssUploader
	 * 
	 * @param context
	 * @return
	 */
	public static OssUploader create(Context context) {
		return new OssUploader(context);
	}

	@SuppressWarnings("deprecation")
	private OssUploader(final Context context) {
		this.context = context;
		credentialProvider = new OSSAuthCredentialsProvider(
				AliyunOssConfig.STS_SERVER);
		final ClientConfiguration conf = new ClientConfiguration();
		// Both timeouts are in milliseconds, so each is 15 seconds, and a failed request is
		// retried at most twice.
		conf.setConnectionTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConcurrentRequest(5);
		conf.setMaxErrorRetry(2);
		conf.setHttpDnsEnable(true);

		conf.setUserAgentMark("customUserAgent");

		// OSSClient is created on a background thread
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// oss is assigned only when this task runs, so it stays null until then.
				oss = new OSSClient(context, AliyunOssConfig.ENDPOINT,
						credentialProvider, conf);
			}
		});
	}

	/**
	 * 设置上传结果回调
	 * 
	 * @param onUploadInterface
	 * @return
	 */
	public OssUploader setUploadListener(UploadListener onUploadInterface) {
		// Returns this so that create(ctx).setUploadListener(l).upload(...) can be chained;
		// upload's worker calls whatever listener is set at that time.
		this.uploadListener = onUploadInterface;
		return this;
	}

	/**
	 * These fields keep the arguments of the latest upload call, and a later call overwrites them.
	 */
	private String filePath;
	private String objectName;
	private int fileType;
	private String objectKey;

	/**
	 * 异步上传
	 * 
	 * @param mediaPath
	 *            需要上传的文件路径
	 * @param objectKeyName
	 *            上传到oss后的文件名
	 * @param fileType
	 *            上传文件的类型0--视频,1--音频,2--封面
	 */
	public void upload(String mediaPath, String objectKeyName, int fileType) {
		this.filePath = mediaPath;
		this.objectName = objectKeyName;
		this.fileType = fileType;
		// The key is a type folder, then the current day as yyyy-MM-dd, then the name; for
		// example, type 1 with name a.mp3 gives anxun/audio/<day>/a.mp3.
		switch (fileType) {
		case 0:
			// 视频
			objectKey = "anxun/video/"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
							.currentTimeMillis())) + "/" + objectName;
			break;
		case 1:
			// 音频
			objectKey = "anxun/audio/"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
							.currentTimeMillis())) + "/" + objectName;
			break;
		case 2:
			objectKey = "anxun/image/"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
							.currentTimeMillis())) + "/" + objectName;
			// 封面
			break;
		default:
			// Any type other than 0, 1 or 2 gets no folder, and objectKey is null.
			objectKey = null;
			break;
		}

		// A null or empty name returns before any request, so the listener receives neither
		// success nor error.
		if (objectName == null || objectName.equals("")) {
			return;
		}
		// Construct an upload request
		final PutObjectRequest put = new PutObjectRequest(AliyunOssConfig.BUCKET_NAME,
				objectKey, filePath);

		// Enable CRC64 verification of the upload
		put.setCRC64(OSSRequest.CRC64Config.YES);

		// You can set up to receive the upload progress feedback
		put.setProgressCallback(new OSSProgressCallback() {
			@Override
			public void onProgress(Object request, long currentSize,
					long totalSize) {
				// Progress is only logged and is not passed to the listener.
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: "
						+ totalSize);
			}
		});


		// Upload on a background thread and wait for the task to finish
		TaskExecutor.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// oss is filled by the constructor's background task; if that task has not
					// finished, this upload fails at once through uploadError.
					if (oss == null) {
						uploadListener.uploadError();
					} else {
						OSSAsyncTask<?> task = oss.asyncPutObject(put,
								new OSSCompletedCallback() {
									@Override
									public void onSuccess(OSSRequest request,
											OSSResult result) {
										PutObjectRequest request2 = (PutObjectRequest) request;
										// Builds the object's public URL and swaps the storage
										// host for the CDN host before handing the URL to the
										// listener.
										String url = oss.presignPublicObjectURL(
												AliyunOssConfig.BUCKET_NAME,
												request2.getObjectKey()).replace(
												"media-bucket.storage.example/",
												"media.cdn.example/");
										uploadListener.uploadSuccess(url);
									}

									@Override
									public void onFailure(
											OSSRequest arg0, ClientException arg1,
											ServiceException arg2) {
										uploadListener.uploadError();
									}
								});
						// Holds this executor thread until the put succeeds or fails.
						task.waitUntilFinished();
					}

				} catch (Exception e) {
					// An exception is printed and reported to the listener as an upload error.
					e.printStackTrace();
					uploadListener.uploadError();
				}
			}
		});

	}

	/**
	 * 上传结果回调接口
	 */
	public interface UploadListener {
		/**
		 * 上传成功
		 * 
		 * @param uploadpath
		 */
		public void uploadSuccess(String uploadpath);

		/**
		 * 上传失败
		 */
		public void uploadError();
	}

	/**
	 * Puts file into bucket under objectKey and waits until it is stored; returns the key.
	 */
	public static String upload(File file, String bucket, String objectKey, String endpoint)
			throws ClientException, ServiceException {
		// putObject throws on failure, so the key is returned only after the object is stored; the
		// calling thread is blocked meanwhile.
		client(endpoint).putObject(new PutObjectRequest(bucket, objectKey, file.getPath()));
		return objectKey;
	}

	/**
	 * The object's public URL, on the CDN host as asynchronous uploads report it.
	 */
	public static String getUrl(String bucket, String objectKey, String endpoint) {
		return client(endpoint).presignPublicObjectURL(bucket, objectKey).replace(
				"media-bucket.storage.example/", "media.cdn.example/");
	}

	/**
	 * No ClientConfiguration is passed, so these per-call clients do not get the timeouts, retries
	 * or HttpDNS set in the constructor.
	 */
	private static OSS client(String endpoint) {
		return new OSSClient(MainApplication.getInstance(), endpoint,
				new OSSAuthCredentialsProvider(AliyunOssConfig.STS_SERVER));
	}

}
