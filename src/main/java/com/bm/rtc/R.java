package com.bm.rtc;

public final class R {

    public static final class color {
        public static int rtc_color1A2A47 = 2131100458;
        public static int rtc_color272E32 = 2131100459;
        public static int rtc_color3E494C = 2131100460;

        private color() {
        }
    }

    public static final class drawable {
        public static int edittext_border = 2131230885;
        public static int permission_description_popup_bg = 2131231161;
        public static int rct_incoming_bg = 2131231224;
        public static int rtc_ic_back = 2131231227;
        public static int rtc_ic_call_answer = 2131231228;
        public static int rtc_ic_call_mic = 2131231229;
        public static int rtc_ic_call_un_mic = 2131231230;
        public static int rtc_ic_end_call = 2131231231;
        public static int rtc_icon_camera_change = 2131231232;
        public static int rtc_icon_mute = 2131231233;
        public static int rtc_icon_video = 2131231234;
        public static int rtc_icon_video_close = 2131231235;
        public static int rtc_icon_vol = 2131231236;
        public static int rtc_icon_vol_bluetooth = 2131231237;
        public static int rtc_icon_vol_close = 2131231238;
        public static int rtc_shape_bottom_bg = 2131231239;
        public static int rtc_shape_call_bg = 2131231240;
        public static int shape_pinyin_bg = 2131231245;
        public static int shape_pip_overlay = 2131231246;

        private drawable() {
        }
    }

    public static final class id {
        public static int accept = 2131361808;
        public static int answerIv = 2131361887;
        public static int avatarIv = 2131361903;
        public static int avatarLayout = 2131361904;
        public static int bottomLayout = 2131361916;
        public static int centerLayout = 2131361945;
        public static int channel_id_input = 2131361952;
        public static int container = 2131361968;
        public static int content = 2131361969;
        public static int descTv = 2131361993;
        public static int durationTv = 2131362020;
        public static int grid_video_container = 2131362133;
        public static int guide = 2131362137;
        public static int join_room_btn = 2131362189;
        public static int leaveIv = 2131362199;
        public static int ll_bottom_bar = 2131362210;
        public static int ll_channel_desc = 2131362211;
        public static int ll_channel_id = 2131362212;
        public static int ll_channel_layout = 2131362213;
        public static int muteMicroIv = 2131362286;
        public static int muteRemoteIv = 2131362287;
        public static int pinyin = 2131362344;
        public static int reject = 2131362381;
        public static int remoteContainer = 2131362382;
        public static int rootView = 2131362404;
        public static int rtcBackIv = 2131362410;
        public static int scroll_remote_container = 2131362421;
        public static int stateTv = 2131362470;
        public static int switchCameraIv = 2131362484;
        public static int titleInclude = 2131362524;
        public static int titleTv = 2131362525;
        public static int tv_permission_description_message = 2131362564;
        public static int userInfoLayout = 2131362579;
        public static int userNameTv = 2131362580;
        public static int videoControlIv = 2131362582;
        public static int video_chat_main = 2131362583;

        private id() {
        }
    }

    public static final class layout {
        public static int act_rtc_base = 2131558445;
        public static int act_rtc_call = 2131558446;
        public static int activity_video_chat = 2131558450;
        public static int layout_incoming = 2131558502;
        public static int layout_pip_overlay = 2131558503;
        public static int permission_description_popup = 2131558581;
        public static int rtc_layout_bottom = 2131558607;
        public static int rtc_layout_call_bottom = 2131558608;
        public static int rtc_layout_title = 2131558609;

        private layout() {
        }
    }

