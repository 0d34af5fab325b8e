package com.weltaria.app.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dbt_app_dialog_bottom_in = 2130772000;
        public static final int dbt_app_dialog_bottom_out = 2130772001;
        public static final int dbt_app_in_from_left = 2130772002;
        public static final int dbt_app_in_from_right = 2130772003;
        public static final int dbt_app_out_to_left = 2130772004;
        public static final int dbt_app_out_to_right = 2130772005;

        private anim() {
        }
    }

    public static final class id {
        public static final int back_iv = 2131296347;
        public static final int info_content_tv = 2131296543;
        public static final int info_title_tv = 2131296544;
        public static final int recall_info_bg = 2131296664;
        public static final int recall_title_tv = 2131296666;
        public static final int status_bar = 2131296746;
        public static final int top_tips_tv = 2131296791;

        public static final int recall_content_tv = 2131296663;
        public static final int recall_sub_title_tv = 2131296665;
        public static final int recall_tv = 2131296667;

        private id() {
        }
    }

    public static final class style {
        public static final int ThemeWeltariaAppDialogAnimBottom = 2131820852;

        private style() {
        }
    }

    public static final class string {
        public static final int app_delete_content = 2131755087;
        public static final int app_delete_info = 2131755088;
        public static final int app_recall_btn = 2131755090;
        public static final int app_recall_title = 2131755093;
        public static final int app_recall_content = 2131755091;
        public static final int app_recall_sub_title = 2131755092;

        private string() {
        }
    }

    public static final class layout {
        public static final int app_view_pres_top_tips = 2131492899;
        public static final int fragment_recall_privacy = 2131492913;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int dbt_app_ic_back = 2131230858;
        public static final int dbt_app_shape_corner_12 = 2131230859;
        public static final int dbt_app_shape_corner_22 = 2131230860;

        private drawable() {
        }
    }
}
