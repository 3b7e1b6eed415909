package com.example.mygcm;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020042;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030003;
    }
    public static final class string {
        public static final int app_name = 0x7f07001b;
        public static final int hello_world = 0x7f07001c;
        public static final int sender_id = 0x7f07001d;
        public static final int gcm_intent_service_name = 0x7f07001e;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
}
