package com.tencent.gcloud.msdk.core;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int msdkpopup_dialog_enter_anim=0x7f010025;

    public static int msdkpopup_dialog_exit_anim=0x7f010026;
  }

  public static final class array {
    private array() {}

    public static int msdk_permission_list=0x7f030001;
  }

  public static final class color {
    private color() {}

    public static int bg_gray=0x7f060024;

    public static int button_bg_blue_color=0x7f060034;

    public static int button_bg_pressed_color=0x7f060035;

    public static int msdk_button_bg_color_13c9c5=0x7f0600af;

    public static int msdk_button_bg_color_397afe=0x7f0600b0;

    public static int msdk_button_bg_disabled_color_bcbcbc=0x7f0600b1;

    public static int msdk_button_color=0x7f0600b2;

    public static int msdk_clickable_text_color_2d98d3=0x7f0600b3;

    public static int msdk_container_bg_color_13c9c6=0x7f0600b4;

    public static int msdk_container_bg_color_397aff=0x7f0600b5;

    public static int msdk_inner_bg_color_000000=0x7f0600b6;

    public static int msdk_inner_bg_color_2c2c2c=0x7f0600b7;

    public static int msdk_inner_bg_color_ffffff=0x7f0600b8;

    public static int msdk_inner_bg_color_ffffffff=0x7f0600b9;

    public static int msdk_notice_text_color_e93a29=0x7f0600ba;

    public static int msdk_policy_confirm_button_color_end=0x7f0600bb;

    public static int msdk_policy_confirm_button_color_start=0x7f0600bc;

    public static int msdk_policy_confirm_button_pressed_color_end=0x7f0600bd;

    public static int msdk_policy_confirm_button_pressed_color_start=0x7f0600be;

    public static int msdk_policy_confirm_button_text_color=0x7f0600bf;

    public static int msdk_policy_content_text_color=0x7f0600c0;

    public static int msdk_policy_layout_inner_bg_color=0x7f0600c1;

    public static int msdk_policy_layout_inner_bg_outline_color=0x7f0600c2;

    public static int msdk_policy_other_button_color=0x7f0600c3;

    public static int msdk_policy_other_button_pressed_color=0x7f0600c4;

    public static int msdk_policy_other_button_text_color=0x7f0600c5;

    public static int msdk_policy_title_text_color=0x7f0600c6;

    public static int msdk_transparent_color=0x7f0600c7;
  }

  public static final class dimen {
    private dimen() {}

    public static int msdk_bind_checked_height=0x7f0700a9;

    public static int msdk_bind_checked_width=0x7f0700aa;

    public static int msdk_bind_edittext_with=0x7f0700ab;

    public static int msdk_bind_home_page_height=0x7f0700ac;

    public static int msdk_bind_home_page_outer_height=0x7f0700ad;

    public static int msdk_bind_home_page_outer_width=0x7f0700ae;

    public static int msdk_bind_home_page_width=0x7f0700af;

    public static int msdk_bind_icon_height=0x7f0700b0;

    public static int msdk_bind_icon_width=0x7f0700b1;

    public static int msdk_bind_next_button_height=0x7f0700b2;

    public static int msdk_bind_next_button_with=0x7f0700b3;

    public static int msdk_bind_space_positive_10=0x7f0700b4;

    public static int msdk_bind_space_positive_13_5=0x7f0700b5;

    public static int msdk_bind_space_positive_15=0x7f0700b6;

    public static int msdk_bind_space_positive_2=0x7f0700b7;

    public static int msdk_bind_space_positive_210=0x7f0700b8;

    public static int msdk_bind_space_positive_22=0x7f0700b9;

    public static int msdk_bind_space_positive_27=0x7f0700ba;

    public static int msdk_bind_space_positive_31_5=0x7f0700bb;

    public static int msdk_bind_space_positive_35=0x7f0700bc;

    public static int msdk_bind_space_positive_40=0x7f0700bd;

    public static int msdk_bind_space_positive_43=0x7f0700be;

    public static int msdk_bind_space_positive_43_75=0x7f0700bf;

    public static int msdk_bind_space_positive_5=0x7f0700c0;

    public static int msdk_bind_space_positive_58=0x7f0700c1;

    public static int msdk_bind_space_positive_72=0x7f0700c2;

    public static int msdk_bind_space_positive_73=0x7f0700c3;

    public static int msdk_bind_space_positive_7_5=0x7f0700c4;

    public static int msdk_bind_space_positive_8_5=0x7f0700c5;

    public static int msdk_bind_space_positive_90=0x7f0700c6;

    public static int msdk_bind_ui_text_size_10=0x7f0700c7;

    public static int msdk_bind_ui_text_size_12_5=0x7f0700c8;

    public static int msdk_bind_ui_text_size_13=0x7f0700c9;

    public static int msdk_bind_ui_text_size_15=0x7f0700ca;

    public static int msdk_bind_ui_text_size_17_5=0x7f0700cb;

    public static int msdk_bind_ui_text_size_22_5=0x7f0700cc;

    public static int msdk_bind_ui_text_size_30=0x7f0700cd;

    public static int msdk_bind_verify_code_view_height=0x7f0700ce;

    public static int msdk_bind_verify_code_view_width=0x7f0700cf;

    public static int msdk_permission_layout_button_margin=0x7f0700d0;

    public static int msdk_permission_layout_second_button_group_height=0x7f0700d1;

    public static int msdk_permission_layout_second_content_height=0x7f0700d2;

    public static int msdk_permission_layout_second_title_text_size=0x7f0700d3;

    public static int msdk_permission_layout_title_text_size=0x7f0700d4;

    public static int msdk_permisson_layout_button_group_height=0x7f0700d5;

    public static int msdk_policy_button_corner_radius=0x7f0700d6;

    public static int msdk_policy_button_text_size=0x7f0700d7;

    public static int msdk_policy_content_height=0x7f0700d8;

    public static int msdk_policy_content_text_size=0x7f0700d9;

    public static int msdk_policy_content_width=0x7f0700da;

    public static int msdk_policy_dialog_button_height=0x7f0700db;

    public static int msdk_policy_dialog_button_land_height=0x7f0700dc;

    public static int msdk_policy_dialog_button_land_margin=0x7f0700dd;

    public static int msdk_policy_dialog_button_land_width=0x7f0700de;

    public static int msdk_policy_dialog_button_margin=0x7f0700df;

    public static int msdk_policy_dialog_button_width=0x7f0700e0;

    public static int msdk_policy_dialog_content_height=0x7f0700e1;

    public static int msdk_policy_dialog_content_land_height=0x7f0700e2;

    public static int msdk_policy_dialog_content_land_margin=0x7f0700e3;

    public static int msdk_policy_dialog_content_land_padding=0x7f0700e4;

    public static int msdk_policy_dialog_content_margin=0x7f0700e5;

    public static int msdk_policy_dialog_content_padding=0x7f0700e6;

    public static int msdk_policy_dialog_title_land_margin=0x7f0700e7;

    public static int msdk_policy_dialog_title_land_textsize=0x7f0700e8;

    public static int msdk_policy_dialog_title_margin=0x7f0700e9;

    public static int msdk_policy_dialog_title_textsize=0x7f0700ea;

    public static int msdk_policy_dialog_window_grey_bg_height=0x7f0700eb;

    public static int msdk_policy_dialog_window_grey_bg_width=0x7f0700ec;

    public static int msdk_policy_dialog_window_height=0x7f0700ed;

    public static int msdk_policy_dialog_window_width=0x7f0700ee;

    public static int msdk_policy_large_button_height=0x7f0700ef;

    public static int msdk_policy_large_button_width=0x7f0700f0;

    public static int msdk_policy_layout_button_group_height=0x7f0700f1;

    public static int msdk_policy_layout_title_text_size=0x7f0700f2;

    public static int msdk_policy_popup_window_grey_bg_height=0x7f0700f3;

    public static int msdk_policy_popup_window_grey_bg_width=0x7f0700f4;

    public static int msdk_policy_popup_window_height=0x7f0700f5;

    public static int msdk_policy_popup_window_height_second=0x7f0700f6;

    public static int msdk_policy_popup_window_width=0x7f0700f7;

    public static int msdk_policy_popup_window_width_second=0x7f0700f8;

    public static int msdk_policy_positive_space_width_12dp=0x7f0700f9;

    public static int msdk_policy_positive_space_width_16dp=0x7f0700fa;

    public static int msdk_policy_positive_space_width_24dp=0x7f0700fb;

    public static int msdk_policy_positive_space_width_30dp=0x7f0700fc;

    public static int msdk_policy_small_button_height=0x7f0700fd;

    public static int msdk_policy_small_button_margin=0x7f0700fe;

    public static int msdk_policy_small_button_width=0x7f0700ff;

    public static int msdk_popup_dialog_common_bt_margin=0x7f070100;

    public static int msdk_popup_dialog_common_bt_size=0x7f070101;

    public static int msdk_popup_richtext_dialog_button_height=0x7f070102;

    public static int msdk_popup_richtext_dialog_button_width=0x7f070103;

    public static int msdk_popup_richtext_dialog_layout_height=0x7f070104;

    public static int msdk_popup_richtext_dialog_layout_width=0x7f070105;

    public static int msdk_popup_richtext_dialog_richtext_height=0x7f070106;

    public static int msdk_popup_richtext_dialog_richtext_padding=0x7f070107;

    public static int msdk_popup_webview_dialog_refresh_bt_size=0x7f070108;
  }

  public static final class drawable {
    private drawable() {}

    public static int msdk_bind_checkbox_selector=0x7f080097;

    public static int msdk_bind_ui_button_disabled_bg=0x7f080098;

    public static int msdk_bind_ui_button_enabled_bg=0x7f080099;

    public static int msdk_bind_ui_button_selector=0x7f08009a;

    public static int msdk_bind_ui_circle_checked=0x7f08009b;

    public static int msdk_bind_ui_gradient_bg=0x7f08009c;

    public static int msdk_bind_ui_inner_window_bg=0x7f08009d;

    public static int msdk_bind_ui_text_line=0x7f08009e;

    public static int msdk_img_icon_bind_back=0x7f08009f;

    public static int msdk_img_icon_bind_cancel=0x7f0800a0;

    public static int msdk_img_icon_check_white=0x7f0800a1;

    public static int msdk_img_icon_checkbox_checked=0x7f0800a2;

    public static int msdk_img_icon_checkbox_unchecked=0x7f0800a3;

    public static int msdk_policy_bg=0x7f0800a4;

    public static int msdk_policy_confirm_button_bg=0x7f0800a5;

    public static int msdk_policy_confirm_button_bg_pressed=0x7f0800a6;

    public static int msdk_policy_confirm_button_selector=0x7f0800a7;

    public static int msdk_policy_dialog_bg=0x7f0800a8;

    public static int msdk_policy_dialog_grey_bg=0x7f0800a9;

    public static int msdk_policy_grey_bg=0x7f0800aa;

    public static int msdk_policy_layout_button_group_bg=0x7f0800ab;

    public static int msdk_policy_layout_inner_window_bg=0x7f0800ac;

    public static int msdk_policy_other_button_bg=0x7f0800ad;

    public static int msdk_policy_other_button_bg_pressed=0x7f0800ae;

    public static int msdk_policy_other_button_selector=0x7f0800af;

    public static int msdk_popup_back=0x7f0800b0;

    public static int msdk_popup_close=0x7f0800b1;

    public static int msdk_popup_refresh=0x7f0800b2;

    public static int msdknotify=0x7f0800c6;

    public static int msdkpopup_dialog_button_bg=0x7f0800c7;

    public static int msdkpopup_dialog_other_button_bg=0x7f0800c8;

    public static int msdkpopup_dialog_window_write_bg=0x7f0800c9;
  }

  public static final class id {
    private id() {}

    public static int edit_text_view=0x7f09007b;

    public static int layout_msdk_bind_ui_enter_email=0x7f0900ac;

    public static int layout_msdk_bind_ui_enter_verify_code=0x7f0900ad;

    public static int msdk_bind_email_check_group=0x7f0900c5;

    public static int msdk_bind_email_input_edittext=0x7f0900c6;

    public static int msdk_bind_email_notice_textview=0x7f0900c7;

    public static int msdk_bind_email_title=0x7f0900c8;

    public static int msdk_bind_enter_verify_code_home_layout=0x7f0900c9;

    public static int msdk_bind_enter_verifycode_title=0x7f0900ca;

    public static int msdk_bind_not_get_code=0x7f0900cb;

    public static int msdk_bind_not_get_code_textview=0x7f0900cc;

    public static int msdk_bind_receive_email=0x7f0900cd;

    public static int msdk_bind_receive_email_check_group=0x7f0900ce;

    public static int msdk_bind_resend=0x7f0900cf;

    public static int msdk_bind_resent_countdown=0x7f0900d0;

    public static int msdk_bind_ui_back=0x7f0900d1;

    public static int msdk_bind_ui_bg_container=0x7f0900d2;

    public static int msdk_bind_ui_close=0x7f0900d3;

    public static int msdk_bind_ui_email_confirm_button=0x7f0900d4;

    public static int msdk_bind_ui_email_next_button=0x7f0900d5;

    public static int msdk_bind_ui_main_container=0x7f0900d6;

    public static int msdk_bind_ui_receive_email_notice_checkbox=0x7f0900d7;

    public static int msdk_bind_ui_send_email_notice_checkbox=0x7f0900d8;

    public static int msdk_bind_ui_success_textview=0x7f0900d9;

    public static int msdk_bind_ui_terms_and_policy_text=0x7f0900da;

    public static int msdk_bind_verification_sent_notification=0x7f0900db;

    public static int msdk_bind_verify_code_layout=0x7f0900dc;

    public static int msdk_bind_verify_code_notice=0x7f0900dd;

    public static int msdk_bindui_success_layout=0x7f0900de;

    public static int msdk_perimission_layout=0x7f0900df;

    public static int msdk_perimission_layout_second=0x7f0900e0;

    public static int msdk_permission_btn_layout=0x7f0900e1;

    public static int msdk_permission_confirm_btn=0x7f0900e2;

    public static int msdk_permission_content_tv=0x7f0900e3;

    public static int msdk_permission_second_btn_layout=0x7f0900e4;

    public static int msdk_permission_second_confirm_btn=0x7f0900e5;

    public static int msdk_permission_second_content_tv=0x7f0900e6;

    public static int msdk_permission_second_quit_btn=0x7f0900e7;

    public static int msdk_permission_second_setting_btn=0x7f0900e8;

    public static int msdk_permission_second_title_tv=0x7f0900e9;

    public static int msdk_permission_title_tv=0x7f0900ea;

    public static int msdk_policy_btn_layout=0x7f0900eb;

    public static int msdk_policy_confirm_btn=0x7f0900ec;

    public static int msdk_policy_content_tv=0x7f0900ed;

    public static int msdk_policy_layout=0x7f0900ee;

    public static int msdk_policy_reject_btn=0x7f0900ef;

    public static int msdk_policy_title_tv=0x7f0900f0;

    public static int msdkpopup_policy_dialog_cancel=0x7f0900f1;

    public static int msdkpopup_policy_dialog_confirm=0x7f0900f2;

    public static int msdkpopup_policy_dialog_content=0x7f0900f3;

    public static int msdkpopup_policy_dialog_html_view=0x7f0900f4;

    public static int msdkpopup_richtext_dialog_cancel=0x7f0900f5;

    public static int msdkpopup_richtext_dialog_close=0x7f0900f6;

    public static int msdkpopup_richtext_dialog_confirm=0x7f0900f7;

    public static int msdkpopup_richtext_dialog_content=0x7f0900f8;

    public static int msdkpopup_richtext_dialog_html_view=0x7f0900f9;

    public static int msdkpopup_webview_dialog_back=0x7f0900fa;

    public static int msdkpopup_webview_dialog_close=0x7f0900fb;

    public static int msdkpopup_webview_dialog_container=0x7f0900fc;

    public static int msdkpopup_webview_dialog_refresh=0x7f0900fd;

    public static int tv_0=0x7f09019e;

    public static int tv_1=0x7f09019f;

    public static int tv_2=0x7f0901a0;

    public static int tv_3=0x7f0901a1;

    public static int tv_4=0x7f0901a2;

    public static int tv_5=0x7f0901a3;
  }

  public static final class layout {
    private layout() {}

    public static int activity_msdk_policy=0x7f0c001d;

    public static int activity_msdk_policy_v2=0x7f0c001e;

    public static int layout_msdk_bind_ui_enter_email=0x7f0c0037;

    public static int layout_msdk_bind_ui_enter_verifycode=0x7f0c0038;

    public static int layout_msdk_verify_code=0x7f0c0039;

    public static int msdk_bind_ui_container=0x7f0c003b;

    public static int msdk_permission_layout=0x7f0c003c;

    public static int msdk_permission_layout_second=0x7f0c003d;

    public static int msdk_policy_layout=0x7f0c003e;

    public static int msdkpopup_dialog_fragment_layout=0x7f0c0044;

    public static int msdkpopup_dialog_policy_layout=0x7f0c0045;

    public static int msdkpopup_dialog_richtext_layout=0x7f0c0046;

    public static int msdkpopup_dialog_webview_layout=0x7f0c0047;
  }

  public static final class string {
    private string() {}

    public static int msdk_bind_account_exists=0x7f0e006c;

    public static int msdk_bind_and=0x7f0e006d;

    public static int msdk_bind_button_confirm=0x7f0e006e;

    public static int msdk_bind_button_next=0x7f0e006f;

    public static int msdk_bind_email_hint=0x7f0e0070;

    public static int msdk_bind_enter_valid_verification_code=0x7f0e0071;

    public static int msdk_bind_enter_verification_code=0x7f0e0072;

    public static int msdk_bind_enter_your_email=0x7f0e0073;

    public static int msdk_bind_not_get_verification_code=0x7f0e0074;

    public static int msdk_bind_please_enter_valid_email=0x7f0e0075;

    public static int msdk_bind_privacy_policy=0x7f0e0076;

    public static int msdk_bind_receive_email_notice=0x7f0e0077;

    public static int msdk_bind_resend=0x7f0e0078;

    public static int msdk_bind_terms_of_service=0x7f0e0079;

    public static int msdk_bind_verification_sent_notification=0x7f0e007a;

    public static int msdk_bind_you_are_all_set=0x7f0e007b;

    public static int msdk_permission_layout_confirm_button_text=0x7f0e0081;

    public static int msdk_permission_layout_second_confirm_button_text=0x7f0e0082;

    public static int msdk_permission_layout_second_quit_button_text=0x7f0e0083;

    public static int msdk_permission_layout_second_request_permission_msg=0x7f0e0084;

    public static int msdk_permission_layout_second_setting_button_text=0x7f0e0085;

    public static int msdk_permission_layout_second_title=0x7f0e0086;

    public static int msdk_permission_layout_title=0x7f0e0087;

    public static int msdk_policy_layout_confirm_button_text=0x7f0e0088;

    public static int msdk_policy_layout_reject_button_text=0x7f0e0089;

    public static int msdk_policy_layout_title=0x7f0e008a;

    public static int msdkpopup_dialog_common_agree=0x7f0e0098;

    public static int msdkpopup_dialog_common_cancel=0x7f0e0099;

    public static int msdkpopup_dialog_common_confirm=0x7f0e009a;

    public static int msdkpopup_dialog_common_reject=0x7f0e009b;
  }

  public static final class style {
    private style() {}

    public static int DialogTransparentFullScreen=0x7f0f00e3;

    public static int MSDK=0x7f0f00e7;

    public static int MSDK_Bind_Button_Normal=0x7f0f00e8;

    public static int MSDK_Bind_Button_Normal_Clickable=0x7f0f00e9;

    public static int MSDK_Bind_Checkbox=0x7f0f00ea;

    public static int MSDK_Bind_Window_Inner=0x7f0f00eb;

    public static int MSDK_Bind_Window_Outer_Background=0x7f0f00ec;

    public static int MSDK_Policy_Confirm_Button_Large=0x7f0f00ed;

    public static int MSDK_Policy_Confirm_Button_Large_Size=0x7f0f00ee;

    public static int MSDK_Policy_Confirm_Button_Small=0x7f0f00ef;

    public static int MSDK_Policy_Confirm_Button_Small_Size=0x7f0f00f0;

    public static int MSDK_Policy_Content_Window=0x7f0f00f1;

    public static int MSDK_Policy_Other_Button_Large=0x7f0f00f2;

    public static int MSDK_Policy_Other_Button_Small=0x7f0f00f3;

    public static int MSDK_Policy_Popup=0x7f0f00f4;

    public static int MSDK_Policy_Popup_Permission_Second=0x7f0f00f5;

    public static int MSDK_Policy_Title=0x7f0f00f6;

    public static int MSDK_Policy_Window_Inner=0x7f0f00f7;

    public static int MSDK_VerificationCode_TextView=0x7f0f00f8;

    public static int MSDKPolicyTheme=0x7f0f00f9;

    public static int MSDKPopupDefaultDialog=0x7f0f00fa;

    public static int MSDKPopupDialogWindowAnim=0x7f0f00fb;

    public static int msdk_dialog_button_default=0x7f0f02d4;

    public static int msdk_dialog_button_land=0x7f0f02d5;

    public static int msdk_dialog_button_land_other=0x7f0f02d6;

    public static int msdk_dialog_button_other=0x7f0f02d7;
  }
}
