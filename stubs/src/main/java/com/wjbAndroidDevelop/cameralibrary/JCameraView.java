package com.wjbAndroidDevelop.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cameralistener.CameraErrorListener;
import cameralistener.CaptureListener;
import cameralistener.ClickListener;

/**
 * Stand-in for the camera view library's JCameraView (a device: camera and microphone), with the
 * members the app calls. Its children are the back button, the capture button (showing the tip)
 * and the right button. A tap on the capture button takes a
 * picture (a solid frame, one colour per camera); holding it records until it is released or the
 * maximum duration passes, writing a small MP4 file (ftyp and moov headers holding the duration)
 * into the save folder. It reports to the listeners as the library does.
 */
public class JCameraView extends LinearLayout {
    public static final int CAPTURE = 0x101, RECORD = 0x102;
    private final TextView captureButton;
    private String saveDir;
    private int features = CAPTURE | RECORD;
    private int durationSec = 10;
    private boolean front, open;
    private File video;
    private long recordStart;
    private CameraErrorListener errorListener;
    private CaptureListener captureListener;
    private ClickListener leftListener, rightListener;
    private final Runnable stopRecording = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addButton("返回").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick();
                }
            }
        });
        captureButton = addButton("");
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open && (features & CAPTURE) == CAPTURE && video == null) {
                    captureListener.captureSuccess(frame());
                }
            }
        });
        captureButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (open && (features & RECORD) == RECORD) {
                    startRecording();
                }
                return true;
            }
        });
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && video != null) {
                    stopRecording();
                }
                return false;
            }
        });
        addButton("切换").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick();
                }
            }
        });
    }

    private TextView addButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(40, 40, 40, 40);
        addView(button);
        return button;
    }

    /** The folder videos are saved in. */
    public void setSaveVideoPath(String saveDir) {
        this.saveDir = saveDir;
    }

    /** The longest recording, in seconds. */
    public void setDuration(int durationSec) {
        this.durationSec = durationSec;
    }

    public void setErrorListener(CameraErrorListener listener) {
        errorListener = listener;
    }

    public void setCaptureListener(CaptureListener listener) {
        captureListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightListener = listener;
    }

    /** CAPTURE (257): pictures only, RECORD (258): videos only, CAPTURE | RECORD (259): both. */
    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        captureButton.setText(tip);
    }

    /** Switches to the front camera. */
    public void useFrontCamera() {
        front = true;
    }

    /** The video bit rate; the stand-in writes no picture data. */
    public void setMediaQuality(int bitRate) {
    }

    /** Releases the camera. */
    public void releaseCamera() {
        closeCamera();
    }

    /** Opens the camera; without the camera permission it reports an error. */
    public void openCamera() {
        open = granted(Manifest.permission.CAMERA);
        if (!open) {
            errorListener.onError();
        }
    }

    /** Stops the preview, dropping a recording in progress. */
    public void closeCamera() {
        open = false;
        if (video != null) {
            removeCallbacks(stopRecording);
            video.delete();
            video = null;
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(front ? 0xFFD08040 : 0xFF4080D0);
        return bitmap;
    }

    private void startRecording() {
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            errorListener.onAudioPermissionError();
            return;
        }
        video = new File(saveDir, "video_" + System.currentTimeMillis() + ".mp4");
        video.getParentFile().mkdirs();
        try {
            video.createNewFile();
        } catch (IOException ignored) {
            // reported when the recording stops, as a missing file
        }
        recordStart = SystemClock.uptimeMillis();
        postDelayed(stopRecording, durationSec * 1000L);
    }

    private void stopRecording() {
        removeCallbacks(stopRecording);
        File file = video;
        video = null;
        String path = file.getPath();
        try {
            writeMp4(file, (int) (SystemClock.uptimeMillis() - recordStart));
        } catch (IOException e) {
            path = null;
        }
        captureListener.recordSuccess(path, frame());
    }

    private static void writeMp4(File file, int durationMs) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            for (int v : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(v);
            }
            out.write(new byte[24]);
            out.writeInt(1);
        } finally {
            out.close();
        }
    }
}
