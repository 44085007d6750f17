package com.veldania.priritor.activeshow.activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.priritor.bases.BaseActivity;

/**
 * The community screen; its callers use only its image options for community logos.
 */
public class InCommunityActivity extends BaseActivity {
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
}
