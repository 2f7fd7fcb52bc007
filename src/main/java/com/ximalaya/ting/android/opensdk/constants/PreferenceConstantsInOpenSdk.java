/*
 * String constants, most named as preference keys or file names, for login, push, ads, playback,
 * audio focus, timed stop, free flow, tokens and appraisal. As interface fields they are
 * implicitly public, static and final, so the written static final modifiers change nothing. Any
 * class can reference or implement the interface to use them. Only the string values matter at run
 * time: renaming a constant keeps its string, while editing a value changes the string it yields.
 */
package com.ximalaya.ting.android.opensdk.constants;

public interface PreferenceConstantsInOpenSdk {
	//general
	static final String TIMGMAIN_KEY_SHARED_PRE_LOGIN_WAY = "preloginway";
    /**
     * The stored strings are the plain words; the TINGMAIN prefix exists only in the Java
     * identifiers.
     */
    static final String TINGMAIN_KEY_SHARED_PRE_PASSWORD = "password";
    static final String TINGMAIN_KEY_SHARED_PRE_ACCOUNT = "account";
    static final String TINGMAIN_KEY_USE_CHECK_AD_CONTENT = "check_ad_content";
	static final String TINGMAIN_KEY_SHARED_PRE_LOGIN_RESULT = "loginforesult";
    static final String TINGMAIN_KEY_IS_PUSH_ALL = "is_push_all";
    /**
     * The value here, isPush, is not derived from the identifier, so searches by stored string
     * must use the value itself.
     */
    static final String TINGMAIN_KEY_IS_SET_PUSH_TIME = "isPush";
    static final String TINGMAIN_KEY_PUSH_LIVE = "pushLive";
    static final String TINGMAIN_KEY_PUSH_COMMENT = "pushComment";
    static final String TINGMAIN_KEY_PUSH_SUBSCRIBE = "pushSubscribe";
    static final String TINGMAIN_KEY_PUSH_EDITOR = "editorPush";
    static final String TINGMAIN_KEY_PUSH_EXCLUSIVE = "exclusivePush";
    static final String TINGMAIN_KEY_PUSH_QURA = "pushQura";
    static final String TINGMAIN_KEY_APP_START_COUNT = "app_start_count";
	
	//home bottom ad
	static final String AD_HOME_BOTTOM = "home_bottom_ad";
	
	/**
	 * Ad keys are short lower-case strings with no prefix, unlike their AD_TINGMAIN identifiers.
	 */
	static final String AD_TINGMAIN_KEY_JINGPIN_POP = "jingpin_pop";
	
	static final String AD_TINGMAIN_KEY_HOME_POP = "home_pop";
	
	static final String AD_TINGMAIN_KEY_LOADING_LIST = "loadingAd_list";
	
	static final String TIMELINE = "timeline";
	
	/** 打开  apk demo 之前程序在10s 内 crash 的次数**/
	static final String OPENSDK_CRASH_TIMES_IN_TEN_SECOND = "crash_times_in_ten";
	
	/**
	 * These playback values equal the identifier with the OPENSDK_ prefix removed, for example
	 * KEY_USE_SYSTEM_PLAYER.
	 */
	static final String OPENSDK_KEY_BREAKPOINT_RESUME = "KEY_BREAKPOINT_RESUME";
	
	static final String OPENSDK_KEY_USE_RADIO_HIGH_BITRATE = "KEY_USE_RADIO_HIGH_BITRATE";
	
	static final String OPENSDK_KEY_USE_TRACK_HIGH_BITRATE = "KEY_USE_TRACK_HIGH_BITRATE";
	
	static final String OPENSDK_KEY_USE_SYSTEM_PLAYER = "KEY_USE_SYSTEM_PLAYER";

	/**
	 * File-name constants; the values name files, and these two differ only by the word track.
	 */
	static final String OPENSDK_FILENAME_PLAY_HISTORY_RECORD= "play_history_record";
	
	static final String OPENSDK_FILENAME_PLAY_TRACK_HISTORY_RECORD= "play_track_history_record";

    static final String OPENSDK_KEY_HISTORY_PLAY_INDEX = "history_play_index";

    static final String OPENSDK_KEY_HISTORY_PLAY_LIST = "history_play_list";
	
