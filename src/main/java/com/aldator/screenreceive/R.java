package com.aldator.screenreceive;

/**
 * App-wide resources
 */
public final class R {
    
    private R() {}

    /**
     * Color resources
     */
    public static final class color {

        private color() {}

        /** @color/black */
        public static int black = 2131034145;

        /** @color/green */
        public static int green = 2131034224;

        /** @color/ic_launcher_background */
        public static int ic_launcher_background = 2131034227;

        /** @color/purple */
        public static int purple = 2131035063;

        /** @color/purple_200 */
        public static int purple_200 = 2131035064;

        /** @color/purple_500 */
        public static int purple_500 = 2131035065;

        /** @color/purple_700 */
        public static int purple_700 = 2131035066;

        /** @color/teal_200 */
        public static int teal_200 = 2131035079;

        /** @color/teal_700 */
        public static int teal_700 = 2131035080;

        /** @color/white */
        public static int white = 2131035085;
    }

    /**
     * Drawable resources
     */
    public static final class drawable {

        private drawable() {}

        /** @drawable/barcode_scanner */
        public static int barcode_scanner = 2131165306;

        /** @drawable/cn */
        public static int cn = 2131165315;

        /** @drawable/en */
        public static int en = 2131165340;

        /** @drawable/ic_launcher_background */
        public static int ic_launcher_background = 2131165355;

        /** @drawable/ic_launcher_foreground */
        public static int ic_launcher_foreground = 2131165356;

        /** @drawable/smartglasses_blue */
        public static int smartglasses_blue = 2131165440;
    }

    /**
     * ID resources
     */
    public static final class id {

        private id() {}

        /** @id/btnLangCn */
        public static int btnLangCn = 2131230828;

        /** @id/btnLangEn */
        public static int btnLangEn = 2131230829;

        /** @id/connectButton */
        public static int connectButton = 2131230857;

        /** @id/downloadLater */
        public static int downloadLater = 2131230894;

        /** @id/downloadUpdate */
        public static int downloadUpdate = 2131230895;

        /** @id/exitButton */
        public static int exitButton = 2131230920;

        /** @id/gifImageView */
        public static int gifImageView = 2131230946;

        /** @id/langRow */
        public static int langRow = 2131230984;

        /** @id/main */
        public static int main = 2131230996;

        /** @id/newConnectionButton */
        public static int newConnectionButton = 2131231068;

        /** @id/overlayText */
        public static int overlayText = 2131231099;

        /** @id/previewView */
        public static int previewView = 2131231118;

        /** @id/qr */
        public static int qr = 2131231121;

        /** @id/quit */
        public static int quit = 2131231122;

        /** @id/remoteView */
        public static int remoteView = 2131231126;

        /** @id/share */
        public static int share = 2131231159;

        /** @id/statusText */
        public static int statusText = 2131231194;

        /** @id/tv0 */
        public static int tv0 = 2131231254;

        /** @id/tv_update_title */
        public static int tv_update_title = 2131231256;

        /** @id/updateActivity */
        public static int updateActivity = 2131231261;

        /** @id/updateInstructions */
        public static int updateInstructions = 2131231262;

        /** @id/videoOverlay */
        public static int videoOverlay = 2131231266;
    }

    /**
     * Layout resources
     */
    public static final class layout {

        private layout() {}

        /** @layout/activity_main */
        public static int activity_main = 2131427356;

        /** @layout/activity_qr_scanner */
        public static int activity_qr_scanner = 2131427357;

        /** @layout/screen_share_activity */
        public static int screen_share_activity = 2131427436;

        /** @layout/update_activity */
        public static int update_activity = 2131427441;
    }

    /**
     * Mipmap resources
     */
    public static final class mipmap {

        private mipmap() {}

        /** @mipmap/ic_launcher */
        public static int ic_launcher = 2131558400;

        /** @mipmap/ic_launcher_foreground */
        public static int ic_launcher_foreground = 2131558401;

        /** @mipmap/ic_launcher_round */
        public static int ic_launcher_round = 2131558402;
    }

    /**
     * String resources
     */
    public static final class string {

        private string() {}

        /** @string/app_name */
        public static int app_name = 2131689500;

        /** @string/blank */
        public static int blank = 2131689502;

        /** @string/chinese_language */
        public static int chinese_language = 2131689518;

        /** @string/connect_to_phone */
        public static int connect_to_phone = 2131689540;

        /** @string/download_completed */
        public static int download_completed = 2131689543;

        /** @string/download_update */
        public static int download_update = 2131689544;

        /** @string/english_language */
        public static int english_language = 2131689546;

        /** @string/exit */
        public static int exit = 2131689549;

        /** @string/expanded_status_connection_failed */
        public static int expanded_status_connection_failed = 2131689550;

        /** @string/header */
        public static int header = 2131689554;

        /** @string/missing_phone_id */
        public static int missing_phone_id = 2131689599;

        /** @string/new_connection */
        public static int new_connection = 2131689669;

        /** @string/no_existing_connections */
        public static int no_existing_connections = 2131689670;

        /** @string/postpone_update */
        public static int postpone_update = 2131689677;

        /** @string/qrcode_exit */
        public static int qrcode_exit = 2131689678;

        /** @string/qrcode_scanner_title */
        public static int qrcode_scanner_title = 2131689679;

        /** @string/scan_qr_code */
        public static int scan_qr_code = 2131689682;

        /** @string/status_connected */
        public static int status_connected = 2131689694;

        /** @string/status_connecting */
        public static int status_connecting = 2131689695;

        /** @string/status_connecting_phone */
        public static int status_connecting_phone = 2131689696;

        /** @string/status_connection_closed */
        public static int status_connection_closed = 2131689697;

        /** @string/status_connection_failed */
        public static int status_connection_failed = 2131689698;

        /** @string/status_initializing */
        public static int status_initializing = 2131689699;

        /** @string/status_offer_received */
        public static int status_offer_received = 2131689700;

        /** @string/status_reconnecting */
        public static int status_reconnecting = 2131689701;

        /** @string/status_sender_disconnected */
        public static int status_sender_disconnected = 2131689702;

        /** @string/tv_update_title */
        public static int tv_update_title = 2131689706;

        /** @string/updateInstructions */
        public static int updateInstructions = 2131689707;
    }

    /**
     * Style resources
     */
    public static final class style {

        private style() {}

        /** @style/Base.Theme.ScreenReceive */
        public static int Base_Theme_ScreenReceive = 2131755127;

        /** @style/Theme.ScreenReceive */
        public static int Theme_ScreenReceive = 2131755708;
    }

    /**
     * XML resources
     */
    public static final class xml {

        private xml() {}

        /** @xml/backup_rules */
        public static int backup_rules = 2131886080;

        /** @xml/data_extraction_rules */
        public static int data_extraction_rules = 2131886081;
    }
}
