package cn.qqtheme.framework;

public final class R {
    public static final class style {
        public static final int Animation_Popup = 2131361931;
    }

    public static final class drawable {
        public static final int color_picker_cursor_bottom = 2130837608;
        public static final int color_picker_cursor_top = 2130837609;
        public static final int file_picker_file = 2130837617;
        public static final int file_picker_folder = 2130837618;
        public static final int file_picker_home = 2130837619;
        public static final int file_picker_updir = 2130837620;
    }
}
