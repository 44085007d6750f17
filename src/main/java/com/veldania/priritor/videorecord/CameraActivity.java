/*
 * Takes a photo or records a short video with JCameraView, can upload the result through
 * OssUploader, and returns paths and duration to the caller as an activity result. The static
 * invoke overloads check camera and audio permissions, then start the screen for a result with the
 * mode in extras. onCreate reads those extras and registers capture listeners, which save the
 * files locally and start an upload. uploadSuccess uses uploadState to chain the video upload into
 * a cover-image upload before finishWithResult. The camera is opened in onResume, closed in
 * onPause and released in onStop, which also finishes the activity.
 */
package com.veldania.priritor.videorecord;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priritor.platform.live.LiveManager;
import com.wjbAndroidDevelop.cameralibrary.JCameraView;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.PayStatusUtils;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.UserManager;

import cameralistener.CameraErrorListener;
import cameralistener.CaptureListener;
import cameralistener.ClickListener;

import camerautil.DeviceInfo;
import camerautil.ImageStore;

import config.AppConfig;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class CameraActivity extends AppCompatActivity implements OssUploader.UploadListener {

    /**
     * Both permissions are checked by invoke; if the check fails, no intent is started.
     */
    public static String[] PERMISSION_LIVE = new String[]{
		"android.permission.RECORD_AUDIO", 
		"android.permission.CAMERA"
	};
    private JCameraView cameraView;
    private FrameLayout uploadLayout;
    private OssUploader uploader;
    private String fileName;
    
    /**
     * From the launching intent, default true; when false, capture finishes at once with local
     * paths only.
     */
    private boolean needUpload;
    private String localVideoPath;
    private String localPhotoPath;
    /**
     * Set by uploadSuccess; left null when no upload runs, and the video path also stays null in
     * photo mode.
     */
    private String aliossVideoPath;
    private String aliossPhotoPath;
    private String videoSumTime;//视频时长
    private boolean isPic;//用户点按是拍照还是录像:true拍照，false录像
    private int uploadState = 0;//0:第一次上传状态，2:第二次上传状态
    
    /** Formatting time for display */
    StringBuilder formatBuilder = new StringBuilder();
    /**
     * Writes into formatBuilder, which must be emptied before each use because format appends.
     */
    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * User id plus timestamp, with no extension, kept so the cover image can share the video's
     * name with ".jpg".
     */
    private String baseName;
    
    /**
     * @param activity 父页面
     * @param maxDuration 录制时长(秒)
     * @param requestCodeVideoRecord 父页面requestCode
     */
    public static void invoke(BaseActivity activity, int maxDuration, int requestCodeVideoRecord) {
    	// Defaults to uploading the result.
    	invoke(activity, maxDuration, true, requestCodeVideoRecord);
    }
    public static void invoke(BaseActivity activity, int maxDuration, boolean needUpload, int requestCodeVideoRecord) {
        
    	if(activity.permissionCheck2(PERMISSION_LIVE)){
    		Intent intent = new Intent();
            intent.setClass(activity, CameraActivity.class);
            intent.putExtra("maxDuration", maxDuration);
            intent.putExtra("needUpload", needUpload);
            activity.startActivityForResult(intent, requestCodeVideoRecord);
    	}
    	
    }
     
    /**
     * Photo-or-video launch; it sets neither maxDuration nor needUpload, so onCreate falls back to
     * 15 seconds and uploading.
     */
    public static void invoke(BaseActivity activity, boolean isPic, boolean isFront, int requestCodeVideoRecord) {
        
    	if(activity.permissionCheck2(PERMISSION_LIVE)){
    		Intent intent = new Intent();
            intent.setClass(activity, CameraActivity.class);
            intent.putExtra("isPic", isPic);
            intent.putExtra("isFront", isFront);
            activity.startActivityForResult(intent, requestCodeVideoRecord);
    	}
    	
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	try {
    		cameraView.releaseCamera();// 关闭摄像头
            PayStatusUtils.reset();
    		PayStatusUtils.unregister(this); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Leaving the screen always ends the capture session instead of keeping it for a return.
    	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果直播开着,先关掉,否则麦克风没有权限
        if(AppConfig.isLiveEnabled() && LiveManager.getInstance() != null){
    		LiveManager.getInstance().reset();	
    	}
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera_video_record);
        
        // Defaults: 15 seconds, upload on, video mode, back camera.
        int maxDuration = getIntent().getIntExtra("maxDuration", 15);
        needUpload = getIntent().getBooleanExtra("needUpload", true);
        isPic = getIntent().getBooleanExtra("isPic", false);
        boolean isFront = getIntent().getBooleanExtra("isFront", false);
        
        uploader = OssUploader.create(this).setUploadListener(this);
        
        cameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        // isPic selects capture-only or record-only mode; isFront is honoured only in photo mode,
        // and the duration only in video mode.
        if (isPic) {
            cameraView.setFeatures(JCameraView.CAPTURE);// 只能拍照
            cameraView.setTip("拍照");
            if(isFront) {
            	cameraView.useFrontCamera();
            }
        } else {
            cameraView.setFeatures(JCameraView.RECORD);// 只能录像
            cameraView.setTip("长按拍摄");
            cameraView.setDuration(maxDuration);// 录像可持续秒数
            cameraView.setMediaQuality(1600000);
        }
        
        // JCameraView监听
        cameraView.setErrorListener(new CameraErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                // The error path returns result code 103 with no extras.
                CameraActivity.this.setResult(103, intent);
                CameraActivity.this.finish();
            }
            @Override
			public void onAudioPermissionError() {
				//直播被关闭-录音权限
            	if(AppConfig.isLiveEnabled() && LiveManager.getInstance() != null){
            		// Stops live recording when the camera reports an audio permission error.
            		LiveManager.getInstance().stopRecording();
            	}
			}
        });
        cameraView.setCaptureListener(new CaptureListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
            	if(isPic) {//拍照
            		localPhotoPath = ImageStore.saveBitmap("JCamera", bitmap);
            		// A photo needs only one upload, so the state goes straight to 2 and
            		// uploadSuccess will finish the activity.
            		uploadState = 2;
            		if(needUpload) {
            			//组装一个附带时间的文件名
            			final long time = System.currentTimeMillis();
						// User id followed by milliseconds, e.g. "42" and 12345 give "4212345",
						// then "4212345.jpg".
						fileName = UserManager.getInstance().getUserId() + time;
    					if(!fileName.contains(".")){
    						fileName = fileName + ".jpg";
    					}
    					uploader.upload(localPhotoPath, fileName, uploadState);
    					
    					if (uploadLayout != null) {
                    		uploadLayout.setVisibility(View.VISIBLE);
                    	}
            		} else {
            			finishWithResult();
            		}
            	}
            }
            @Override
            public void recordSuccess(String videoPath, Bitmap firstFrame) {
            	// A missing path or first frame returns result code 103 instead of continuing.
            	if (StringUtil2.isEmpty(videoPath) || firstFrame == null) {
                    Intent intent = new Intent();
                    CameraActivity.this.setResult(103, intent);
                    CameraActivity.this.finish();
                } else {
                	// The first frame is saved as the cover image that uploadSuccess uploads after
                	// the video.
                	localPhotoPath = ImageStore.saveBitmap("JCamera", firstFrame);
                	localVideoPath = videoPath;
                	//获取视频时长
                	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                	retriever.setDataSource(localVideoPath);
                	String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                	try {
                		retriever.release();
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                	// Duration arrives in milliseconds as a string; e.g. 75500 gives 75 s and
                	// "01:15", while 3725000 gives 3725 s and "1:02:05".
                	int msecVideo = Integer.parseInt(duration);
                    int seconds = msecVideo / 1000;
                    int secondsDisplay = seconds % 60;
                    int minutes = seconds / 60 % 60;
                    int hours = seconds / 3600;
                    // Without this reset the new time would be appended after the previous one in
                    // the shared builder.
                    formatBuilder.setLength(0);
                    videoSumTime = hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, secondsDisplay).toString() : formatter.format("%02d:%02d", minutes, secondsDisplay).toString();
                    // Clips shorter than one second show "00:00" and are reported as "00:01".
                    if(videoSumTime.equals("00:00")) {
                    	videoSumTime = "00:01";
                    }
                	if(needUpload) {
                		//组装一个附带时间的文件名
                		final long time = System.currentTimeMillis();
                		fileName = UserManager.getInstance().getUserId() + time;
                		// Saved before the extension is added, e.g. "4212345" while fileName
                		// becomes "4212345.MP4".
                		baseName = fileName;
    					// 没有后缀时补上.MP4
    					if(!fileName.contains(".")){
    						fileName = fileName + ".MP4";
    					}
    					// Each recording starts again at state 0, so uploadSuccess will chain the
    					// cover image upload.
    					uploadState = 0;
    					uploader.upload(videoPath, fileName, uploadState);
    					
    					if (uploadLayout != null) {
                    		uploadLayout.setVisibility(View.VISIBLE);
                    	}
                	} else {
                		finishWithResult();
                	}
                }
            }
        });
        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
            	// The left button returns RESULT_OK with no extras, so the caller gets no paths.
            	Intent intent = new Intent();
                CameraActivity.this.setResult(RESULT_OK, intent);
                CameraActivity.this.finish();
            }
        });
        cameraView.setRightClickListener(new ClickListener() {
			@Override
            public void onClick() {
                Toast.makeText(CameraActivity.this, "Right", Toast.LENGTH_SHORT).show();
            }
        });
        Log.i("CJT", DeviceInfo.getInfo());
        // Looked up after the listeners are set; the upload branches check for null before showing
        // it.
        uploadLayout = (FrameLayout)findViewById(R.id.fl_upload);
        if(isPic) {
        	TextView tvMessage = (TextView)findViewById(R.id.message);
        	tvMessage.setText("图片上传中...");
        }
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传遮罩拦截点击
            }
        });
    }


    //全屏显示
    @Override
    protected void onStart() {
        super.onStart();
        // Sticky immersive mode is requested only on API 19 and above; older versions just hide
        // the status bar.
        if(Build.VERSION.SDK_INT >= 19) {
            //SYSTEM_UI_FLAG_IMMERSIVE_STICKY: hide navigation bars - compatibility: building API level is lower thatn 19, use magic number directly for higher API target level
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | 0x00001000);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with closeCamera in onPause, so the camera is held only while the screen is in
        // the foreground.
        cameraView.openCamera();// 打开摄像头
        PayStatusUtils.reset();
        PayStatusUtils.register(this);
    }

    @Override
    protected void onPause() {
    	try {
    		super.onPause();
    		cameraView.closeCamera();// 关闭摄像头
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }


	@Override
	public void uploadSuccess(String path) {
		// State 0 means the video just finished: its remote path is kept, and the cover uploads as
		// baseName with ".jpg", e.g. "4212345.jpg".
		if(uploadState == 0) {//视频上传成功之后并传图片
			aliossVideoPath = path;
			uploadState = 2;
			if(!baseName.contains(".")) {
				baseName = baseName + ".jpg";
			}
			uploader.upload(localPhotoPath, baseName, uploadState);
		} else if(uploadState == 2) {
			// State 2 means the image upload finished, either the cover or a photo, so the result
			// can be returned.
			aliossPhotoPath = path;
			finishWithResult();
		}
		
	}
	/**
	 * Packs every path and the duration into the result; fields never set in the current flow are
	 * sent as null.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("alioss_video_path", aliossVideoPath);
		intent.putExtra("alioss_photo_path", aliossPhotoPath);
		intent.putExtra("local_video_path", localVideoPath);
		intent.putExtra("local_photo_path", localPhotoPath);
		intent.putExtra("video_sum_time", videoSumTime);
		CameraActivity.this.setResult(RESULT_OK, intent);
		CameraActivity.this.finish();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press ends the screen with RESULT_OK and no extras, the same as the left button.
        Intent intent = new Intent();
        CameraActivity.this.setResult(RESULT_OK, intent);
        CameraActivity.this.finish();
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void uploadError() {
		// The overlay is hidden and the toast shown on the UI thread, so the user can try again.
		runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
            	if(uploadLayout != null) {
            		uploadLayout.setVisibility(View.GONE);
            	}
            	Toast.makeText(CameraActivity.this,"视频拍摄错误,请重试^_^", Toast.LENGTH_SHORT).show();  
            }  
        });
	}
}
