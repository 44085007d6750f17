package com.priritor.special.fragment;

import android.view.View;

import com.priritor.platform.utils.LoginHelper;
import com.veldania.priritor.utils.LoginStatus;
import com.veldania.priritor.utils.AppStateUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.FilterListProvider;
import config.AppConfig;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

/** 发布按钮 */
final class DougouSubFragment$6 implements View.OnClickListener
{
	final DougouSubFragment	this$0;
	DougouSubFragment$6(DougouSubFragment this$0)
	{
		this.this$0 = this$0;
	}

	@Override
	public final void onClick(View v)
	{
		// Recording needs a logged-in user; otherwise the login screen opens instead.
		if (!LoginStatus.isLoggedIn()) LoginHelper.toLogin(this$0.getContext(), true);
		else
		{
			// The config is rebuilt on every click, including clicks that the fast-click check
			// below then ignores. Max duration 60 * 1000 = 60000 ms (60 s), min 1000 ms (1 s).
			AliyunSnapVideoParam mRecorderJsonConfig = new AliyunSnapVideoParam.Builder()
					.setResolutionMode(3)										//分辨率
					.setRatioMode(2)											//比例
					.setRecordMode(2)											//录制方式
					.setFilterList(FilterListProvider.getFilterList(this$0.getContext()))		//滤镜
					.setBeautyLevel(80)											//美颜级别
					.setBeautyStatus(true)										//美颜开关
					.setCameraType(CameraType.FRONT)							//前后置 前置:CameraType.FRONT 后置:CameraType.BACK
					.setFlashType(FlashType.ON)									//闪光灯 开启：FlashType.ON 关闭：FlashType.OFF 自动：FlashType.AUTO
					.setNeedClip(true)											//true:支持裁剪 false:不支持裁剪
					.setMaxDuration(60 * 1000)									//最大录制时长
					.setMinDuration(1000)										//最小录制时长
					.setVideoQuality(VideoQuality.HD)							//视频质量
					.setGop(5)													//关键帧间隔
					.setVideoCodec(VideoCodecs.H264_SOFT_OPENH264)				//视频编码器
					.setFrameRate(25)											//帧率
					.setCropMode(VideoDisplayMode.FILL)							//裁剪模式
					.setSortMode(0)												//排序方式
					.build();
			// The fast-click guard keeps repeated taps from opening the recorder more than once.
			if (!AppStateUtils.isFastClick()) AliyunVideoRecorder.startRecord(this$0.getContext(), mRecorderJsonConfig, UserManager.getInstance().getUserId(), AppConfig.getRecordParam());
		}
	}
}
