package com.lzf.easyfloat;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int arcWidth = 2130968625;
        public static final int circleColor = 2130968750;
        public static final int dotAngle = 2130968836;
        public static final int dotSize = 2130968837;
        public static final int durationTime = 2130968850;
        public static final int inRangeColor = 2130968949;
        public static final int loadingColor = 2130969072;
        public static final int normalColor = 2130969120;
        public static final int progressBgColor = 2130969203;
        public static final int progressColor = 2130969204;
        public static final int progressText = 2130969205;
        public static final int progressTextColor = 2130969206;
        public static final int progressTextSize = 2130969207;
        public static final int progressWidth = 2130969208;
        public static final int radius = 2130969213;
        public static final int shapeType = 2130969254;
        public static final int zoomSize = 2130969568;

        private attr() {
        }
    }

    public static final class color {
        public static final int transparent = 2131099953;

        private color() {
        }
    }

    public static final class drawable {
        public static final int add_normal = 2131230812;
        public static final int add_selected = 2131230813;
        public static final int base_rauis_for_white = 2131230817;
        public static final int bg_yellow_22dp = 2131230965;
        public static final int icon_delete_normal = 2131231037;
        public static final int icon_delete_selected = 2131231038;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_vertical_sure = 2131361908;
        public static final int circle = 2131361940;
        public static final int img_close = 2131362087;
        public static final int img_title_view = 2131362088;
        public static final int iv_add = 2131362103;
        public static final int iv_delete = 2131362118;
        public static final int ll_common = 2131362187;
        public static final int ll_vertical = 2131362193;
        public static final int oval = 2131362288;
        public static final int rect = 2131362343;
        public static final int text_dec = 2131362475;
        public static final int text_title = 2131362478;
        public static final int tv_add = 2131362531;
        public static final int tv_delete = 2131362571;

        private id() {
        }
    }


    public static final class layout {
        public static final int default_add_layout = 2131558502;
        public static final int default_close_layout = 2131558503;
        public static final int window_dialog_common = 2131558736;

        private layout() {
        }
    }


    public static final class mipmap {
        public static final int ic_dialog_close = 2131689554;
        public static final int icon_fuchuang = 2131689597;

        private mipmap() {
        }
    }


    public static final class string {
        public static final int add_floating_window = 2131886107;
        public static final int app_name = 2131886109;
        public static final int delete_floating_window = 2131886122;

        private string() {
        }
    }


    public static final class style {
        public static final int WindowBottomDialog = 2131952349;

        private style() {
        }
    }


    public static final class styleable {
        public static final int[] CircleLoadingView = {R.attr.arcWidth, R.attr.dotAngle, R.attr.dotSize, R.attr.durationTime, R.attr.loadingColor};
        public static final int CircleLoadingView_arcWidth = 0;
        public static final int CircleLoadingView_dotAngle = 1;
        public static final int CircleLoadingView_dotSize = 2;
        public static final int CircleLoadingView_durationTime = 3;
        public static final int CircleLoadingView_loadingColor = 4;
        public static final int[] DefaultCloseView = {R.attr.inRangeColor, R.attr.normalColor, R.attr.shapeType, R.attr.zoomSize};
        public static final int DefaultCloseView_inRangeColor = 0;
        public static final int DefaultCloseView_normalColor = 1;
        public static final int DefaultCloseView_shapeType = 2;
        public static final int DefaultCloseView_zoomSize = 3;
        public static final int[] TasksCompletedView = {R.attr.circleColor, R.attr.progressBgColor, R.attr.progressColor, R.attr.progressText, R.attr.progressTextColor, R.attr.progressTextSize, R.attr.progressWidth, R.attr.radius};
        public static final int TasksCompletedView_circleColor = 0;
        public static final int TasksCompletedView_progressBgColor = 1;
        public static final int TasksCompletedView_progressColor = 2;
        public static final int TasksCompletedView_progressText = 3;
        public static final int TasksCompletedView_progressTextColor = 4;
        public static final int TasksCompletedView_progressTextSize = 5;
        public static final int TasksCompletedView_progressWidth = 6;
        public static final int TasksCompletedView_radius = 7;

        private styleable() {
        }
    }

}
