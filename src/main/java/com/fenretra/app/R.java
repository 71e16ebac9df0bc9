package com.fenretra.app;

public final class R {

    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 0x7f030000;
        private mipmap() {}
    }

    public static final class raw {
        public static int gt_keep = 0x7f040000;
        private raw() {}
    }

    public static final class drawable {
        public static int splash = 0x7f020013;
        public static int ic_tab_home = 0x7f02000d;
        public static int ic_tab_calc = 0x7f02000c;
        public static int ic_tab_videos = 0x7f020010;
        public static int ic_tab_services = 0x7f02000f;
        public static int ic_tab_more = 0x7f02000e;
        public static int ic_house = 0x7f020006;
        public static int ic_plane = 0x7f02000b;
        public static int ic_wrench = 0x7f020012;
        public static int ic_build = 0x7f020000;
        public static int ic_plan = 0x7f02000a;
        public static int ic_video = 0x7f020011;
        public static int ic_globe = 0x7f020004;
        public static int ic_calc = 0x7f020001;
        public static int ic_phone = 0x7f020009;
        public static int ic_info = 0x7f020007;
        public static int ic_help = 0x7f020005;
        public static int ic_lock = 0x7f020008;
        public static int ic_check = 0x7f020003;
        public static int ic_camera = 0x7f020002;
        private drawable() {}
    }

    public static final class color {
        public static int brand = 0x7f010000;
        private color() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f050000;
        private style() {}
    }
}
