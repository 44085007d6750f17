/*
 * Collects a title, category, tag label, product list, audience setting and cover for a recorded
 * short video, then publishes it through a chain of asynchronous steps. On publish, the cover JPEG
 * is uploaded on a background task, and its URL goes into an upload-auth request (id 100006). That
 * response supplies the address, credentials and video id that the VOD upload client needs. When
 * the client reports success, the handler posts the final short-video request (id 100007), whose
 * response closes the screen. The fields coverUrl, videoId, uploadAuth, uploadAddress and
 * uploadFinished carry state between these steps. Separate activity results let the user replace
 * the cover, pick products, set the audience and swap a product thumbnail through camera or
 * gallery plus crop.
 */
package com.priritor.special.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.snap.crop.CoverEditActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.fragment.TagEditDialog;
import com.priritor.special.fragment.VideoCategoryDialog;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.models.SocialInfo;
import com.priritor.special.views.ProcessDialogUtil;
import com.tuita.sdk.TuitaSdk;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.live.utils.FileUriUtils;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.service.ZSAsyncTask;
import com.veldania.priritor.uikit.ActionSheetDialog;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.ImageUtils;
import com.veldania.priritor.utils.LogUtils;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import net.ellazo.ShortVideoPostRequest;
import net.ellazo.UserOrgsRequest;
import request.VideoUploadAuthRequest;

import com.veldania.priritor.videorecord.AliyunOssConfig;
import com.veldania.priritor.videorecord.OssUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;

/**
 * 发布小视频activity
 */
public class DougouPublishActivity extends BaseActivity implements View.OnClickListener {

    TextView videoTypeText;

    TextView tagTypeText;
    /**
     * Index into goodsList of the product whose thumbnail is being replaced, or -1 when none is.
     * It is set when a product's cover row is tapped and reset in uploadSuccess once the new URL
     * is written. Being static, it is shared by every instance of this activity.
     */
    public static int currentPosition = -1;
    /**
     * 标题布局
     */
    private TextView titleView;
    EditText titleEdit;
    TextView countView;
    /**
     * Starts at 32, but afterTextChanged overwrites it with the current title length. The 32 shown
     * as the limit in the counter is a literal, not this field.
     */
    int maxTitleLength = 32;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private RelativeLayout productLayout;
    /**
     * 视频类别选择布局
     */
    private View videoTypeLayout;
    private RelativeLayout tagTypeLayout;
    private RelativeLayout socialLayout;
    private Button publishButton;
    private RecyclerView productRecycler;
    ProductAdapter productAdapter;
    /**
     * Products shown in the recycler and serialized to JSON for the final post. The product picker
     * result (request 20) replaces the whole list, and the row delete and thumbnail actions edit
     * it in place.
     */
    ArrayList<DougouSelfGoodsInfo.GoodListBean> goodsList = new ArrayList<>();
    private TextView socialText;
    /**
     * 视频类别选择dialog
     */
    private VideoCategoryDialog videoTypeDialog;
    /**
     * 自定义标签弹窗
     */
    private TagEditDialog tagTypeDialog;
    /**
     * coverUrl is set only after the cover image has been uploaded, and it is sent with both the
     * auth request and the final post. videoTypeId stays null until a category is picked, and
     * publish refuses to go on while it is empty.
     */
    String coverUrl, videoTypeId;
    /**
     * thumbnailPath starts as the app-specific file that the first frame is saved into, and the
     * cover editor result can replace it. recommendInfo travels to and from the audience web page
     * and is included in the final post.
     */
    String thumbnailPath, recommendInfo = "";
    /**
     * These three are filled from the 100006 response. uploadAuth and uploadAddress are handed to
     * the client in onUploadStarted, and videoId goes into the final post.
     */
    String uploadAuth = "";
    String uploadAddress = "";
    String videoId = "";
    /**
     * 发布请求参数
     */
    String title;
    /**
     * Whole seconds, from integer division of the metadata duration in milliseconds. It stays 0 if
     * the metadata can't be read.
     */
    int durationSeconds;
    private String videoPath;

    private AliyunIThumbnailFetcher thumbnailFetcher;
    /**
     * These default to 500 by 600 when the intent lacks the extras. They size the first-frame
     * fetch and are passed on to the cover editor.
     */
    private int videoWidth, videoHeight;
    /**
     * 保存图片的filepath
     */
    private String photoPath;
    /**
     * Destination the crop activity writes to. Request 23 decodes the cropped bitmap from this
     * URI, not from the returned intent.
     */
    private Uri cropUri;

