package com.google.firebase.firebase_common;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f0400da;
    public static final int fontProviderAuthority = 0x7f0400dc;
    public static final int fontProviderCerts = 0x7f0400dd;
    public static final int fontProviderFetchStrategy = 0x7f0400de;
    public static final int fontProviderFetchTimeout = 0x7f0400df;
    public static final int fontProviderPackage = 0x7f0400e0;
    public static final int fontProviderQuery = 0x7f0400e1;
    public static final int fontStyle = 0x7f0400e2;
    public static final int fontWeight = 0x7f0400e4;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f06007c;
    public static final int notification_icon_bg_color = 0x7f06007d;
    public static final int notification_material_background_media_default_color = 0x7f06007e;
    public static final int primary_text_default_material_dark = 0x7f060083;
    public static final int ripple_material_light = 0x7f060088;
    public static final int secondary_text_default_material_dark = 0x7f060089;
    public static final int secondary_text_default_material_light = 0x7f06008a;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f070051;
    public static final int compat_button_inset_vertical_material = 0x7f070052;
    public static final int compat_button_padding_horizontal_material = 0x7f070053;
    public static final int compat_button_padding_vertical_material = 0x7f070054;
    public static final int compat_control_corner_material = 0x7f070055;
    public static final int notification_action_icon_size = 0x7f0700c6;
    public static final int notification_action_text_size = 0x7f0700c7;
    public static final int notification_big_circle_margin = 0x7f0700c8;
    public static final int notification_content_margin_start = 0x7f0700c9;
    public static final int notification_large_icon_height = 0x7f0700ca;
    public static final int notification_large_icon_width = 0x7f0700cb;
    public static final int notification_main_column_padding_top = 0x7f0700cc;
    public static final int notification_media_narrow_margin = 0x7f0700cd;
    public static final int notification_right_icon_size = 0x7f0700ce;
    public static final int notification_right_side_padding_top = 0x7f0700cf;
    public static final int notification_small_icon_background_padding = 0x7f0700d0;
    public static final int notification_small_icon_size_as_large = 0x7f0700d1;
    public static final int notification_subtext_size = 0x7f0700d2;
    public static final int notification_top_pad = 0x7f0700d3;
    public static final int notification_top_pad_large_text = 0x7f0700d4;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f0800d2;
    public static final int notification_bg = 0x7f0800d3;
    public static final int notification_bg_low = 0x7f0800d4;
    public static final int notification_bg_low_normal = 0x7f0800d5;
    public static final int notification_bg_low_pressed = 0x7f0800d6;
    public static final int notification_bg_normal = 0x7f0800d7;
    public static final int notification_bg_normal_pressed = 0x7f0800d8;
    public static final int notification_icon_background = 0x7f0800d9;
    public static final int notification_template_icon_bg = 0x7f0800da;
    public static final int notification_template_icon_low_bg = 0x7f0800db;
    public static final int notification_tile_bg = 0x7f0800dc;
    public static final int notify_panel_notification_icon_bg = 0x7f0800dd;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 0x7f090007;
    public static final int action_container = 0x7f09000f;
    public static final int action_divider = 0x7f090011;
    public static final int action_image = 0x7f090012;
    public static final int action_text = 0x7f090018;
    public static final int actions = 0x7f090019;
    public static final int async = 0x7f09002d;
    public static final int blocking = 0x7f09003b;
    public static final int cancel_action = 0x7f09004a;
    public static final int chronometer = 0x7f090053;
    public static final int end_padder = 0x7f090071;
    public static final int forever = 0x7f090080;
    public static final int icon = 0x7f09008a;
    public static final int icon_group = 0x7f09008c;
    public static final int info = 0x7f090094;
    public static final int italic = 0x7f090097;
    public static final int line1 = 0x7f0900a0;
    public static final int line3 = 0x7f0900a1;
    public static final int media_actions = 0x7f0900ab;
    public static final int normal = 0x7f0900ba;
    public static final int notification_background = 0x7f0900bb;
    public static final int notification_main_column = 0x7f0900bc;
    public static final int notification_main_column_container = 0x7f0900bd;
    public static final int right_icon = 0x7f0900dc;
    public static final int right_side = 0x7f0900dd;
    public static final int status_bar_latest_event_content = 0x7f09010c;
    public static final int text = 0x7f090117;
    public static final int text2 = 0x7f090119;
    public static final int time = 0x7f09012c;
    public static final int title = 0x7f09012d;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int google_play_services_version = 0x7f0a0008;
    public static final int status_bar_notification_info_maxnum = 0x7f0a000f;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0c0044;
    public static final int notification_action_tombstone = 0x7f0c0045;
    public static final int notification_media_action = 0x7f0c0046;
    public static final int notification_media_cancel_action = 0x7f0c0047;
    public static final int notification_template_big_media = 0x7f0c0048;
    public static final int notification_template_big_media_custom = 0x7f0c0049;
    public static final int notification_template_big_media_narrow = 0x7f0c004a;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c004b;
    public static final int notification_template_custom_big = 0x7f0c004c;
    public static final int notification_template_icon_group = 0x7f0c004d;
    public static final int notification_template_lines_media = 0x7f0c004e;
    public static final int notification_template_media = 0x7f0c004f;
    public static final int notification_template_media_custom = 0x7f0c0050;
    public static final int notification_template_part_chronometer = 0x7f0c0051;
    public static final int notification_template_part_time = 0x7f0c0052;
  }

  public static final class string {
    private string() {}

    public static final int common_google_play_services_unknown_issue = 0x7f0e0043;
    public static final int status_bar_notification_info_overflow = 0x7f0e007f;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 0x7f0f0118;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0119;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f011a;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f011b;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f011c;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0f011d;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0f011e;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f011f;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0120;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f0121;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01c7;
    public static final int Widget_Compat_NotificationActionText = 0x7f0f01c8;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0400e1 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0400da, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f040213 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