    public static final class string {
        public static int common_permission_access_media_location_information = 2131951826;
        public static int common_permission_access_media_location_information_description = 2131951827;
        public static int common_permission_alert = 2131951828;
        public static int common_permission_all_file_access = 2131951829;
        public static int common_permission_all_file_access_description = 2131951830;
        public static int common_permission_allow_all_option = 2131951831;
        public static int common_permission_allow_all_the_time_option = 2131951832;
        public static int common_permission_allow_notifications = 2131951833;
        public static int common_permission_allow_notifications_access = 2131951834;
        public static int common_permission_allow_notifications_access_description = 2131951835;
        public static int common_permission_allow_notifications_description = 2131951836;
        public static int common_permission_and = 2131951837;
        public static int common_permission_apps_with_usage_access = 2131951838;
        public static int common_permission_apps_with_usage_access_description = 2131951839;
        public static int common_permission_camera = 2131951840;
        public static int common_permission_camera_description = 2131951841;
        public static int common_permission_colon = 2131951842;
        public static int common_permission_comma = 2131951843;
        public static int common_permission_confirm = 2131951844;
        public static int common_permission_description_title = 2131951845;
        public static int common_permission_device_admin = 2131951846;
        public static int common_permission_device_admin_description = 2131951847;
        public static int common_permission_display_over_other_apps = 2131951848;
        public static int common_permission_display_over_other_apps_description = 2131951849;
        public static int common_permission_do_not_disturb_access = 2131951850;
        public static int common_permission_do_not_disturb_access_description = 2131951851;
        public static int common_permission_fail_assign_hint_1 = 2131951852;
        public static int common_permission_fail_assign_hint_2 = 2131951853;
        public static int common_permission_fail_hint_1 = 2131951854;
        public static int common_permission_fail_hint_2 = 2131951855;
        public static int common_permission_fail_hint_3 = 2131951856;
        public static int common_permission_full_screen_notifications = 2131951857;
        public static int common_permission_full_screen_notifications_description = 2131951858;
        public static int common_permission_go_to_authorization = 2131951859;
        public static int common_permission_ignore_battery_optimize = 2131951860;
        public static int common_permission_ignore_battery_optimize_description = 2131951861;
        public static int common_permission_image_and_video = 2131951862;
        public static int common_permission_image_and_video_description = 2131951863;
        public static int common_permission_microphone = 2131951864;
        public static int common_permission_microphone_description = 2131951865;
        public static int common_permission_modify_system_settings = 2131951866;
        public static int common_permission_modify_system_settings_description = 2131951867;
        public static int common_permission_picture_in_picture = 2131951868;
        public static int common_permission_picture_in_picture_description = 2131951869;
        public static int common_permission_post_notifications = 2131951870;
        public static int common_permission_post_notifications_description = 2131951871;
        public static int common_permission_storage = 2131951872;
        public static int common_permission_storage_description = 2131951873;
        public static int common_permission_unknown = 2131951874;
        public static int common_permission_unknown_description = 2131951875;
        public static int common_permission_vpn = 2131951876;
        public static int common_permission_vpn_description = 2131951877;
        public static int leave_channel = 2131951985;
        public static int multiple_parameters_join = 2131952098;
        public static int parameters_could_null = 2131952099;
        public static int rtc_answering = 2131952188;
        public static int rtc_calling = 2131952189;
        public static int rtc_cancel = 2131952190;
        public static int rtc_cancelled = 2131952191;
        public static int rtc_confirm = 2131952192;
        public static int rtc_invite_content = 2131952193;
        public static int rtc_permission_desc = 2131952194;
        public static int rtc_permission_tip = 2131952195;
        public static int rtc_tip = 2131952196;
        public static int rtc_video = 2131952197;
        public static int rtc_voice = 2131952198;
        public static int signle_parameters_join = 2131952208;
        public static int token_verify = 2131952222;
        public static int video_chat = 2131952235;
        public static int video_chat_channel_desc = 2131952236;
        public static int video_chat_connection_failed = 2131952237;
        public static int video_chat_join_room = 2131952238;
        public static int video_chat_local_view = 2131952239;
        public static int voice_chat_room = 2131952240;
        public static int voice_chat_room_anchor = 2131952241;
        public static int voice_chat_room_audience = 2131952242;
        public static int voice_chat_room_audience_accept_mic = 2131952243;
        public static int voice_chat_room_audience_off_mic = 2131952244;
        public static int voice_chat_room_channel_desc = 2131952245;

        private string() {
        }
    }

    public static final class style {
        public static int RoundedImage = 2132017527;
        public static int TransparentActivityTheme = 2132017966;

        private style() {
        }
    }

    private R() {
    }
}
