/*
 * Shows a face-to-face payment QR code for a community and offers settings, history, saving to the
 * gallery and a spoken-notice switch. onCreate reads the community name, icon URL and org id from
 * the Intent, then downloads the icon into the cache directory. On success the icon becomes the
 * logo inside the 500-pixel code; on failure the code is drawn without one. payCodeContent builds
 * the text for both the on-screen and the saved code, so both encode the same content. A
 * TextToSpeech engine is created in onCreate, configured in onInit and released in onDestroy,
 * while settings and history open web pages for logged-in users and the login flow otherwise.
 */
package com.priritor.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.priritor.platform.utils.LoginHelper;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.util.ImageSaver;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.service.MediaScanner;
import com.veldania.priritor.utils.AppSettings;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.WebLauncher;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import presenters.ErweimaPresenter;

import requests.VipInfoRequest;

import qrcode.QrCodeUtil;

import com.veldania.priritor.utils.LoginStatus;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

import com.tuita.sdk.TuitaSdk;

/**
 * IM二维码面对面收款页面
 *
 */
public class ErweimaReceiveActivity extends BaseActivity implements TextToSpeech.OnInitListener, View.OnClickListener {
    private TextView titleView;
    private LinearLayout codeLayout;
    private ErweimaPresenter presenter = new ErweimaPresenter(this);
    /**
     * On/off state of the spoken notice, read from TTSSTATE with true as the default and written
     * back whenever the dialog switch is tapped.
     */
    boolean ttsEnabled;
    String communityName;
    String communityIcon;
    String orgsId;
    /**
     * Null until the icon download has been decoded; saving uses whatever value it holds at that
     * moment, so a save made before then has no logo.
     */
    Bitmap logoBitmap;
    protected AppSettings settings = AppSettings.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima_receive);
        Intent intent = getIntent();
        communityName = intent.getStringExtra("name");
        communityIcon = intent.getStringExtra("image");
        orgsId = intent.getStringExtra("orgs_id");
        titleView = (TextView)findViewById(R.id.activity_bar_title);
        titleView.setText("");
        TextView tv_receiveset = (TextView) findViewById(R.id.tv_receiveset);
        tv_receiveset.setOnClickListener(this);
        ImageView tts_switch =  (ImageView) findViewById(R.id.tts_switch);
        tts_switch.setOnClickListener(this);
        codeLayout = (LinearLayout)findViewById(R.id.ll_persional_code);
        TextView tv_savetogallery = (TextView) findViewById(R.id.tv_savetogallery);
        tv_savetogallery.setOnClickListener(this);
        RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_commmunity_history);
        historyLayout.setOnClickListener(this);
        ThemeUtils.setTitleBarStyle(findViewById(com.tuita.sdk.R.id.title));
        ThemeUtils.applyTitleTextStyle(titleView);

        //获取二维码logo信息
        RequestManager.getInstance().downloadFile(new Random().nextInt(), this.getCacheDir().getAbsolutePath(), communityIcon, null, new HttpResponseListener() {
            @Override
            public void onHttpStart(HttpRequest httpRequest) {

            }

            @Override
            public void onHttpResponse(HttpRequest httpRequest) {
                File file = new File(httpRequest.getResponse().toString());
                // If the file cannot be decoded, BitmapFactory returns null and the code is drawn
                // without a logo, as in the error branch.
                logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                //个人二维码页面
                ImageView personalCodePic = (ImageView) findViewById(R.id.iv_two_dimen_code_pic);
                String content = payCodeContent();
                personalCodePic.setImageBitmap(QrCodeUtil.encode(content, 500, logoBitmap));
            }

            @Override
            public void onHttpError(HttpRequest httpRequest) {
                // no logo to be had: the code without one
                ImageView personalCodePic = (ImageView) findViewById(R.id.iv_two_dimen_code_pic);
                personalCodePic.setImageBitmap(QrCodeUtil.encode(payCodeContent(), 500, null));
            }
        });
        ttsEnabled = AppSettings.getBoolean("TTSSTATE", true);
        // The engine reports readiness through onInit on this activity.
        if(tts == null)
            tts = new TextToSpeech(this, this);
    }
	TextToSpeech tts;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receiveset:
                if (LoginStatus.isLoggedIn()) {
                    // Builds the settings page address from the SDK's organisation alias plus the
                    // current user's name and id as query parameters.
                    WebLauncher.open(this, "",
                            UrlConfig.receiveSet + "?org_alias=" + TuitaSdk.getOrgAlias(MainApplication.getInstance()) + "&username="
                                    + UserManager.getInstance().getUser().userName() + "&userid="
                                    + UserManager.getInstance().getUser().userId(), "interactWeb",
                            1);
                } else {
                    LoginHelper.toLogin(ErweimaReceiveActivity.this, true);
                }
                break;
            case R.id.tts_switch:
                 // Bottom sheet that lets the user switch the spoken notice on or off.
                 final Dialog dialog = new Dialog(this,R.style.BottomDialog);
                // 填充对话框的布局
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_menu_content_normal, null);
                // 将布局设置给Dialog
                dialog.setContentView(inflate);
                // 获取当前Activity所在的窗体
                Window dialogWindow = dialog.getWindow();
                //设置Dialog的布局宽度
                ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                // The content is stretched to the full screen width and the window is pinned to
                // the bottom.
                DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
                layoutParams.width = d.widthPixels; // 宽度为屏幕宽度
                inflate.setLayoutParams(layoutParams);
                dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                inflate.findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                // The label shows the current setting when the sheet opens.
                final TextView view = (TextView) inflate.findViewById(R.id.tv_switch_tts);
                if(ttsEnabled){
                	view.setText("");
                }else{
                	view.setText("\u5f00\u542f\u6536\u6b3e\u5230\u8d26\u8bed\u97f3\u63d0\u9192");
                }
                view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Flips the flag, saves it under TTSSTATE and relabels the same view, so
						// the open sheet shows the new state at once.
						if(ttsEnabled){
			                ttsEnabled = false;
			                AppSettings.putBoolean("TTSSTATE", false);
			                view.setText("\u5f00\u542f\u6536\u6b3e\u5230\u8d26\u8bed\u97f3\u63d0\u9192");
			            }else{
			            	ttsEnabled = true;
			                AppSettings.putBoolean("TTSSTATE", true);
			                view.setText("");
			            }
					}
				});
                // setOnClickListener replaces the listener set earlier on tv_quit, so tapping it
                // dismisses the dialog.
                inflate.findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.tv_savetogallery: {
                View codeBmpView;
                try {
                    // A separate view, never attached to a window, is rendered to a bitmap that
                    // holds the code and the community name.
                    codeBmpView = LayoutInflater.from(this).inflate(R.layout.erweima_receive_img, null);
                    ImageView imageView = (ImageView) codeBmpView.findViewById(R.id.iv_two_dimen_code_pic);
                    String content = payCodeContent();
                    Bitmap bitmap = QrCodeUtil.encode(content, 500, logoBitmap);
                    imageView.setImageBitmap(bitmap);
                    TextView names = (TextView) codeBmpView.findViewById(R.id.tv_community_name);
                    names.setText(communityName);
                    // With UNSPECIFIED specs the view takes its preferred size, and layout then
                    // places it at that size so the drawing cache has dimensions.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    //重新测量
                    codeBmpView.measure(w, h);
                    //重新定位卷标
                    codeBmpView.layout(0, 0, codeBmpView.getMeasuredWidth(), codeBmpView.getMeasuredHeight());
                    codeBmpView.buildDrawingCache();
                    // If the cache is null, a toast is shown and nothing is saved.
                    Bitmap bitmapResult = codeBmpView.getDrawingCache();
                    codeBmpView.setDrawingCacheEnabled(false);
                    if (bitmapResult != null) {
                        MediaScanner mMediaScanner = new MediaScanner(this);
                        // The bitmap is written under a millisecond-timestamp PNG name, and the
                        // returned path goes to the media scanner so the gallery can list it; this
                        // happens before destroyDrawingCache releases the cache.
                        mMediaScanner.scan(new String[]{ImageSaver.saveBitmap(bitmapResult, System.currentTimeMillis() + ".png")});
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                    codeBmpView.destroyDrawingCache();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.rl_commmunity_history: //查看历史记录
                if (LoginStatus.isLoggedIn()) {
                    // Uses the same query parameters as the settings page, sent to the history
                    // address.
                    WebLauncher.open(this, "",
                            UrlConfig.receiveHistory + "?org_alias=" + TuitaSdk.getOrgAlias(MainApplication.getInstance()) + "&username="
                                    + UserManager.getInstance().getUser().userName() + "&userid=" + UserManager.getInstance().getUser().userId(),"interactWeb",1);
                } else {
                    LoginHelper.toLogin(ErweimaReceiveActivity.this, true);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // stop interrupts any speech and shutdown releases the engine; the field is then nulled so
        // nothing calls the released engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Uses the Chinese locale with raised pitch and rate; a toast is shown when the
            // language data is missing or not supported.
            int result = tts.setLanguage(Locale.CHINA);
            tts.setPitch(1.4f);
            tts.setSpeechRate(1.2f);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }
	/**
	 * Sends a VipInfoRequest with id 50001, built with this activity, carrying the given alias and
	 * the current user's token.
	 */
	public void getVIPInfo(String org_alias) {
        VipInfoRequest req = new VipInfoRequest(50001, this);
        req.setParams(org_alias, UserManager.getInstance().getToken());
        RequestManager.getInstance().addRequest(req);
    }

    /** What the payment code holds: the community, its icon and name (URL-encoded) and the user. */
    private String payCodeContent() {
        // org_alias here is the orgs_id extra, not the SDK alias used for the web pages, and the
        // user id is read again on each call.
        return "http://qrcode.example/?ctype=qrcode_pay&org_alias=" + orgsId + "&icon=" + Uri.encode(communityIcon) + "&name=" + Uri.encode(communityName) + "&userid=" + UserManager.getInstance().getUser().userId();
    }
}
