/*
 * Shows one comment with its header, voice clip and images, pages in its replies from the server,
 * and lets the user post a new reply, optionally anonymously, with emoji input. onCreate wires the
 * views, reads the comment and options from the launching Intent, and queues the first page
 * request, id 40013. onHttpResponse routes each reply back by request id: 40013 appends a page,
 * 40015 confirms a posted reply and 40014 confirms a deletion. The replies list, page, hasMore and
 * the scroll indices are shared between the scroll listener and the response handlers, so a later
 * page is only requested after the earlier one has answered. On exit, finishWithResult hands the
 * first three replies back to the caller.
 */
package com.priritor.special.activity;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.GalleryCommentActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.model.CommentsForCircleAndNews;
import com.veldania.priritor.circle.model.Reply;
import com.veldania.priritor.circle.view.CircleGridview;
import com.veldania.priritor.dialog.LoadingDialog;
import com.veldania.priritor.im.module.ExpressionBean;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AnonymousUtil;
import com.veldania.priritor.utils.DisplayUtils;
import com.veldania.priritor.utils.KeyboardHelper;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.SearchIntentUtil;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.VoicePlayer;
import com.veldania.priritor.view.ExpressionView.ExpressionListener;

import emoji.Emoji;
import emoji.EmojiManager;

import expression.ExpressionAdapter;
import expression.ExpressionPagerAdapter;

import http.HttpRequest;
import http.RequestManager;

import com.veldania.priritor.utils.LoginStatus;

import requests.BlogCommentsRequest;
import requests.ReplyRequest;