    VODUploadClient uploadClient;
    /**
     * fileSize, the byte count as a decimal string, and fileName are set only when the video file
     * exists, so otherwise they stay null. Both go into the upload-auth request together with
     * uploadTitle.
     */
    private String fileSize;
    private String fileName;
    private String uploadTitle;
    /**
     * Becomes true once the VOD client reports success. A later publish press then reposts only
     * the final request, without uploading the cover or video again.
     */
    boolean uploadFinished;

    /**
     * Created on the main thread in onCreate, so messages sent from upload callbacks are handled
     * on the UI thread. what 1 dismisses the progress dialog, 2 posts the final publish request,
     * and 3 logs a progress value.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_dougou_publish);
        PayCacheUtils.init();
        // Clears the stored current tag value each time the screen is created.
        PayCacheUtils.putString("VIDEO_TAG_CURRENT", "");
        // The recorded video path. Without it the activity finishes at once.
        videoPath = getIntent().getStringExtra("mediaInfo_file_path");
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            // METADATA_KEY_DURATION is a millisecond string, so 12,345 gives 12 seconds. Any
            // failure, such as an unreadable file or a null value, is caught and leaves
            // durationSeconds at 0.
            durationSeconds = Integer.parseInt(mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoWidth = getIntent().getIntExtra("video_width", 500);
        videoHeight = getIntent().getIntExtra("video_height", 600);
        // An empty path ends the activity. Everything below, including the handler and the upload
        // client, is set up only when a path exists.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        } else {
            File file = new File(videoPath);
            if (file.exists()) {
                fileSize = file.length() + "";
                fileName = file.getName();
            }
            uploadTitle = "发布小视频";
            // A fixed file name, so each first-frame save overwrites the previous one.
            thumbnailPath = getExternalFilesDir(null) + File.separator + "thumbnail.jpeg";
            int statusBarHeight = BaseAppCompat.StatusBarHelper.getStatusBarHeight(this);
            View mStatusBarView = findViewById(R.id.state_bar);
            // The status bar spacer is hidden but still sized to the status bar height.
            mStatusBarView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            mStatusBarView.setLayoutParams(layoutParams);
            titleView = findViewById(R.id.activity_bar_title);
            titleView.setText("发布");
            ThemeUtils.applyTitleTextStyle(titleView);
            ThemeUtils.setTitleBarStyle(findViewById(R.id.title_bar));
            titleEdit = findViewById(R.id.et_title);
            countView = findViewById(R.id.tv_input_size);
            coverLayout = findViewById(R.id.ll_cover_content);
            coverImage = findViewById(R.id.iv_cover);
            productLayout = findViewById(R.id.rl_selected_product);
            tagTypeLayout = findViewById(R.id.rl_selected_tag_type);
            socialLayout = findViewById(R.id.rl_selected_social);
            publishButton = findViewById(R.id.btn_publish);
            videoTypeText = findViewById(R.id.tv_video_type);
            tagTypeText = findViewById(R.id.tv_tag_type);
            socialText = findViewById(R.id.tv_social_type);
            productRecycler = findViewById(R.id.rcv_select_product);
            // Nested scrolling is turned off so the product list moves with the outer page instead
            // of scrolling on its own.
            productRecycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
            productAdapter = new ProductAdapter();
            productRecycler.setAdapter(productAdapter);
            productRecycler.setNestedScrollingEnabled(false);
            videoTypeLayout = findViewById(R.id.rl_selected_v_type);
            videoTypeLayout.setOnClickListener(this);
            publishButton.setOnClickListener(this);
            //标签的点击
            tagTypeLayout.setOnClickListener(this);
            //封面的点击
            coverLayout.setOnClickListener(this);
            //推荐受众设置的点击
            socialLayout.setOnClickListener(this);
            productLayout.setOnClickListener(this);
            //初始化输入框计数
            countView.setText(getString(R.string.editor_count, 0, 32));
            titleEdit.addTextChangedListener(new TextWatcher() {
                // Holds the CharSequence passed to beforeTextChanged, which afterTextChanged
                // checks against the 32-character limit.
                private CharSequence lastText;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    lastText = s;
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable editable) {
                    //文字及字数变化
                    maxTitleLength = editable.length();
                    // The counter shows the current length against a fixed 32.
                    countView.setText(getString(R.string.editor_count, maxTitleLength, 32));
                    // 获取光标的位置
                    selectionStart = titleEdit.getSelectionStart();
                    selectionEnd = titleEdit.getSelectionEnd();
                    // When the text seen before the edit is longer than 32 characters, the span
                    // from one before the cursor start to the cursor end is deleted. The text is
                    // then set back and the cursor placed at its earlier start index.
                    if (lastText.length() > 32) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        titleEdit.setText(editable);
                        titleEdit.setSelection(tempSelection);
                    }
                }
            });
            videoTypeDialog = new VideoCategoryDialog();
            tagTypeDialog = new TagEditDialog();
            // The tag dialog only updates the label and ignores the id. The final post sends the
            // label text itself.
            tagTypeDialog.setListener(new VideoCategoryDialog.TagSelectListener() {
                @Override
                public void onTagsSelected(String id, String name) {
                    tagTypeText.setText(name);
                }
            });
            // The category dialog stores the id, which publish requires and the final post sends,
            // and shows the name.
            videoTypeDialog.setListener(new VideoCategoryDialog.TagSelectListener() {
                @Override
                public void onTagsSelected(String id, String name) {
                    videoTypeId = id;
                    videoTypeText.setText(name);
                }
            });
            // Created before init below. The callback refers to uploadClient and handler, and both
            // are assigned before any upload starts.
            uploadClient = new VODUploadClientImpl(getApplicationContext());
            //更新视频上传填充UI界面
            handler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    Log.i("life", "刷新上传进度或者上传状态");
                    // what 1 comes from dismissProcessDialog.
                    if (msg.what == 1) {
                        ProcessDialogUtil.dismiss();
                    } else if (msg.what == 2) {
                        String org_alias = TuitaSdk.orgAlias;
                        // Builds the final post from the fields gathered so far, with the products
                        // as a JSON array of the current goodsList. Its response returns to
                        // onHttpResponse under id 100007.
                        String goodsJson = new Gson().toJson(goodsList);
                        ShortVideoPostRequest req = new ShortVideoPostRequest(100007, DougouPublishActivity.this);
                        req.setVideoPostParams(coverUrl, videoId, title, UserManager.getInstance().getUserName(),
                                UserManager.getInstance().getToken(), UserManager.getInstance().getUserId(),
                                videoTypeId, org_alias, goodsJson, tagTypeText.getText().toString(), recommendInfo, durationSeconds);
                        RequestManager.getInstance().addRequest(req);
                    } else if (msg.what == 3) {
                        // what 3 expects its payload to be a numeric String.
                        String prog = (String) msg.obj;
                        Log.i("life", prog + "=========prog");
                        Log.i("life", Integer.valueOf(prog) + "=========Integer.valueOf(prog)");
                    }
                }
            };
            uploadClient.init(new VODUploadCallback() {
                @Override
                public final void onUploadSucceed(UploadFileInfo info) {
                    // Set before posting, so pressing publish again after a failed final post
                    // skips the upload.
                    uploadFinished = true;
                    handler.sendEmptyMessage(2);
                    Log.i("life", "onUploadSucceed" + info.getStatus().toString());
                }

                @Override
                public final void onUploadFailed(UploadFileInfo info, String code, String message) {
                    handler.sendEmptyMessage(0);
                    Log.i("life", "onUploadFailed" + info.getStatus().toString());
                    // A failed upload clears the keyboard and the dialog through
                    // dismissProcessDialog, then shows a failure toast.
                    dismissProcessDialog();
                    Toast.makeText(DougouPublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                // 上传进度回调
                @Override
                public final void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                    // Percent uploaded, e.g. 2,500,000 of 10,000,000 bytes gives 25.
                    Message msg = handler.obtainMessage(3, uploadedSize * 100 / totalSize);
                    Log.i("life", "onUploadProgress" + info.getStatus().toString());
                    Log.i("life", "onUploadProgress" + uploadedSize * 100 / totalSize);

                }

                @Override
                public final void onUploadTokenExpired() {
                    Log.i("life", "onExpired ------------- ");
                }

                @Override
                public final void onUploadRetry(String code, String message) {
                    Log.i("life", "onUploadRetry ------------- ");
                }

                @Override
                public final void onUploadRetryResume() {
                }

                @Override
                public final void onUploadStarted(UploadFileInfo uploadFileInfo) {
                    // The client asks for credentials as each file starts. They come from the
                    // 100006 response, which arrives before start() is called, so they are already
                    // set here.
                    uploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
                }
            });
            //取视频第一帧作为首图
            thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
            // The source spans the whole video, from 0 to Integer.MAX_VALUE.
            thumbnailFetcher.addVideoSource(videoPath, 0, Integer.MAX_VALUE, 0);
            thumbnailFetcher.setParameters(
                    videoWidth,
                    videoHeight,
                    AliyunIThumbnailFetcher.CropMode.Mediate,
                    VideoDisplayMode.SCALE,
                    8);
            // Only time 0 is requested, so the callback receives the first frame. It writes the
            // JPEG to thumbnailPath and then shows it, and that file is what publish uploads
            // unless the cover editor replaces the path.
            thumbnailFetcher.requestThumbnailImage(new long[]{0},
                    new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                        @Override
                        public final void onThumbnailReady(Bitmap frame, long time) {
                            // frame为指定时间点的缩略图
                            saveBitmap(frame);
                            loadCover(thumbnailPath);
                        }

                        @Override
                        public final void onError(int errorCode) {
                            // 指定时间点没有对应的缩略图时回调
                        }
                    });
            // Requests the user's organizations under id 100005. The response is parsed in
            // onHttpResponse.
            UserOrgsRequest req = new UserOrgsRequest(100005, this);
            req.putCurrentUserId();
            RequestManager.getInstance().addRequest(req);
            applyTitleBarTheme(R.id.rl_login_titlebar);
            applyTitleTextTheme(R.id.activity_bar_title);
        }
    }

    /**
     * Back closes the category dialog when it is showing. Otherwise back is handled normally.
     */
    public void onBackPressClick(View v) {
        if (videoTypeDialog != null && videoTypeDialog.isVisible())
            videoTypeDialog.dismiss();
        else
            super.onBackPressClick(null);
    }


