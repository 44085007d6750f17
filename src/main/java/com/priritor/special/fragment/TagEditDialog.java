/*
 * Full-screen dialog for editing two comma-separated tag lists kept in PayCacheUtils: the current
 * tags under VIDEO_TAG_CURRENT, capped at 10, and a history under VIDEO_TAG_HISTORY, capped at 20.
 * Every change goes through saveTag, which writes the store, and then refreshTags, which rebuilds
 * both tag rows from the store, so the views hold no state of their own. Tapping a current tag
 * removes it, and tapping a history tag moves it to the front of the current list. Typed tags are
 * saved to both lists by TagInputWatcher or RightButtonAddListener, and SubmitClickListener sends
 * the stored current list to the TagSelectListener.
 */
package com.priritor.special.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.priritor.special.views.AutoNewLineLayout;
import com.veldania.priritor.R;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.ydypt.utils.ColorUtil;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.util.HashMap;

public final class TagEditDialog extends DialogFragment {
	/**
	 * These fields are package-private so the click and text listeners in this package can use
	 * them; the three layout views are set in onCreateView.
	 */
	TextView confirmButton;
    AutoNewLineLayout selectedTags, historyTags;
    VideoCategoryDialog.TagSelectListener listener;
    /**
     * refreshTags replaces this with a new EditText on every call, so a reference kept to the old
     * input points at a view that is no longer shown.
     */
    EditText tagInput;
    private View rootView;
    private Window window;

    // Adds a tag to the front of, or removes it from, the stored comma-separated list
    // (type 1: current tags, otherwise: tag history)
    void saveTag(boolean add, int type, String tag) {
        // An empty tag, such as a lone comma typed, is no entry and is not stored.
        if (StringUtil2.isEmpty(tag)) {
            return;
        }
        String tags;
        if (type == 1) {
            tags = PayCacheUtils.getString("VIDEO_TAG_CURRENT", "");
        } else {
            tags = PayCacheUtils.getString("VIDEO_TAG_HISTORY", "");
        }
        // With nothing stored, an add makes the tag the only entry and a removal leaves the list
        // empty.
        if (StringUtil2.isEmpty(tags)) {
            if (add) {
                tags = tag;
            }
        } else if (tags.contains(tag)) {
            // contains is a plain substring test, so the branches below work out where the tag
            // sits (first, last or in the middle). Each branch strips it, and an add then puts it
            // back at the front.
            if (tags.startsWith(tag)) {
                if (tags.contains(",")) {
                    // The tag is the first entry: "b,a" with "b" drops to "a", and an add rebuilds
                    // "b,a".
                    if (tags.startsWith(tag + ",")) {
                        tags = tags.substring(tag.length() + 1);
                        if (add) {
                            tags = tag + "," + tags;
                        }
                    } else if (tags.endsWith("," + tag)) {
                        tags = tags.substring(0, tags.length() - tag.length() - 1);
                        if (add) {
                            tags = tag + "," + tags;
                        }
                    } else {
                        tags = tags.replace("," + tag + ",", ",");
                        if (add) {
                            tags = tag + "," + tags;
                        }
                    }
                } else if (!tags.equals(tag)) {
                    // The one entry only begins with tag, e.g. "abc" plus "ab" gives "ab,abc".
                    if (add) {
                        tags = tag + "," + tags;
                    }
                } else if (!add) {
                    // The list was exactly this tag, so removing it leaves nothing, while adding
                    // it again leaves the list as it is.
                    tags = "";
                }
            } else if (tags.endsWith("," + tag)) {
                tags = tags.substring(0, tags.length() - tag.length() - 1);
                if (add) {
                    tags = tag + "," + tags;
                }
            } else {
                tags = tags.replace("," + tag + ",", ",");
                if (add) {
                    tags = tag + "," + tags;
                }
            }
        } else if (add) {
            // A tag not yet in the list goes in front, so the list runs newest first and
            // truncation drops the oldest entries.
            tags = tag + "," + tags;
        }
        // Every write cuts each list to its limit and keeps the first entries.
        if (type == 1) {
            PayCacheUtils.putString("VIDEO_TAG_CURRENT", truncateTags(tags, 10));
        } else {
            PayCacheUtils.putString("VIDEO_TAG_HISTORY", truncateTags(tags, 20));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with a Holo Light theme gives the dialog no frame of its own, and onStart
        // then stretches its window to fill the screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the view returned here is what the dialog window
        // hosts.
        rootView = inflater.inflate(R.layout.video_tag_cate, null);
        TextView titleText = (TextView) rootView.findViewById(R.id.activity_bar_title);
        titleText.setText("设置标签");
        if (titleText != null) {
            ThemeUtils.applyTitleTextStyle(titleText);
        }

        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        ThemeUtils.setTitleBarStyle(titleBar);

        rootView.findViewById(R.id.ll_left_btn).setOnClickListener(new LeftButtonDismissListener(this));
        rootView.findViewById(R.id.ll_right_btn).setOnClickListener(new RightButtonAddListener(this));

        confirmButton = (TextView) rootView.findViewById(R.id.btn_right);
        selectedTags = (AutoNewLineLayout) rootView.findViewById(R.id.mGridView);
        historyTags = (AutoNewLineLayout) rootView.findViewById(R.id.mGridViewBottom);

        // This is set on the same view as LeftButtonDismissListener above and takes its place;
        // both listeners only dismiss.
        rootView.findViewById(R.id.ll_left_btn).setOnClickListener(new LeftButtonCloseListener(this));

        rootView.findViewById(R.id.ll_submit).setOnClickListener(new SubmitClickListener(this));

        // This must run after the views above are found, because refreshTags fills selectedTags
        // and historyTags and reads rootView.
        refreshTags();

        int statusBarColor = ThemeUtils.themeColor;
        // On API 21 and up, the host activity's window (not the dialog's) gets the theme colour as
        // its status bar colour.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);

            // A light colour asks for dark status bar icons; otherwise all system UI visibility
            // flags are cleared to 0.
            if (ColorUtil.isLightColor(statusBarColor)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        }

        return rootView;
    }

    public void setListener(VideoCategoryDialog.TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the first limitSize comma-separated entries, so with a limit of 2, "c,b,a" becomes
     * "c,b". A list at or under the limit is returned unchanged.
     */
    static String truncateTags(String tags, int limitSize) {
        // split drops trailing empty strings, and an empty string still gives one entry, so "" is
        // never cut.
        String[] tagArr = tags.split(",");

        if (tagArr.length > limitSize) {
            tags = "";

            for (int i = 0; i < limitSize; i++) {
                if (i == 0) {
                    tags = tagArr[i];
                } else {
                    tags = tags + "," + tagArr[i];
                }
            }
        }

        return tags;
    }

    /**
     * Rebuilds both tag rows from the stored lists. onCreateView must have run first, because this
     * uses rootView and the two layouts.
     */
    final void refreshTags() {
        // Used as a set of the current tags, so history entries that are also current can be given
        // the selected look.
        final HashMap<String, String> currentTagsMap = new HashMap<>();
        String tags = PayCacheUtils.getString("VIDEO_TAG_CURRENT", "");
        final String historyInfo = PayCacheUtils.getString("VIDEO_TAG_HISTORY", "");

        // The local historyTags array shadows the layout field of the same name, which is reached
        // below as this.historyTags.
        String[] currentTags = tags.split(",");
        String[] historyTags = historyInfo.split(",");

        // Old views are dropped first so that a rebuild never shows a tag twice.
        this.selectedTags.removeAllViews();

        for (final String tag : currentTags) {
            // Splitting "" gives one empty entry, and this check skips it so that an empty list
            // shows no tags.
            if (StringUtil2.isEmpty(tag)) {
                continue;
            }
            currentTagsMap.put(tag, tag);

            View selectedTagView = LinearLayout.inflate(getActivity(), R.layout.video_tag_cate_item, null);
            TextView tagTextView = (TextView) selectedTagView.findViewById(R.id.grid_text_tag);

            tagTextView.setText(tag);
            selectedTagView.findViewById(R.id.grid_text_tag)
                            .setBackgroundResource(R.drawable.video_tag_select_bg);
            tagTextView.setTextColor(Color.parseColor("#e9462d"));

            selectedTagView.findViewById(R.id.grid_text_tag).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping a current tag removes it from the current list only; the history
                    // keeps it.
                    saveTag(false, 1, tag);
                    refreshTags();
                }
            });

            selectedTags.addView(selectedTagView);
        }