import stats.StatsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DougouCommentReplyActivity extends BaseActivity implements
		OnClickListener, JavascriptInterface.ImagesCallback {
	/**
	 * Pages shown by the emoji ViewPager: a blank view at each end with one emoji grid per group
	 * between them.
	 */
	private ArrayList<View> pageViews;
	ViewPager expressionPager;
	private List<List<Emoji>> expressionGroups;
	private List<ExpressionAdapter> expressionAdapters;
	private ExpressionAdapter expressionAdapter;
	private EditText replyEditText;
	private LinearLayout attachLayout, addPicLayout, takePhotoLayout;
	private ImageView emojiButton, keyboardButton;
	/**
	 * Backing list for ReplyListAdapter; it holds server pages in order, and replies posted here
	 * are put at index 0.
	 */
	List<Reply> replies = new ArrayList<Reply>();

	// 输入时的一对按钮
	private Button addButton;
	/**
	 * Its background and text colour switch between two looks depending on whether the input box
	 * holds any text.
	 */
	Button sendButton;

	// 是否有更多回复
	boolean hasMore;

	// 表情页码布局
	private LinearLayout pageNumLayout;
	/**
	 * Reply input bar at the bottom; hidden when the Intent marks the user as banned (isBantank ==
	 * 1).
	 */
	private LinearLayout bottomLayout;

	private TextView imageCount;

	// 发送者图像
	ImageView senderPhoto;

	private TextView senderName;
	private TextView sendDate;
	private TextView commentContent;

	/**
	 * Comment being replied to, read from the "post" Intent extra; its comment_id keys every page
	 * and reply request.
	 */
	CommentsForCircleAndNews post;

	/* 评论选择图片的gridview */
	private CircleGridview imageGrid;

	// 滚动表情
	ArrayList<ImageView> pageDots;
	/**
	 * Emoji panel; opening the keyboard, focusing the input or tapping the list hides it again.
	 */
	LinearLayout faceLayout;
	private VoicePlayer mediaPlayer;
	private RelativeLayout voiceLayout;
	private TextView voiceLengthText;
	private ImageView voiceAnimator;
	private TextView comeFromText;
	private TextView hostTipText;

	private boolean isAdmin;
	private TextView subHostTipText;

	/**
	 * Adapter reading straight from replies, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	ReplyListAdapter adapter;

	CheckBox anonymousCheckBox;

	private LoadingDialog sendingDialog;

	/**
	 * True when the user manager's anonymous flag equals "1"; when false, tapping the anonymous
	 * toggle only shows a message.
	 */
	private boolean anonymousAllowed;

	/**
	 * Current anonymous choice for this interest; it is sent with each reply and saved by
	 * AnonymousUtil when toggled.
	 */
	boolean anonymous;

	/**
	 * Per-interest image shown on the anonymous toggle while anonymous mode is off.
	 */
	Bitmap anonymousBitmap;

	private String userToken;

	/**
	 * Reply removed from the list when a 40014 delete response arrives.
	 */
	private Reply deletingReply;

	private ImageView blogPhoto;

	private TextView blogName;

	private TextView blogContent;

	private TextView blogTime;

	private VoicePlayer voicePlayer;

	/**
	 * Filled by setImages from a space-separated string of image addresses.
	 */
	public List<String> imageUrls;

	private String videoId;

	private String nickName;

	private long interestId;

	private String imageUrl;

	private long blogUserId;

	private int dataType;

	private int role;

	private int banStatus;

	/**
	 * srpId and keyword are passed to both the page request and the reply request; keyword also
	 * goes into the push-launched search.
	 */
	String srpId;

	String keyword;

	/**
	 * Read from the "operType" extra with -1 as the default when absent.
	 */
	int operType;

	private String url;

	/**
	 * Intent extra keys for the parent item's blog id, name, time and title, and for the
	 * launched-from-push flag.
	 */
	public static final String REPLY_MAIN_BLOG_ID = "";
	public static final String REPLY_MAIN_NAME = "";
	public static final String REPLY_MAIN_TIME = "";
	public static final String REPLY_MAIN_TITLE = "mai_title";
	public static final String REPLY_IS_FROM_PUSH = "is_from_push";

	private TextView replyMainTitleText;
	private TextView replyMainNameText;
	private TextView replyMainTimeText;
	private TextView replyMainButton;
	private String mainTitle = "";

	private int circleType;

	private long blogId;

	/**
	 * When true, the "view main post" button opens search results rather than returning to the
	 * caller.
	 */
	private boolean isFromPush;

	private ListView commentList;

	/**
	 * Last list position seen by onScroll (one higher when headerAdded is set) and the visible row
	 * count; both feed the load-more check and the position restored after a page arrives.
	 */
	int lastVisibleItem = 0, visibleCount = 0;
	boolean headerAdded = false;
	/**
	 * Page number for the next 40013 request; starts at 1 and goes up by one after each non-empty
	 * page.
	 */
	int page = 1;
	/**
	 * Set once any page response has been handled; until then finishWithResult returns no result
	 * to the caller.
	 */
	private boolean hasLoadedComments = false;
	/**
	 * Loading footer at the end of the list; taking it out also ends paging, because the load-more
	 * test waits for the row after the last reply.
	 */
	private View footerView;
	private String keywordText = "";

	/**
	 * Time of the parent item; values shorter than 13 characters are treated as seconds and turned
	 * into milliseconds in onCreate.
	 */
	private String mainTimeText = "";

	private View headerView;
	
	/**
	 * Builds the screen in order: views and listeners first, then the emoji pager, then the Intent
	 * data, and finally the first page request. The "post" extra must be present, because its
	 * fields are read as soon as it is fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dougou_reply_activity_comment);

		// Keeps the keyboard hidden on entry and resizes the layout so the input bar stays above
		// it when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		anonymousCheckBox = (CheckBox) findViewById(R.id.circle_follow_anonymous);
		anonymousCheckBox.setOnClickListener(this);

		/** 为发表回复设定的listview上的控件 */
		bottomLayout = (LinearLayout) findViewById(R.id.ll_circle_comment_bottom);

		/** 点击收起键盘和表情 */
		RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.ll_comment_list);
		// Tapping outside the input area closes both the keyboard and the emoji panel.
		listLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				faceLayout.setVisibility(View.GONE);
			}
		});
		
		LinearLayout rlComment = (LinearLayout) findViewById(R.id.rl_comment_parent);
    	rlComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				faceLayout.setVisibility(View.GONE);
			}
		});

		commentList = (ListView) findViewById(R.id.lv_circle_comment_list);
		adapter = new ReplyListAdapter();

		replyMainButton = (TextView) findViewById(R.id.tv_reply_main);
		replyMainButton.setOnClickListener(this);

		// 获取header的view
		headerView = View.inflate(this,
				R.layout.circle_comment_header_new, null);
		// The header stays hidden; its views are still looked up so they can be filled from the
		// post below.
		headerView.setVisibility(View.GONE);
		voiceAnimator = (ImageView) headerView
				.findViewById(R.id.detail_voice_animator_m);

		voiceLayout = (RelativeLayout) headerView
				.findViewById(R.id.detail_voice_master);
		voiceLengthText = (TextView) headerView
				.findViewById(R.id.detail_voice_second_m);
		comeFromText = (TextView) headerView
				.findViewById(R.id.comment_comefrom);
		hostTipText = (TextView) headerView
				.findViewById(R.id.tv_reply_tip_host);
		subHostTipText = (TextView) headerView
				.findViewById(R.id.tv_reply_tip_sub_host);

		// Opens the source the comment came from. srp_type "0" goes to the small-web search screen
		// with the keyword; any other type opens the plugin screen with the srp id, keyword and
		// type in a Bundle.
		comeFromText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the post as viewed from its source before leaving.
				post.setIs_current_comment(1);
				if (!"0".equals(post.getSrp_type())) {
					Intent goSearchResultsIntent = new Intent(
							DougouCommentReplyActivity.this,
							SmallPluginsActivity.class);
					StatsUtil
							.record(DougouCommentReplyActivity.this,
									"5",
									context.getString(R.string.searchstat_keyword),
									post.getSrp_word());
					Bundle data = new Bundle();
					data.putSerializable(
							"search_keyword_entity",
							new SearchKeywordEntity(post.getSrpid(), post
									.getSrp_word()));// 搜索词id,搜索词内容
					data.putString(SearchExtras.srp_id, post.getSrpid());
					data.putString(SearchExtras.srp_key, post.getSrp_word());
					data.putBoolean("from_recommend", false);
					data.putBoolean("from_subscindex", false);
					data.putString(SearchExtras.intent_search_type, post.getSrp_type());
					data.putString("tag", "source");
					goSearchResultsIntent.putExtras(data);
					startActivity(goSearchResultsIntent);
				} else if ("0".equals(post.getSrp_type())) {
					Intent searchIntent = new Intent(
							DougouCommentReplyActivity.this,
							SearchSmallwebSecondDemo.class);
					Bundle data = new Bundle();
					data.putString(SearchExtras.intent_search_key, post.getSrp_word());
					data.putBoolean(SearchExtras.intent_search_from_srplist, false);
					data.putBoolean(SearchExtras.intent_search_from_recommended, false);
					data.putString("tag", "dougou");
					searchIntent.putExtras(data);
					startActivity(searchIntent);
				}

			}
		});
		// Turns the clicked list position into an adapter index by subtracting header rows; a null
		// item ends the click with nothing done.
		commentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int size = commentList.getHeaderViewsCount();
				Reply r = (Reply) adapter.getItem(position - size);

				if (r == null) {
					return;
				}
			}
		});
		// The footer must be added before setAdapter so the ListView includes it in its positions.
		footerView = View.inflate(this, R.layout.ent_refresh_footer, null);
		commentList.addFooterView(footerView);
		commentList.setAdapter(adapter);

		blogPhoto = (ImageView) headerView
				.findViewById(R.id.iv_circle_comment_blog_photo);
		blogName = (TextView) headerView.findViewById(R.id.tv_circle_comment_blog_name);
		blogContent = (TextView) headerView
				.findViewById(R.id.tv_circle_comment_reply_content);
		blogTime = (TextView) headerView.findViewById(R.id.tv_circle_comment_blog_time);

		senderPhoto = (ImageView) findViewById(R.id.iv_sender_photo);
		senderName = (TextView) findViewById(R.id.tv_sender_name);
		sendDate = (TextView) findViewById(R.id.tv_send_data);
		commentContent = (TextView) findViewById(R.id.tv_comment_content);
		replyMainTitleText = (TextView) findViewById(R.id.tv_reply_main_title);
		replyMainNameText = (TextView) findViewById(R.id.tv_reply_main_name);
		replyMainTimeText = (TextView) findViewById(R.id.tv_reply_main_time);

		imageGrid = (CircleGridview) headerView
				.findViewById(R.id.layout_image);
		// Load-more trigger: with N replies the footer sits at list position N, so a new page is
		// requested only when scrolling stops with the footer as the last visible row.
		commentList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This holds the reply count, which is also the footer's position in the list.
				int itemsLastIndex = adapter.getCount(); // 数据集最后一项的索引
				if (itemsLastIndex >= 0
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItem == itemsLastIndex && hasMore) {
					// Clearing hasMore before sending blocks repeat requests until
					// getBlogCommentsNewSuccess sets it again.
					hasMore = false;
					BlogCommentsRequest submitRequest = new BlogCommentsRequest(
							40013, DougouCommentReplyActivity.this);
					// Asks for 20 replies on the current page, passing the id of the last loaded
					// reply as well.
					submitRequest.setParams(UserManager.getInstance()
							.getToken(), post.getComment_id(), page, 20,
							operType, keyword, srpId,
							replies.get(replies.size() - 1).getReply_id());
					RequestManager.getInstance().addRequest(submitRequest);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 12 with 9 rows visible gives lastVisibleItem 20, the
				// footer's position when 20 replies are loaded.
				visibleCount = visibleItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
				if (headerAdded)
					lastVisibleItem++;

			}
		});

		// One emoji grid page is built below for each group in this list.
		expressionGroups = EmojiManager.getInstance().emojiGroups;

		// 表情
		faceLayout = (LinearLayout) findViewById(R.id.layout_face);
		// attach layout
		attachLayout = (LinearLayout) findViewById(R.id.ll_circle_follow_attach);
		// Photo attachments are hidden on this screen; only text and emoji are sent.
		attachLayout.setVisibility(View.GONE);
		addButton = (Button) findViewById(R.id.circle_follow_add);
		addButton.setVisibility(View.GONE);
		sendButton = (Button) findViewById(R.id.circle_follow_send);
		sendButton.setVisibility(View.VISIBLE);
		replyEditText = (EditText) findViewById(R.id.circle_follow_edit_text);
		replyEditText.setHint("");

		addPicLayout = (LinearLayout) findViewById(R.id.circle_follow_add_pic);
		takePhotoLayout = (LinearLayout) findViewById(R.id.circle_follow_take_photo);

		takePhotoLayout.setVisibility(View.GONE);
		addPicLayout.setVisibility(View.GONE);

		imageCount = (TextView) findViewById(R.id.tv_img_count);
		imageCount.setVisibility(View.GONE);

		/** 输入框获取焦点时隐藏表情 */
		replyEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					faceLayout.setVisibility(View.GONE);
			}
		});
		// Only afterTextChanged does work: non-empty text switches the send button to its
		// white-text look and empty text restores the black-text look.
		replyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (content.length() > 0) {
					sendButton
							.setBackgroundResource(R.drawable.circle_follow_btn_send_down);
					sendButton.setTextColor(Color.WHITE);
				} else {
					sendButton
							.setBackgroundResource(R.drawable.circle_follow_btn_send);
					sendButton.setTextColor(Color.BLACK);
				}

			}
		});

		emojiButton = (ImageView) findViewById(R.id.circle_follow_add_emoj);
		keyboardButton = (ImageView) findViewById(R.id.circle_follow_add_key);
		expressionPager = (ViewPager) findViewById(R.id.viewpager);
		pageNumLayout = (LinearLayout) findViewById(R.id.layout_pagenum);

		addButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		replyEditText.setOnClickListener(this);

		// Handles emoji taps. The delete key removes one character before the cursor, or a whole
		// bracketed token; any emoji with text is inserted as a span at the cursor.
		expressionListener = new ExpressionListener() {
			@Override
			public void emojiItemClick(Emoji expression) {
				// 判断是否是删除键
				if (expression.getResId() == R.drawable.btn_msg_facedelete_selector) {
					// 得到你当前光标的位置
					int selection = replyEditText.getSelectionStart();
					// 截取字符串
					String text = replyEditText.getText().toString();
					// Nothing is deleted when the cursor is at the start of the text.
					if (selection > 0) {
						// 得到光标前一个字符
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							// Example: text "hi[smile]" with the cursor at 9 finds "[" at 2 and
							// deletes characters 2 to 9, removing the whole token.
							int start = text.lastIndexOf("[", selection - 1);
							if (start >= 0) {
								replyEditText.getText().delete(start, selection);
								return;
							}
						}
						// Reached when the character before the cursor is not "]" or no "[" comes
						// before it: deletes one character.
						replyEditText.getText().delete(selection - 1, selection);
					}
				}

				if (!TextUtils.isEmpty(expression.getText())) {
					SpannableString spannableString = EmojiManager.getInstance().getSpannable(DougouCommentReplyActivity.this,expression.getResId(), expression.getText());
					int index = replyEditText.getSelectionStart();
					// 编辑框设置数据
					replyEditText.getText().insert(index, spannableString);
				}

			}

			@Override
			public void expressionItemClick(ExpressionBean bean) {
			}
		};
		// 创建表情页
		pageViews = new ArrayList<View>();
		// 有几个设置几个emoji布局
		// 将第一位和最后一位安排为空page，中间安排为face，这样都是为了翻页时连贯一致
		// 第一位
		View view1 = new View(this);
		view1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view1);
		// One adapter per group, each sharing expressionListener, so every grid inserts into the
		// same input box.
		expressionAdapters = new ArrayList<ExpressionAdapter>();
		// 设置emoji表情
		for (int i = 0; i < expressionGroups.size(); i++) {
			GridView view = new GridView(this);
			expressionAdapter = new ExpressionAdapter(this, expressionListener,
					expressionGroups.get(i));
			view.setAdapter(expressionAdapter);
			expressionAdapters.add(expressionAdapter);
			// Seven emoji per row, stretched to fill the width.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// 最后一位
		View view2 = new View(this);
		// Trailing blank page, kept so a swipe past the last grid can be sent back.
		view2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view2);
		// 添加底部小圆圈
		initPageDots();
		// Page 1 is the first real grid; page 0 is the leading blank.
		expressionPager.setAdapter(new ExpressionPagerAdapter(pageViews));
		expressionPager.setCurrentItem(1);

		// 设置滑动监听
		expressionPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Turns the blank end pages into bounce-backs: choosing page 0 moves to 1, and
			// choosing the last page moves to the one before it. Example: with 3 groups there are
			// pages 0 to 4, so landing on 4 sets page 3 and marks dot 3.
			@Override
			public void onPageSelected(int arg0) {
				draw_Point(arg0);
				if (arg0 == pageDots.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						expressionPager.setCurrentItem(arg0 + 1);
						pageDots.get(1).setBackgroundResource(R.drawable.dot_hei);
					} else {
						expressionPager.setCurrentItem(arg0 - 1);
						pageDots.get(arg0 - 1).setBackgroundResource(R.drawable.dot_hei);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The remaining state comes from the Intent; the launching screen supplies the post and
		// the ids used in requests.
		Intent intent = getIntent();
		post = (CommentsForCircleAndNews) intent.getSerializableExtra("post");

		// The source label shows only when the post has a source word and was not already opened
		// from that source; otherwise the time gets a 10dp left padding.
		String comefrom = post.getSrp_word();
		if (comefrom == null || comefrom.equals("")
				|| post.getIs_current_comment() == 1) {
			comeFromText.setVisibility(View.GONE);
			blogTime.setPadding(DisplayUtils.dp2px(DougouCommentReplyActivity.this, 10),
					0, 0, 0);
		} else {
			comeFromText.setText(post.getSrp_word());
			comeFromText.setVisibility(View.VISIBLE);
		}

		// A post with a voice clip shows a player in place of its text; tapping it plays the clip
		// through voicePlayer.
		if (!TextUtils.isEmpty(post.getVoice())) {
			voiceLayout.setVisibility(View.VISIBLE);
			blogContent.setVisibility(View.GONE);
			voiceLengthText.setText(post.getVoice_length() + "\"");
			voiceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					voicePlayer.play(voiceAnimator, 1, post.getVoice());
				}
			});
		} else {
			voiceLayout.setVisibility(View.GONE);
			blogContent.setVisibility(View.VISIBLE);
		}

		// For video comments the "view main post" button is made invisible but still takes its
		// space.
		isAdmin = intent.getBooleanExtra("isAdmin", false);
		if (intent.getBooleanExtra("isDougouVideo", false)) {
			replyMainButton.setVisibility(View.INVISIBLE);
		}
		videoId = intent.getStringExtra("videoId");
		interestId = intent.getLongExtra("interest_id", 0);
		nickName = intent.getStringExtra("nickName");
		operType = intent.getIntExtra("operType", -1);
		dataType = intent.getIntExtra("data_type", 0);
		role = post.getRole();
		imageUrl = post.getImage_url();
		blogUserId = intent.getLongExtra("mblog_userId", 0);
		// 1 hides the input bar with a toast and 0 shows it; -1 or any other value leaves the
		// layout's default.
		banStatus = getIntent().getIntExtra("isBantank", -1);
		srpId = getIntent().getStringExtra("srpid");
		keyword = getIntent().getStringExtra("");
		url = getIntent().getStringExtra("url");
		circleType = getIntent().getIntExtra("mCircleType", 0);
		keywordText = getIntent().getStringExtra("");
		mainTimeText = getIntent().getStringExtra(REPLY_MAIN_TIME);
		mainTitle = getIntent().getStringExtra(REPLY_MAIN_TITLE);
		blogId = getIntent().getLongExtra(REPLY_MAIN_BLOG_ID, 0);

		isFromPush = getIntent().getBooleanExtra(REPLY_IS_FROM_PUSH, false);

		if (banStatus == 1) {
			Toast.makeText(DougouCommentReplyActivity.this, "", Toast.LENGTH_LONG)
					.show();
			bottomLayout.setVisibility(View.GONE);
		} else if (banStatus == 0) {
			bottomLayout.setVisibility(View.VISIBLE);
		}

		// Fills the sender header, then queues the first page request.
		if (post != null) {
			if (post != null) {
				RequestOptions options = new RequestOptions()
						.centerCrop().placeholder(
								R.drawable.news_default_img_c);
				// Loads the avatar as a bitmap and shows it as a circle; the result is dropped if
				// the activity is already finishing.
				Glide.with(context).asBitmap().load(
						imageUrl)
						.apply(options).into(new BitmapImageViewTarget(senderPhoto) {
							@Override
							protected void setResource(Bitmap resource) {
								if (!isFinishing()) {
									RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
											.create(getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									senderPhoto.setImageDrawable(circularBitmapDrawable);
								}
							}
						});
				senderName.setText(StringUtil2.formatNickname(post.getNickname()));

				// The name's side icons are removed when the commenter is not the author of the
				// parent blog.
				if (post.getUser_id() != blogUserId) {
					blogName.setCompoundDrawables(null, null, null, null);
				}
				sendDate.setText(StringUtil2.formatTime(post.getCreate_time()));
				commentContent.setText(EmojiManager.getInstance().format(this,
						post.getContent()));

				// Converts second timestamps to milliseconds: "1500000000" has 10 characters and
				// becomes "1500000000000". Text that Long.decode rejects is left unchanged and the
				// stack trace is printed.
				if (!TextUtils.isEmpty(mainTimeText)) {
					try {
						if (mainTimeText.length() < 13
								&& !TextUtils.isEmpty(mainTimeText)) {
							mainTimeText = Long.toString(Long.decode(
									mainTimeText).longValue() * 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			BlogCommentsRequest submitRequest = new BlogCommentsRequest(
					40013, this);
			// The first request uses page 1 and 0 in the last-reply-id slot used for later pages.
			submitRequest.setParams(UserManager.getInstance().getToken(), post
					.getComment_id(), page, 20, operType, keyword, srpId, 0);
			RequestManager.getInstance().addRequest(submitRequest);
		}
		if (payCacheUtils == null)
			payCacheUtils = PayCacheUtils.getInstance();
		// 初始化播放器
		voicePlayer = VoicePlayer.getInstance(this);
		mediaPlayer = VoicePlayer.getInstance(this);
		sendingDialog = new LoadingDialog(this, 0, "正在发送回复");
		userToken = UserManager.getInstance().getToken();

		// Emoji resources load on a background thread so onCreate does not wait for them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EmojiManager.getInstance().load(DougouCommentReplyActivity.this);
			}
		}).start();

		// Offline, the footer is removed at once; the host tips are only set when the network is
		// available.
		if (!RequestManager.getInstance().isNetworkAvailable(this)) {
			DialogUtil.makeText(this, "", Toast.LENGTH_LONG);
			DialogUtil.show();
			commentList.removeFooterView(footerView);
		} else {
			// Anonymous or private posts show no role tip; otherwise role 1 shows the host tip,
			// role 4 the sub-host tip, and any other role neither.
			if (post.getIs_anonymity() == 1 || post.getIs_private() == 1) {
				hostTipText.setVisibility(View.GONE);
				subHostTipText.setVisibility(View.GONE);
			} else {
				if (post.getRole() == 1) {
					hostTipText.setVisibility(View.VISIBLE);
					subHostTipText.setVisibility(View.GONE);

				} else if (post.getRole() == 4) {
					subHostTipText.setVisibility(View.VISIBLE);
					hostTipText.setVisibility(View.GONE);

				} else {
					hostTipText.setVisibility(View.GONE);
					subHostTipText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Sends each finished request to its handler by id: 40015 reply posted, 40013 page of replies,
	 * 40014 reply deleted. Other ids are handled only by the superclass.
	 */
	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		switch (request.getRequestId()) {
		case 40015:
			replyNewSuccess((HttpResponse) request.getResponse());
			break;
		case 40013:
			getBlogCommentsNewSuccess((HttpResponse) request.getResponse());
			break;
		case 40014:
			deleteCommentNewSuccess((HttpResponse) request.getResponse());
			break;
		}

	}

	/* 表情 */
	private ExpressionListener expressionListener;

	/**
	 * Clears focus so the keyboard doesn't pop up, and re-reads anonymous state since it may have
	 * changed while the screen was hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		replyEditText.clearFocus();
		setReview();
	}

	/**
	 * Refreshes anonymousAllowed, anonymous and anonymousBitmap and sets the toggle's face to
	 * match: the interest bitmap when not anonymous, the anonymous icon when anonymous, and a
	 * default image when anonymity is not allowed.
	 */
	public void setReview() {
		Log.e("comment", "取出匿名状态");
		anonymousAllowed = UserManager.getInstance().getAnonymousFlag()
				.equals("1");
		anonymous = AnonymousUtil.isAnonymous(interestId + "");

		if (anonymousAllowed) {
			anonymousBitmap = AnonymousUtil.getAnonymousBitmap(context,
					interestId + "");
			if (!anonymous)
				anonymousCheckBox.setBackgroundDrawable(new BitmapDrawable(
						anonymousBitmap));
			else
				anonymousCheckBox
						.setBackgroundResource(R.drawable.common_comment_anonymous);
		} else {
			anonymousCheckBox
					.setBackgroundResource(R.drawable.news_default_img_c);
		}
	}

	/**
	 * Splits the trimmed string on single spaces: "a.jpg b.jpg" gives two entries. A null argument
	 * keeps the previous list.
	 */
	@Override
	public void setImages(String images) {
		if (images != null)
			imageUrls = Arrays.asList(images.trim().split(" "));
	}

	/**
	 * Handles taps on the input bar buttons and the "view main post" button by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sets GalleryCommentActivity.needFinish before leaving this screen by either route.
		case R.id.tv_reply_main:
			GalleryCommentActivity.needFinish = true;

			if (isFromPush) {
				SearchResultItem searchItem = new SearchResultItem();
				searchItem.setBlog_id(blogId);
				searchItem.setKeyword(keyword);
				searchItem.setSrpId(srpId);
				searchItem.setInterest_id(interestId);

				// Opens search results for the parent blog with request code 1002 instead of going
				// back.
				SearchIntentUtil.openSearchResult(this, searchItem, 1002);
			} else {
				finishWithResult();
			}
			break;
		case R.id.circle_follow_add:
			attachLayout.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;

		case R.id.circle_follow_anonymous:
			// Without permission, shows a message and leaves the anonymous state as it is.
			if (!anonymousAllowed) {// 未登录
				DialogUtil.makeText(this,
						getString(R.string.guest_cant_hide),
						Toast.LENGTH_SHORT);
				DialogUtil.show();
				return;
			}

			// The state flips at once; the animation below only changes what the toggle shows.
			anonymous = !anonymous;// 匿名状态的反转

			// A 200 ms flip: the toggle turns about its Y axis, its face is swapped once after the
			// halfway point, and its rotation is reset to 0 after 90 percent.
			ValueAnimator va = ValueAnimator.ofFloat(0, 180);// 动画
			va.addUpdateListener(new AnimatorUpdateListener() {
				boolean backgroundSwapped = false;// 切换后置为true
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = animation.getAnimatedFraction();
					anonymousCheckBox.setRotationY(value * 180f);

					if (value > 0.5f && !backgroundSwapped) {
						if (anonymous)
							anonymousCheckBox
									.setBackgroundResource(R.drawable.common_comment_anonymous);
						else
							anonymousCheckBox
									.setBackgroundDrawable(new BitmapDrawable(
											anonymousBitmap));
						backgroundSwapped = true;
					}

					if (value > 0.9) {
						anonymousCheckBox.setRotationY(0f);
					}
				}
			});
			va.setDuration(200);
			va.start();

			// Saved per interest id so setReview and replyNewSuccess see the same choice.
			AnonymousUtil.saveAnonymous(anonymous, interestId + "");

			break;

		case R.id.circle_follow_send:

			// With no network, nothing is sent and the keyboard stays open.
			if (!RequestManager.getInstance().isNetworkAvailable(this)) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
				return;
			}

			final String replyContent = replyEditText.getText().toString();
			// 当字数大于4000，显示字数超额Dialog。
			if (StringUtil2.isEmpty(replyContent) || replyContent.length() > 4000) {
				// Empty text and text over 4000 characters each get their own message; nothing is
				// sent in either case.
				if (StringUtil2.isEmpty(replyContent)) {
					DialogUtil.makeText(this, R.string.content_no_null,
							Toast.LENGTH_SHORT);
					DialogUtil.show();
				} else {/* length>4000 */
					DialogUtil.makeText(this,
							R.string.content_more_than_1000,
							Toast.LENGTH_SHORT);
					DialogUtil.show();
				}

			} else {
				String blank = " ";
				if (replyContent.replaceAll("", blank).replaceAll(blank, "")
						.equals("")) {
					Toast.makeText(this, "回复不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Records a send action for the current video through DougouPlayerActivity before
				// the reply request is queued.
				DougouSubListInfo subListInfo = new DougouSubListInfo();
				subListInfo.setId(videoId);
				DougouPlayerActivity.collectInfo(subListInfo, 6,"1");
				// Posts the reply under the comment's id with the anonymous flag; dataType is sent
				// plus one.
				ReplyRequest replyRequest = new ReplyRequest(
						40015, this);
				replyRequest.setParams(UserManager.getInstance().getToken(),
						url, replyContent.replaceAll("", blank), "",
						"[]", 0,
						operType, srpId, keyword, post.getComment_id(),
						dataType + 1, anonymous);
				RequestManager.getInstance().addRequest(replyRequest);

				// Keeps the sent content so replyNewSuccess can build the list entry once the
				// server returns an id.
				pendingReply = new Reply();
				pendingReply.setVoice("");
				pendingReply.setVoice_length(0);
				pendingReply.setContent(replyContent);
				if (sendingDialog != null)
					sendingDialog.show();
			}
			// Closes the keyboard after every send attempt, including ones rejected by the length
			// checks.
			KeyboardHelper keyboardHelper = new KeyboardHelper(this);
			keyboardHelper.close();
			break;

		// Shows the emoji panel and the keyboard button in place of the emoji button, and hides
		// the keyboard.
		case R.id.circle_follow_add_emoj:
			faceLayout.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.VISIBLE);
			emojiButton.setVisibility(View.GONE);
			hideKeyboard();
			break;

		// Switches back from emoji to the keyboard and focuses the input.
		case R.id.circle_follow_add_key:
			faceLayout.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			emojiButton.setVisibility(View.VISIBLE);
			// SHOW_FORCED toggles the soft keyboard even though the input may not have focus yet.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			replyEditText.requestFocus();
			break;

		// Tapping the input box closes the emoji panel and restores the emoji button.
		case R.id.circle_follow_edit_text:
			faceLayout.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			emojiButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Content of the reply in flight, set on send and cleared after a 200 response builds the list
	 * entry.
	 */
	private Reply pendingReply;

	/**
	 * On status 200, builds a Reply from the current user, the pending content and the server's
	 * reply_id, puts it at the top of the list and clears the input. Other statuses change nothing
	 * here, and the sending dialog stays up.
	 */
	public void replyNewSuccess(HttpResponse res) {
		JsonObject bodyJson = res.json;
		if (res != null) {
			if (res.getStatusCode() == 200) {
				if (sendingDialog != null && sendingDialog.isShowing()) {
					sendingDialog.cancel();
				}
				Reply reply = new Reply();
				// Logged-in users appear under their own nickname; others use the nickName extra,
				// or an empty name when it is missing.
				if (LoginStatus.isLoggedIn()) {
					reply.setNickname(UserManager.getInstance().getNickname());
				} else {
					if (nickName == null || nickName.length() == 0)
						nickName = "";
					reply.setNickname(nickName);
				}
				reply.setImage_url(UserManager.getInstance().getAvatarUrl());
				// Anonymous mode blanks the name again, whichever branch set it.
				if (AnonymousUtil.isAnonymous(interestId + ""))
					reply.setNickname("");
				// The local time in milliseconds stands in for the reply time until the list is
				// reloaded.
				reply.setReply_time(new Date().getTime() + "");
				reply.setContent(pendingReply.getContent());
				reply.setVoice_length(pendingReply.getVoice_length());
				reply.setVoice(pendingReply.getVoice());
				reply.setReply_id(bodyJson.get("reply_id").getAsLong());
				reply.setUser_id(Long.parseLong(UserManager.getInstance()
						.getUserId()));
				// Marked as host when the sender is the author of the parent blog.
				reply.setIs_host(blogUserId == reply.getUser_id() ? 1 : 0);
				pendingReply = null;

				// New replies go to the top, so finishWithResult returns them among the first
				// three.
				this.replies.add(0, reply);
				adapter.notifyDataSetChanged();

				replyEditText.setText("");

				showMessage("");
				// Circle type 1 also records a stats event keyed by the interest id and the post's
				// blog id.
				switch (circleType) {
				case 1:
					StatsUtil.record(this, interestId + ".",
							"", post.getBlog_id() + "");
					break;
				}
				RequestManager.getInstance().recordAction("2");
			}
		}

	}

	/**
	 * Parses the body as a list of Reply and appends it. An empty or missing list means no more
	 * pages: the footer is removed and, if replies are shown, a toast says all are loaded.
	 */
	public void getBlogCommentsNewSuccess(HttpResponse res) {
		if (res != null) {
			String bodyJson = res.getBody().toString();
			List<Reply> temp = new Gson().fromJson(bodyJson,
					new TypeToken<List<Reply>>() {
					}.getType());
			if (temp != null && temp.size() > 0) {
				// The first page replaces the list object; later pages are appended to it.
				if (replies != null && replies.size() != 0)
					replies.addAll(temp);
				else
					replies= temp;
				// A first page with fewer than 20 replies is the whole set, so the footer is
				// removed at once.
				if (page == 1 && replies.size() < 20) {
					commentList.removeFooterView(footerView);
					if (adapter.getCount() != 0)
						Toast.makeText(this, "全部回复已加载", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				// Re-enables load-more. After the footer is gone, the last visible position stops
				// at count minus one while headerAdded is false, so the trigger no longer matches.
				hasMore = true;
				page++;
				// Restores the earlier first visible row: lastVisibleItem 20 with 9 visible gives
				// selection 12.
				commentList.setSelection(lastVisibleItem - visibleCount + 1);
			} else {
				commentList.removeFooterView(footerView);
				if (adapter.getCount() != 0)
					Toast.makeText(this, "全部回复已加载", Toast.LENGTH_SHORT).show();
			}
			// Any handled page response, empty or not, lets finishWithResult return replies.
			hasLoadedComments = true;
		}

	}

	/**
	 * Removes the reply marked for deletion, refreshes the list and stops any voice playback.
	 */
	public void deleteCommentNewSuccess(HttpResponse res) {
		showMessage("删除回复成功");
		replies.remove(deletingReply);
		adapter.notifyDataSetChanged();
		deletingReply = null;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public void onDeletePost(final View view) {

	}

	// About HttpRequest

	@Override
	public void onHttpError(HttpRequest request) {
		// Closes the sending dialog on any failed request; a failed page load also removes the
		// footer so paging stops.
		super.onHttpError(request);
		if (sendingDialog.isShowing())
			sendingDialog.dismiss();
		switch (request.getRequestId()) {
		case 40013:
			commentList.removeFooterView(footerView);
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			break;

		}
	}

	/**
	 * Cached child views of one reply row, stored in the row's tag.
	 */
	static final class ReplyViewHolder {
		// 回复者图像
		private ImageView avatar;
		// 回复者名字
		private TextView nameText;
		// 回复内容
		private TextView contentText;
	}

	/**
	 * Both the back button and the title-bar back route go through finishWithResult so the caller
	 * can get the latest replies.
	 */
	@Override
	public void onBackPressClick(View view) {
		finishWithResult();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Shows the replies list, one row per reply with avatar, name and emoji-formatted content.
	 */
	final class ReplyListAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return replies.size();
		}

		/**
		 * Clicked rows are not looked up through getItem, and item ids are not used.
		 */
		@Override
		public final Object getItem(final int position) {
			return null;
		}

		@Override
		public final long getItemId(final int position) {
			return 0;
		}

		/**
		 * Reuses convertView and its holder when given; otherwise inflates a row and stores a new
		 * holder in its tag.
		 */
		@Override
		public final View getView(final int position,
				final View convertView, final ViewGroup parent) {
			View view;
			ReplyViewHolder holder;
			if (convertView == null) {
				view = View.inflate(DougouCommentReplyActivity.this,
						R.layout.item_short_v_comment_reply, null);
				holder = new ReplyViewHolder();
				holder.avatar = (ImageView) view
						.findViewById(R.id.iv_reply_photo);
				holder.nameText = (TextView) view.findViewById(R.id.tv_reply_name);
				holder.contentText = (TextView) view
						.findViewById(R.id.tv_reply_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ReplyViewHolder) convertView.getTag();
			}

			// The position indexes replies directly, since header and footer rows are not passed
			// to the adapter.
			final Reply replyInfo = replies
					.get(position);
			String nickNameStr = replyInfo.getNickname();
			holder.nameText
					.setText(StringUtil2.formatNickname(nickNameStr));
			String content = replyInfo.getContent() == null ? "" : replyInfo
					.getContent();
			holder.contentText.setText(EmojiManager.getInstance().format(
					DougouCommentReplyActivity.this, content));

			// The final copy lets the Glide callback set the avatar on this row's holder.
			final ReplyViewHolder finalHolder = holder;
			RequestOptions options2 = new RequestOptions()
					.centerCrop().placeholder(R.drawable.news_default_img_c);
			Glide.with(DougouCommentReplyActivity.this).asBitmap().load(
					replyInfo.getImage_url())
					.apply(options2).into(new BitmapImageViewTarget(finalHolder.avatar) {
						@Override
						protected void setResource(Bitmap resource) {
							// Skips setting the bitmap once the activity is finishing.
							if (!isFinishing()) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
										.create(getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								finalHolder.avatar
										.setImageDrawable(circularBitmapDrawable);
							}
						}
					});

			return view;
		}
	}

	/**
	 * Stops voice playback whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

	}

	// 退出界面，返回评论列表，带回最前三条回复进行更新。
	private void finishWithResult() {
		// Before any page response arrives, the screen closes with no result, so the caller keeps
		// its own data.
		if (!hasLoadedComments) {
			finish();
		} else {
			// Copies at most the first three replies; fewer are copied when the list is shorter.
			ArrayList<Reply> newReplyList = new ArrayList<Reply>();
			if (replies != null) {
				int size = replies.size();
				if (size > 0)
					newReplyList.add(replies.get(0));

				if (size > 1)
					newReplyList.add(replies.get(1));

				if (size > 2)
					newReplyList.add(replies.get(2));

			}

			// Reuses the launching Intent as result data, adding the post, its comment id and the
			// short reply list.
			Intent data = getIntent();
			data.putExtra("posts", post);
			data.putExtra("comment_id", post.getComment_id());
			data.putExtra("newReplyList", newReplyList);
			// Result code 400 marks a reply update for the calling list.
			setResult(400, data);// 返回列表的回调
			finish();
		}
	}

	/**
	 * Makes one dot per pager page, so the dot indices match the page indices; the two dots for
	 * the blank end pages are hidden and dot 1 starts as the current page.
	 */
	private void initPageDots() {
		pageDots = new ArrayList<ImageView>();
		// 创建圆点
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.dot_hui);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			// 加载底部小圆点图片显示
			pageNumLayout.addView(imageView, lp);
			// 第一张和最后一张表示翻页的图片不显示在底部
			if (i == 0 || i == pageViews.size() - 1) {
				// Hidden dots still count, which keeps pageDots.get(i) lined up with page i.
				imageView.setVisibility(View.GONE);
			}
			// Page 1 is the page shown first, so its dot starts dark.
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_hei);
			}
			pageDots.add(imageView);
		}
	}

	/**
	 * Marks the dot at index as current and every other dot from 1 up as not current; dot 0 is
	 * never changed here.
	 */
	public void draw_Point(int index) {
		// 循环设置当前页的标记图标
		for (int i = 1; i < pageDots.size(); i++) {
			if (index == i) {
				pageDots.get(i).setBackgroundResource(R.drawable.dot_hei);
			} else {
				pageDots.get(i).setBackgroundResource(R.drawable.dot_hui);
			}
		}
	}

	/**
	 * Shows a short message through DialogUtil.
	 */
	private void showMessage(final String msg) {
		DialogUtil.makeText(this, msg, Toast.LENGTH_SHORT);
		DialogUtil.show();
	}
	
	/**
	 * Hides the keyboard using the input box's window token; HIDE_NOT_ALWAYS leaves a keyboard
	 * that was explicitly forced open.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
