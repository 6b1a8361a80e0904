package com.ixrevan;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int default_profile_picture = 2131165299;
        public static int loading = 2131165323;
        public static int node_modules_reactnative_libraries_newappscreen_components_logo = 2131165353;
        public static int node_modules_reactnativepaper_src_assets_backchevron = 2131165354;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131165355;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131165356;
        public static int rn_edit_text_material = 2131165371;

        private drawable() {
        }
    }

    public static final class id {

        public static int botherMessage = 2131230830;
        public static int button1 = 2131230836;
        public static int button2 = 2131230837;
        public static int overlay_message = 2131231084;
        public static int senderImage = 2131231149;
        public static int senderName = 2131231150;

        private id() {
        }
    }

    public static final class integer {

        public static int react_native_dev_server_port = 2131296309;

        private integer() {
        }
    }

    public static final class layout {

        public static int full_screen_notification = 2131427375;
        public static int overlay = 2131427432;

        private layout() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class raw {

        public static int incoming_bother_sound = 2131623937;

        private raw() {
        }
    }

    public static final class string {

        public static int app_name = 2131689501;
        public static int gcm_defaultSenderId = 2131689572;
        public static int google_api_key = 2131689573;
        public static int google_app_id = 2131689574;
        public static int google_crash_reporting_api_key = 2131689575;
        public static int google_storage_bucket = 2131689576;
        public static int project_id = 2131689726;
        public static int title_activity_full_screen_notification_v2 = 2131689752;
        public static int title_activity_full_screen_notification_v3 = 2131689753;

        private string() {
        }
    }

    public static final class style {

        public static int AppTheme = 2131755018;

        private style() {
        }
    }
}
