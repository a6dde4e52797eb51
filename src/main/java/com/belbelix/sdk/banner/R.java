package com.belbelix.sdk.banner;

public final class R {
    public static final class attr {
        
        public static final int font = 2130968877;
        
        public static final int fontProviderAuthority = 2130968879;
        
        public static final int fontProviderCerts = 2130968880;
        
        public static final int fontProviderFetchStrategy = 2130968881;
        
        public static final int fontProviderFetchTimeout = 2130968882;
        
        public static final int fontProviderPackage = 2130968883;
        
        public static final int fontProviderQuery = 2130968884;
        
        public static final int fontStyle = 2130968885;
        
        public static final int fontWeight = 2130968886;
    }
    public static final class bool {
        
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class color {
        
        public static final int notification_action_color_filter = 2131099823;
        
        public static final int notification_icon_bg_color = 2131099824;
        
        public static final int ripple_material_light = 2131099836;
        
        public static final int secondary_text_default_material_light = 2131099841;
    }
    public static final class dimen {
        
        public static final int compat_button_inset_horizontal_material = 2131165281;
        
        public static final int compat_button_inset_vertical_material = 2131165282;
        
        public static final int compat_button_padding_horizontal_material = 2131165283;
        
        public static final int compat_button_padding_vertical_material = 2131165284;
        
        public static final int compat_control_corner_material = 2131165285;
        
        public static final int notification_action_icon_size = 2131165600;
        
        public static final int notification_action_text_size = 2131165601;
        
        public static final int notification_big_circle_margin = 2131165602;
        
        public static final int notification_content_margin_start = 2131165603;
        
        public static final int notification_large_icon_height = 2131165604;
        
        public static final int notification_large_icon_width = 2131165605;
        
        public static final int notification_main_column_padding_top = 2131165606;
        
        public static final int notification_media_narrow_margin = 2131165607;
        
        public static final int notification_right_icon_size = 2131165608;
        
        public static final int notification_right_side_padding_top = 2131165609;
        
        public static final int notification_small_icon_background_padding = 2131165610;
        
        public static final int notification_small_icon_size_as_large = 2131165611;
        
        public static final int notification_subtext_size = 2131165612;
        
        public static final int notification_top_pad = 2131165613;
        
        public static final int notification_top_pad_large_text = 2131165614;
    }
    public static final class drawable {
        
        public static final int notification_action_background = 2131231000;
        
        public static final int notification_bg = 2131231001;
        
        public static final int notification_bg_low = 2131231002;
        
        public static final int notification_bg_low_normal = 2131231003;
        
        public static final int notification_bg_low_pressed = 2131231004;
        
        public static final int notification_bg_normal = 2131231005;
        
        public static final int notification_bg_normal_pressed = 2131231006;
        
        public static final int notification_icon_background = 2131231007;
        
        public static final int notification_template_icon_bg = 2131231008;
        
        public static final int notification_template_icon_low_bg = 2131231009;
        
        public static final int notification_tile_bg = 2131231010;
        
        public static final int notify_panel_notification_icon_bg = 2131231011;
    }
    public static final class id {
        
        public static final int action_container = 2131361824;
        
        public static final int action_divider = 2131361826;
        
        public static final int action_image = 2131361830;
        
        public static final int action_text = 2131361836;
        
        public static final int actions = 2131361837;
        
        public static final int async = 2131361861;
        
        public static final int blocking = 2131361891;
        
        public static final int chronometer = 2131361931;
        
        public static final int close = 2131361935;
        
        public static final int content = 2131361943;
        
        public static final int forever = 2131362061;
        
        public static final int icon = 2131362102;
        
        public static final int icon_group = 2131362103;
        
        public static final int info = 2131362111;
        
        public static final int italic = 2131362118;
        
        public static final int line1 = 2131362161;
        
        public static final int line3 = 2131362162;
        
        public static final int normal = 2131362217;
        
        public static final int notification_background = 2131362219;
        
        public static final int notification_main_column = 2131362220;
        
        public static final int notification_main_column_container = 2131362221;
        
        public static final int right_icon = 2131362299;
        
        public static final int right_side = 2131362300;
        
        public static final int tag_transition_group = 2131362381;
        
        public static final int text = 2131362384;
        
        public static final int text2 = 2131362385;
        
        public static final int time = 2131362398;
        
        public static final int title = 2131362400;
    }
    public static final class integer {
        
        public static final int status_bar_notification_info_maxnum = 2131427379;
    }
    public static final class layout {
        
        public static final int avo_mraid_closable = 2131492915;
        
        public static final int notification_action = 2131493029;
        
        public static final int notification_action_tombstone = 2131493030;
        
        public static final int notification_template_custom_big = 2131493037;
        
        public static final int notification_template_icon_group = 2131493038;
        
        public static final int notification_template_part_chronometer = 2131493042;
        
        public static final int notification_template_part_time = 2131493043;
    }
    public static final class string {
        
        public static final int status_bar_notification_info_overflow = 2131755279;
    }
    public static final class style {
        
        public static final int TextAppearance_Compat_Notification = 2131820809;
        
        public static final int TextAppearance_Compat_Notification_Info = 2131820810;
        
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820812;
        
        public static final int TextAppearance_Compat_Notification_Time = 2131820815;
        
        public static final int TextAppearance_Compat_Notification_Title = 2131820817;
        
        public static final int Widget_Compat_NotificationActionContainer = 2131820976;
        
        public static final int Widget_Compat_NotificationActionText = 2131820977;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130968877, 2130968885, 2130968886 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