	static final String OPENSDK_KEY_SDK_USE_NOTIFICATION_STRATEGY = "OPENSDK_KEY_SDK_USE_NOTIFICATION_STRATEGY";
	static final String OPENSDK_KEY_SDK_HANDLE_AUDIO_FOCUS = "KEY_SDK_HANDLE_AUDIO_FOCUS";
	static final String OPENSDK_KEY_SDK_BANDON_AUDIO_FOCUS_WHEN_LOSS = "OPENSDK_KEY_SDK_BANDON_AUDIO_FOCUS_WHEN_LOSS";
	static final String OPENSDK_KEY_SDK_RECEVICE_AUDIO_FOCUS_TYPE_DUCK_VOLUME = "KEY_SDK_RECEVICE_AUDIO_FOCUS_TYPE_DUCK_VOLUME";
	static final String OPENSDK_KEY_SDK_HANDLE_HEADSET_PLUG_AUDIO_FOCUS = "KEY_SDK_HANDLE_HEADSET_PLUG_AUDIO_FOCUS";
	static final String OPENSDK_KEY_SDK_HANDLE_PHONECOME_AUDIO_FOCUS = "KEY_SDK_HANDLE_PHONECOME_AUDIO_FOCUS";
	static final String OPENSDK_KEY_SDK_OPEN_ADS = "OPENSDK_KEY_SDK_OPEN_ADS";
	static final String OPENSDK_KEY_SDK_USE_SYSTEM_LOCK_SCREEN = "OPENSDK_KEY_SDK_USE_SYSTEM_LOCK_SCREEN";
	static final String OPENSDK_KEY_SDK_USE_PREVENT_HIJACK = "OPENSDK_KEY_SDK_USE_PREVENT_HIJACK";
	
	//planplaystop
	static final String OPENSDK_KEY_PLAN_PLAY_STOP_SELECTED_INDEX = "delay_minutes_index";
	/**
	 * The timed-stop values, delay_minutes_index and isOnForPlan, do not follow their identifiers,
	 * so search by value.
	 */
	static final String OPENSDK_KEY_PLAN_PLAY_STOP_TIME = "plan_play_stop_time";
	static final String OPENSDK_KEY_PLAN_PLAY_STOP_SWITCH = "isOnForPlan";
	
	//status bar height
	static final String OPENSDK_KEY_STATUS_BAR_HEIGHT = "status_bar_height";
	
	//willpostdynamiclist
	static final String TINGMAIN_KEY_WILL_POST_DYNAMIC_LIST = "will_post_dynamic_list";
	
	//choose mobile type
	static final String XFramework_KEY_CHOOSE_MOBILE_TYPE = "choose_mobile_type";
	/**
	 * Free-flow keys use short generic values such as partyId and token.
	 */
	static final String XFramework_KEY_FREE_FLOW_PARTY_ID = "partyId";
	static final String XFramework_KEY_FREE_FLOW_TOKEN = "token";
	static final String XFramework_KEY_ORDER_STATUS = "order_status";
	
	static final String XFramework_KEY_UPDATE_ORDER_STATUS = "update_order_status";
	static final String XFramework_KEY_PHONE_NUMBER = "phone_number";
	static final String XFramework_KEY_PHONE_IMSI = "phone_imsi";
	static final String XFramework_KEY_PROXY_SERVER = "proxy_server";
	
	static final String TINGMAIN_FILENAME_RECOMMEND_FLOW_DATA = "recommend_flow_data";
	
	/**
	 * Token-related keys: a config name and a named access token.
	 */
	static final String OPENSDK_XM_TOKEN_CONFIG = "xm_token_config";
	static final String SINA_ACCESS_TOKEN = "sina_access_token";
	
	/**
	 * Appraisal keys mix a camel-case value with two snake-case values.
	 */
	static final String OPENSDK_KEY_LISTENED_TIME_BEFORE_APPRAISED = "listenedTimeBeforeAppraised";
	static final String OPENSDK_KEY_IS_TIME_TO_APPRAISED = "is_time_to_appraised";
	static final String OPENSDK_KEY_HAS_POP_APPRAISED = "has_pop_appraised";
	
	
	/**关于xmplayer配置信息 **/
	static final String OPENSDK_FILENAME_XMPLAYER_CONFIG= "xmplayer_config";
	
	static final String OPENSDK_FILENAME_TING_DATA= "ting_data";

	
	static final String OPENSDK_FILENAME_USER_ONEDATE_DATA= "user_one_date_data";
	
	
	/**
	 * OPENSDK_FILENAME_DOWNLOAD_SIZE and OPENSDK_KEY_DOWNLOAD_SIZE hold the same string,
	 * downloadedSize, so a stored value cannot tell which one was used.
	 */
	static final String OPENSDK_FILENAME_DOWNLOAD_SIZE = "downloadedSize";
	
	static final String OPENSDK_KEY_DOWNLOAD_SIZE = "downloadedSize";
	
	static final String OPENSDK_FILENAME_TOTAL_PLAY_SEC = "total_play_sec";
}
