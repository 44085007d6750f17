package com.veldania.priritor.media;

public final class R {

    public static final class style {
        public static final int dialog_style = 2131493445;
    }

    public static final class string {
        public static final int app_name = 2131427721;
        public static final int ijkplayer_dummy = 2131428084;
        public static final int video_not_wifi = 2131429041;
        public static final int video_play_cancle = 2131429042;
        public static final int video_play_continue = 2131429043;
    }

    public static final class layout {
        public static final int activity_fullscreen = 2130968643;
        public static final int bili_video_control_view = 2130968795;
        public static final int dialog_net = 2130969012;
    }

    public static final class id {
        public static final int back = 2131755652;
        public static final int bottom_control = 2131756369;
        public static final int bottom_progressbar = 2131756374;
        public static final int btn_cancel = 2131755364;
        public static final int btn_continue = 2131757176;
        public static final int cover = 2131756367;
        public static final int current = 2131756372;
        public static final int durationTv = 2131756377;
        public static final int fullscreen = 2131755278;
        public static final int jcvideoplayer = 2131755560;
        public static final int loading = 2131756376;
        public static final int parentview = 2131756366;
        public static final int play_status = 2131756370;
        public static final int progress = 2131756371;
        public static final int start = 2131755155;
        public static final int thumb = 2131756368;
        public static final int title = 2131755140;
        public static final int title_container = 2131756375;
        public static final int total = 2131756373;
    }

    public static final class drawable {
        public static final int biz_video_expand = 2130837842;
        public static final int biz_video_pause = 2130837843;
        public static final int biz_video_play = 2130837844;
        public static final int biz_video_progress_thumb = 2130837845;
        public static final int biz_video_shrink = 2130837846;
        public static final int btn_cancel_normal = 2130837887;
        public static final int btn_cancel_selector = 2130837888;
        public static final int btn_save_normal = 2130838062;
        public static final int btn_save_selector = 2130838063;
        public static final int default_gif = 2130838506;
        public static final int dialog_cancel_button_selector = 2130838562;
        public static final int dialog_round = 2130838564;
        public static final int dialog_save_button_selector = 2130838565;
        public static final int slip_line_background = 2130840181;
        public static final int slip_line_progress = 2130840182;
        public static final int slip_line_secondaryprogress = 2130840183;
        public static final int video_progress = 2130840438;
        public static final int video_seekbar = 2130840439;
        public static final int video_time_bg = 2130840444;
        public static final int videoplaycontrooler = 2130840446;
    }
}
