package com.syrotro.gcloud.msdk.pixui.wechat;

public final class R {
    private R() {}

    public static final class id {
        public static int qrcode_bt = 2131296526;
        public static int qrcode_iv = 2131296527;
        public static int qrcode_status_tv = 2131296528;
        public static int qrcode_status_tv_prompt = 2131296529;

        private id() {}
    }

    public static final class layout {
        public static int com_tencent_msdkpix_qrcode_window = 2131492897;

        private layout() {}
    }

    public static final class string {
        public static int msdkpix_app_name = 2131624069;
        public static int msdkpix_wx_qrcode_status_ready = 2131624070;
        public static int msdkpix_wx_qrcode_status_scanned = 2131624071;
        public static int msdkpix_wx_qrcode_status_scanned_prompt = 2131624072;

        private string() {}
    }

    public static final class xml {
        public static int file_provider_paths = 2131820546;

        private xml() {}
    }
}
