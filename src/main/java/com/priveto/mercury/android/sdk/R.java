package com.priveto.mercury.android.sdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int color_rayneo_theme_0 = 0x7f050030;
        public static int color_rayneo_theme_1 = 0x7f050031;
        public static int color_rayneo_theme_2 = 0x7f050032;
        public static int color_rayneo_theme_3 = 0x7f050033;
        public static int color_rayneo_theme_4 = 0x7f050034;
        public static int color_rayneo_theme_5 = 0x7f050035;
        public static int color_rayneo_theme_6 = 0x7f050036;
    }

    public static final class dimen {
        private dimen() {}
        public static int rayneo_safety_padding_horizontal = 0x7f0603ff;
        public static int rayneo_safety_padding_vertical = 0x7f060400;
    }

    public static final class drawable {
        private drawable() {}
        public static int shape_toast = 0x7f0700ff;
    }

    public static final class id {
        private id() {}
        public static int container = 0x7f08008c;
        public static int tag_event_receiver = 0x7f0801e6;
        public static int tag_snap_helper = 0x7f0801eb;
        public static int tv_toast = 0x7f080217;
    }

    public static final class layout {
        private layout() {}
        public static int priveto_toast = 0x7f0b002e;
    }
}