        // Each rebuild appends a new input after the tags, gives it its own TagInputWatcher, and
        // points tagInput at it.
        View tagEditView = LinearLayout.inflate(getActivity(),
                R.layout.video_tag_cate_et_item, null);
        tagInput = (EditText) tagEditView.findViewById(R.id.grid_et_tag);

        tagInput.addTextChangedListener(new TagInputWatcher(this));

        selectedTags.addView(tagEditView);

        // An empty history hides the whole history section; otherwise its row is cleared and
        // rebuilt.
        if (StringUtil.isEmpty(historyInfo)) {
            rootView.findViewById(R.id.video_tag).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.video_tag).setVisibility(View.VISIBLE);
            this.historyTags.removeAllViews();

            for (final String tag : historyTags) {
                if (StringUtil2.isEmpty(tag)) {
                    continue;
                }
                View selectedTagView = LinearLayout.inflate(getActivity(),
                        R.layout.video_tag_cate_item, null);
                TextView tagTextView = (TextView) selectedTagView.findViewById(R.id.grid_text_tag);

                tagTextView.setText(tag);

                selectedTagView.findViewById(R.id.grid_text_tag).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a history tag adds it to the current list, or moves it
                                // to the front if it is already there; the rebuild then shows it
                                // as selected.
                                saveTag(true, 1, tag);
                                refreshTags();
                            }
                        });

                // History tags that are also current get the same look as the tags in the current
                // row.
                if (currentTagsMap.containsKey(tag)) {
                    selectedTagView.findViewById(R.id.grid_text_tag)
                            .setBackgroundResource(R.drawable.video_tag_select_bg);
                    tagTextView.setTextColor(Color.parseColor("#e9462d"));
                } else {
                    selectedTagView.findViewById(R.id.grid_text_tag)
                            .setBackgroundResource(R.drawable.video_tag_defult_bg);
                    tagTextView.setTextColor(Color.parseColor("#999999"));
                }

                this.historyTags.addView(selectedTagView);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;

            WindowManager manager = getActivity().getWindowManager();
            Display display = manager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Both sizes are MATCH_PARENT, with centre gravity, so the window fills the screen.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);
        }
    }
}