    /**
     * Disk and memory caching are off, so reloading a path whose file was overwritten shows the
     * new image. An empty path does nothing.
     */
    private void loadCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).asBitmap().load(new File(path)).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .placeholder(R.drawable.default_gray)).into(coverImage);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the publish button and from each setting row wired in onCreate.
        switch (v.getId()) {
            case R.id.btn_publish:
                //发布按钮
                title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(context, "请填写短视频标题", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(videoTypeId)) {
                    Toast.makeText(context, "请选择短视频分类", Toast.LENGTH_SHORT).show();
                } else {
                    showProcessDialog();
                    // The first press uploads the cover file, as a one-item list, on the
                    // background task. After a successful video upload, the same press only
                    // reposts the final request through what 2.
                    if (!uploadFinished) {
                        ArrayList<String> waitImage = new ArrayList<>();
                        waitImage.add(thumbnailPath);
                        // Wrapped in an array because doInBackground reads params[0] as the path
                        // list.
                        new ImageUploadTask().execute(new List[]{waitImage});
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
                break;
            case R.id.ll_cover_content:
                //选择短视频封面
                Intent intent = new Intent(this, CoverEditActivity.class);
                // The result comes back with request code 0, whose thumbnail extra replaces
                // thumbnailPath.
                intent.putExtra("vidseo_path", videoPath);
                intent.putExtra("video_width", videoWidth);
                intent.putExtra("video_height", videoHeight);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_selected_tag_type:
                tagTypeDialog.show(getFragmentManager(), "videoTagDialog");
                break;
            case R.id.rl_selected_v_type:
                //点击 选择短视频类别
                videoTypeDialog.show(getFragmentManager(), "bottom");
                break;
            case R.id.rl_selected_product:

                // The picker result returns with request code 20 and replaces goodsList.
                Intent productIntent = new Intent(this, DougouSelectProductActivity.class);
                startActivityForResult(productIntent, 20);
                break;
            case R.id.rl_selected_social:
                // Carries the current recommendInfo as a query parameter. The page's result
                // returns with request code 3.
                String s1 = UrlConfig.getCloudingHost() + "Interface/videoRecommendSet?recommInfo=" + recommendInfo;
                Intent intent2 = new Intent(this, WebSrcViewActivity.class);
                intent2.putExtra("source_url", s1);
                intent2.putExtra("page_type", "interactWeb");
                intent2.putExtra("no_share", "1");
                intent2.putExtra("web_title", "推荐受众设置");
                startActivityForResult(intent2, 3);
                // Slide-in transition for the web page.
                overridePendingTransition(com.tuita.sdk.R.anim.left_in, com.tuita.sdk.R.anim.left_out);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Camera capture (22) is handled before the null-data check because a capture with
            // EXTRA_OUTPUT can return no data. The photo is read from photoPath instead, once it
            // was taken.
            if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
                // Rotation of the captured photo. A nonzero value is pre-rotated into the matrix.
                int nDegree = ImageUtils.readPictureDegree(photoPath);
                Matrix m = new Matrix();
                if (nDegree != 0) {
                    m.preRotate(nDegree);
                }
                LogUtils.log("Huang", "imageFileUri != null--picPath=" + photoPath);
                if (Build.VERSION.SDK_INT < 24) {
                    File temp = new File(photoPath);
                    startPhotoZoom(Uri.fromFile(temp));
                } else {
                    Uri photoUri = FileUriUtils.getUriForFile(DougouPublishActivity.this, photoPath);
                    startPhotoZoom(photoUri);
                }
            }
            // Every other result needs returned data, so a result with no intent is ignored.
            if (data != null) {
                if (requestCode == 10) {
                    // Request 10 only changes what is shown. thumbnailPath is untouched, so the
                    // file uploaded on publish is the same.
                    String cover_uri = data.getStringExtra("cover_uri");
                    loadCover(cover_uri);
                } else if (requestCode == 3) {
                    // The audience page returns its setting under the cover_uri key.
                    recommendInfo = data.getStringExtra("cover_uri");
                } else if (requestCode == 20) {
                    //选择商品界面的回调
                    ArrayList<DougouSelfGoodsInfo.GoodListBean> goodListBeans = (ArrayList<DougouSelfGoodsInfo.GoodListBean>) data.getSerializableExtra("select_goods");
                    // The picked list replaces the current products entirely, then the recycler
                    // redraws.
                    goodsList.clear();
                    goodsList.addAll(goodListBeans);
                    productAdapter.notifyDataSetChanged();

                } else if (requestCode == 30) {
                    //选择社区的回调
                    SocialInfo socialInfo = (SocialInfo) data.getSerializableExtra("select_social_item");
                    // Shows the organization of the chosen community.
                    socialText.setText(socialInfo.getOrganization());
                } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                    //截取视频封面的回调
                    thumbnailPath = data.getStringExtra("thumbnail");
                    // Only a RESULT_OK from the cover editor counts. The new path is both shown
                    // and uploaded on the next publish.
                    loadCover(thumbnailPath);
                } else if (requestCode == 21) {
                    if (data != null) {
                        // The picked gallery image goes straight to cropping.
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                } else if (requestCode == 23) {
                    if (data == null) {
                        return;
                    }
                    // A timestamped name in the cache directory, so each crop writes a new file.
                    File file = new File(getCacheDir(), "yuntong_" + System.currentTimeMillis());
                    Bitmap bitmap = null;
                    try {
                        // Any read or decode failure leaves bitmap null, which shows the
                        // upload-failed message and stops.
                        InputStream in = getContentResolver().openInputStream(cropUri);
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                    }
                    if (bitmap == null) {
                        DialogUtil.makeText(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
                        DialogUtil.show();
                        return;
                    }
                    // An image under 100 pixels on either side is stretched to at least 100
                    // without filtering. For example, 80 by 300 becomes 100 by 300, while 120 by
                    // 300 is kept as is.
                    int w = bitmap.getWidth() >= 100 ? bitmap.getWidth() : 100;
                    int h = bitmap.getHeight() >= 100 ? bitmap.getHeight() : 100;
                    if (bitmap.getWidth() < 100 || bitmap.getHeight() < 100) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // Written as JPEG at quality 80. A write error is only printed, and the
                        // existence check below catches it.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A missing file means the write failed, which shows the upload-failed
                    // message.
                    boolean exists = file.exists();
                    LogUtils.log("FAN", "setPicToView URL: " + file.getAbsolutePath());
                    if (!exists) {
                        DialogUtil.makeText(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
                        DialogUtil.show();
                        return;
                    }
                    // The user id is needed for the upload, and without a user a token error is
                    // shown.
                    User user = UserManager.getInstance().getUser();
                    if (user == null) {
                        DialogUtil.makeText(this, R.string.token_error, Toast.LENGTH_SHORT);
                        DialogUtil.show();
                        return;
                    }
                    // The upload runs only when the network is available. Otherwise a network
                    // error is shown.
                    if (RequestManager.isNetworkAvailable(this)) {
                        AliyunOssConfig.uploadUserPhoto(this, user.userId(), file);
                    } else {
                        DialogUtil.makeText(this, R.string.neterror, Toast.LENGTH_SHORT);
                        DialogUtil.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片的ImageUploader
     */
    static final class ImageUploader {
        /**
         * Uploads the file under a generated object key and returns the URL from getUrl. It
         * returns null when the upload result is empty or anything throws.
         */
        public static String uploadImage(File file) {
            String result = null;
            try {
                String saveName = AliyunOssConfig.createObjectKey(
                        MainApplication.getInstance());
                result = OssUploader.upload(file, AliyunOssConfig.BUCKET_NAME,
                        saveName, AliyunOssConfig.ENDPOINT);
                if (StringUtil2.isEmpty(result)) {
                    return null;
                }
                result = OssUploader.getUrl(AliyunOssConfig.BUCKET_NAME,
                        saveName, AliyunOssConfig.ENDPOINT);
            } catch (Exception e) {
                result = null;
            }
            return result;
        }
    }

    /**
     * Runs the cover upload off the UI thread. onPreExecute prepares the result list,
     * doInBackground uploads each path, and onPostExecute continues the publish chain or reports
     * failure.
     */
    final class ImageUploadTask extends ZSAsyncTask {
        ImageUploader imageUploader;
        private List<String> imagePaths = null;
        private ArrayList<String> uploadedUrls = null;

        @Override
        protected final Object doInBackground(Object[] params) {
            // params[0] is the path list built in onClick.
            imagePaths = (List<String>) params[0];
            if (imagePaths != null) {
                Log.i("life", "upload image...");
                for (int i = 0; i < imagePaths.size(); ++i) {
                    File file = new File(imagePaths.get(i));
                    // An unreadable file is skipped and adds nothing to uploadedUrls.
                    if (file.canRead()) {
                        String result = null;
                        // A path containing "http:" is not uploaded. Its result stays null and
                        // stops the loop.
                        if (!file.getAbsolutePath().toLowerCase().contains("http:")) {
                            result = ImageUploader.uploadImage(file);
                        }
                        // The first failure stops the loop, and allUploaded then judges what was
                        // collected.
                        if (StringUtil2.isEmpty(result)) {
                            break;
                        }
                        // Inserts at index i. Each publish passes one path, so this is index 0.
                        uploadedUrls.add(i, result);
                    }
                }
                // Only a true result moves the chain on. Since allUploaded is false for an empty
                // list, onImagesUploaded always gets at least one URL.
                return allUploaded();
            }
            return false;
        }

        @Override
        protected final void onPostExecute(Object aBoolean) {
            // On success the URLs go to onImagesUploaded. Otherwise the dialog is dismissed and a
            // retry message is shown.
            Boolean success = (Boolean) aBoolean;
            if (success) {
                onImagesUploaded(uploadedUrls);
            } else {
                dismissProcessDialog();
                DialogUtil.showMessage(DougouPublishActivity.this,
                        "图片上传失败，请重试！");
            }
            super.onPostExecute(success);
        }


        @Override
        protected final void onPreExecute() {
            imageUploader = new ImageUploader();
            // A fresh list for each run, created before doInBackground starts.
            uploadedUrls = new ArrayList<>();
            super.onPreExecute();
        }

        public ImageUploadTask() {
        }

        /**
         * True only if every collected URL contains "http:". An empty list, where nothing was
         * uploaded, and a null list give false.
         */
        private boolean allUploaded() {
            if (uploadedUrls != null) {
                boolean allUploaded = !uploadedUrls.isEmpty();
                for (String url : uploadedUrls) {
                    // Case-insensitive, so "HTTP:" also counts.
                    if (!url.toLowerCase().contains("http:")) {
                        allUploaded = false;
                        break;
                    }
                }
                return allUploaded;
            }
            return false;
        }
    }

    /**
     * Copies the uploaded URLs in order into photoUrls. Both branches add the URL, so every entry
     * is kept.
     */
    private void onImagesUploaded(ArrayList result) {
        ArrayList<String> photoUrls = new ArrayList();
        if (result != null && result.size() > 0) {
            Iterator iterator = result.iterator();

            while (iterator.hasNext()) {
                String tmp = (String) iterator.next();
                if (tmp.contains("upaiyun.com")) {
                    photoUrls.add(tmp);
                } else {
                    photoUrls.add(tmp);
                }
            }
        }
        // The first URL is the cover. It goes into the auth request and is kept for the final
        // post.
        // Request id 100006 routes the response to the branch that starts the video upload.
        VideoUploadAuthRequest req = new VideoUploadAuthRequest(100006, this);
        // photoUrls.get(0) needs a non-empty list, which the success path of ImageUploadTask
        // guarantees.
        req.setParams(uploadTitle, fileName, fileSize, uploadTitle, photoUrls.get(0));
        RequestManager.getInstance().addRequest(req);
        this.coverUrl = photoUrls.get(0);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
        dismissProcessDialog();
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        super.onHttpResponse(request);
        // Routes each response by the id its request was created with: 100005 for organizations,
        // 100006 for upload credentials, 100007 for the final post.
        switch (request.getRequestId()) {
            case 100005:
                HttpResponse res1 = (HttpResponse) request.getResponse();
                // The body is a JSON array parsed into SocialInfo objects.
                List<SocialInfo> data = new Gson().fromJson(res1.getBody(), new TypeToken<List<SocialInfo>>() {
                }.getType());
                break;
            //获取上传地址和凭证
            case 100006:
                HttpResponse res = (HttpResponse) request.getResponse();
                // The body must hold string fields UploadAddress, UploadAuth and VideoId. For a
                // missing key Gson's get returns null and getAsString throws.
                uploadAddress = res.getBodyJsonObject().get("UploadAddress").getAsString();
                uploadAuth = res.getBodyJsonObject().get("UploadAuth").getAsString();
                videoId = res.getBodyJsonObject().get("VideoId").getAsString();
                VodInfo vodInfo = new VodInfo();
                if (StringUtil2.isNotEmpty(uploadTitle)) {
                    // The normalized title goes into both title and description with each "+"
                    // replaced by "%2B", so "a+b" becomes "a%2Bb". With an empty uploadTitle
                    // neither is set.
                    String s = StringUtil2.normalize(uploadTitle);
                    vodInfo.setTitle(s.replace("+", "%2B"));
                    vodInfo.setDesc(s.replace("+", "%2B"));
                }
                // Category 1, processing on, watermark off and priority 7 are fixed, and the cover
                // is the URL uploaded earlier.
                vodInfo.setCateId(1);
                vodInfo.setIsProcess(true);
                vodInfo.setCoverUrl(coverUrl);
                List<String> tagList = new ArrayList<>();
                tagList.add("标签lou");
                vodInfo.setTags(tagList);
                vodInfo.setIsShowWaterMark(false);
                vodInfo.setPriority(7);
                // Queues the video with this metadata and starts it. onUploadStarted then attaches
                // the credentials stored just above.
                uploadClient.addFile(videoPath, vodInfo);
                uploadClient.start();
                break;
            case 100007:
                dismissProcessDialog();
                // When ISHOME is set, returns to the main activity and clears the activities above
                // it. Otherwise it broadcasts the close action. Either way it shows a success
                // message and finishes.
                if (MainAppCompatActivity.ISHOME) {
                    startActivity(new Intent(this, MainAppCompatActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    Intent mIntent = new Intent("com.dougou.acitivity.cloase");
                    sendBroadcast(mIntent);
                }
                DialogUtil.showMessage(DougouPublishActivity.this, "短视频发布成功");
                finish();
                break;
        }
    }

    /**
     * Hides the keyboard of the focused view, then posts what 1 so the handler dismisses the
     * dialog on the main thread. That makes it usable from upload callbacks.
     */
    public void dismissProcessDialog() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Relies on handler, which onCreate creates only when a video path was given.
        handler.sendEmptyMessage(1);
    }

    public void showProcessDialog() {
        ProcessDialogUtil.show(this);
    }

    /**
     * Deletes any old file at thumbnailPath, then writes the frame as JPEG at quality 90. Errors
     * are only printed, which can leave no file at that path.
     */
    public void saveBitmap(Bitmap bm) {
        Log.e("priritor3.5", "保存图片");
        File f = new File(thumbnailPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.i("priritor3.5", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the camera output file and the crop destination in shared external storage, then offers
     * camera or gallery. Camera needs camera and write permission and returns with request 22.
     * Gallery needs read permission and returns with request 21. If permissionCheck2 returns
     * false, nothing is started.
     */
    public void ShowPickDialog() {
        photoPath = Environment.getExternalStorageDirectory() + File.separator
                + "photo.jpeg";
        cropUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "cropImage.jpeg"));

        String strDialogTitle = getString(R.string.pick_dialog_title);
        ActionSheetDialog.show(this,
                strDialogTitle,
                getResources().getStringArray(R.array.picks_item),
                null, new ActionSheetDialog.OnPickItemListener() {
                    @Override
                    public final void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                if (permissionCheck2(new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 51)) {
                                    try {
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (Build.VERSION.SDK_INT < 24) {
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(photoPath)));
                                            startActivityForResult(
                                                    intent, 22);
                                        } else {
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    FileUriUtils.getUriForFile(DougouPublishActivity.this, photoPath));
                                            startActivityForResult(
                                                    intent, 22);
                                        }
                                    } catch (Exception e) {
                                        DialogUtil.makeText(DougouPublishActivity.this,
                                                getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
                                        DialogUtil.show();
                                    }
                                }
                                break;
                            case 1:
                                // Picks from the external image store with any image type.
                                if (permissionCheck2(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 52)) {
                                    Intent intent1 = new Intent(Intent.ACTION_PICK);
                                    intent1.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent1, 21);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Asks the system crop action for a square 300 by 300 JPEG written to cropUri, with the result
     * under request 23. If launching fails, a crop error message is shown instead.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            LogUtils.log("FAN", "startPhotoZoom URL: " + uri);
            Intent intent = new Intent("com.android.camera.action.CROP");
            // Lets the crop app read a content URI passed from API 24 on.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspect 1:1 with a 300 by 300 output gives a square thumbnail.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 23);
        } catch (Exception e) {
            DialogUtil.makeText(this, "图片裁剪异常", Toast.LENGTH_SHORT);
            DialogUtil.show();
        }
    }

    /**
     * Writes an uploaded thumbnail URL into the product row chosen by currentPosition and resets
     * it to -1. With no row chosen nothing changes. An empty URL shows a failure message and
     * leaves currentPosition as it was.
     */
    public void uploadSuccess(String url) {
        LogUtils.log("FAN", "onFinish URL: " + url);
        if (!TextUtils.isEmpty(url)) {
            if (currentPosition != -1) {
                goodsList.get(currentPosition).setThumb(url);
                productAdapter.notifyDataSetChanged();
                currentPosition = -1;
            }
        } else {
            DialogUtil.makeText(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
            DialogUtil.show();
        }
    }

    /**
     * Displays goodsList. Each row shows the product thumbnail and title and offers delete and
     * cover change.
     */
    final class ProductAdapter extends RecyclerView.Adapter {
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Glide loads the thumbnail centre-cropped, with a gray placeholder while loading or
            // when the thumbnail is empty.
            DougouSelfGoodsInfo.GoodListBean bean = goodsList.get(position);
            Glide.with(
                    (Activity) context).asBitmap().load(bean.getThumb()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray)).into(viewHolder.photoView);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. notifyDataSetChanged rebinds every
                    // row, so the listeners pick up fresh positions after a removal.
                    goodsList.remove(position);
                    notifyDataSetChanged();
                }
            });
            viewHolder.itemCoverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remembers the row, then a popup offers to change or delete the cover. Change
                    // runs the camera or gallery pick, crop and upload path that ends in
                    // uploadSuccess.
                    currentPosition = position;
                    new ShowTypePopupWindow(DougouPublishActivity.this, "封面：",
                            "更改封面", "删除封面").builder().
                            SetNameClick(new ShowTypePopupWindow.SetNameClick() {
                                @Override
                                public void setViewClicks(String s) {
                                    // Any choice other than the change label clears the thumbnail
                                    // to an empty string.
                                    if (s.equals("更改封面")) {
                                        ShowPickDialog();
                                    } else {
                                        goodsList.get(position).setThumb("");
                                        notifyDataSetChanged();
                                    }
                                }
                            }).show();
                }
            });
            viewHolder.nameView.setText(bean.getTitle());
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, so the RecyclerView can add the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_dougou_show_select_pro, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return goodsList.size();
        }

        final class ProductViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView photoView;
            private TextView deleteView;
            private LinearLayout itemCoverLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                photoView = itemView.findViewById(R.id.iv_product_photo);
                deleteView = itemView.findViewById(R.id.tv_delete_product);
                itemCoverLayout = itemView.findViewById(R.id.ll_cover_content);
            }
        }
    }
}
