/*
 * Central store of app settings: SharedPreferences key names, each paired with a compiled-in
 * default, fixed ids for alarms, notifications and intents, lists of language suffixes, and a few
 * static helpers. The helpers that take a SharedPreferences return the value saved under one of
 * these keys, and fall back to the matching default here when nothing usable is saved or the
 * preferences object is null. The ad id getters read JSON array text saved under a key and turn it
 * into a String array. No state is kept beyond static finals, two of which are computed once when
 * the class loads.
 */
package com.zalnotor.utils;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import org.json.JSONArray;

public class Constants {

    public static final int DEFAULT_LAST_SHOWN_POPUP_MESSAGE_ID = 0;
    /**
     * Private fallback, reached only through getAdmobAppId when no app id is saved under
     * KEY_AD_APP_ID or no preferences object is given.
     */
    private final static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final int DB_VERSION = 400;
    public static final int MAX_KEYBOARD_SUPPORTED_VERSION = 50;
    /**
     * The string values below are the literal key text stored in SharedPreferences, so changing a
     * value, not just a field name, leaves anything saved under the old text unread.
     */
    public static final String KEY_AD_CYCLE = "KEY_AD_CYCLE";
    public static final String KEY_AD_BANNER_IDS = "KEY_AD_BANNER_IDS";
    public static final String KEY_AD_NATIVE_IDS = "KEY_AD_NATIVE_IDS";
    public static final String KEY_AD_INTERSTITIAL_IDS = "KEY_AD_INTERSTITIAL_IDS";
    public static final String KEY_AD_INDEXS_NATIVE = "KEY_AD_INDEXS_NATIVE";
    public static final String KEY_AD_INDEXS_INTERSTITIAL = "KEY_AD_INDEXS_INTERSTITIAL";
    public static final String KEY_AD_CONFESSION_SHOWN = "KEY_AD_CONFESSION_SHOWN";
    public static final String KEY_LAST_SHOWN_POPUP_MESSAGE_ID = "KEY_LAST_SHOWN_POPUP_MESSAGE_ID";
    public static final String KEY_AD_APP_ID = "KEY_AD_APP_ID";
    /**
     * Font ids are plain ints whose values don't follow the order of their names: FONT_DEFAULT is
     * 1, while DEFAULT_FONT resolves to FONT_ROBOTO_LIGHT, which is 3, so the two name different
     * fonts.
     */
    public static final int FONT_DEFAULT = 1;
    public static final int FONT_CENTURY_GOTHIC = 0;
    public static final int FONT_ROBOTO_CONDENSED_LIGHT = 2;
    public static final int FONT_ROBOTO_LIGHT = 3;
    public static final int FONT_ROBOTO_REGULAR = 4;
    public static final int DEFAULT_FONT = FONT_ROBOTO_LIGHT;
    public static final int BACKGROUND_TYPE_RES = 0;
    public static final int BACKGROUND_TYPE_IMG = 1;
    public static final int AD_TYPE_BANNER = 0;
    public static final int AD_TYPE_NATIVE = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_CYCLE = 7;
    /**
     * Six word-of-the-day slots share one layout: an hour key, a minute key, an enabled key, a
     * default hour and minute, a default enabled flag and an alarm id. The hour and minute key
     * text for slot 1 has no "_1" suffix, unlike slots 2 to 6, so slot keys can't be built by
     * appending the slot number.
     */
    public static final String KEY_WORD_OF_THE_DAY_HOUR_1 = "KEY_WORD_OF_THE_DAY_HOUR";
    public static final String KEY_WORD_OF_THE_DAY_MIN_1 = "KEY_WORD_OF_THE_DAY_MIN";
    public static final String KEY_WORD_OF_THE_DAY_HOUR_2 = "KEY_WORD_OF_THE_DAY_HOUR_2";
    public static final String KEY_WORD_OF_THE_DAY_MIN_2 = "KEY_WORD_OF_THE_DAY_MIN_2";
    public static final String KEY_WORD_OF_THE_DAY_HOUR_3 = "KEY_WORD_OF_THE_DAY_HOUR_3";
    public static final String KEY_WORD_OF_THE_DAY_MIN_3 = "KEY_WORD_OF_THE_DAY_MIN_3";
    public static final String KEY_WORD_OF_THE_DAY_HOUR_4 = "KEY_WORD_OF_THE_DAY_HOUR_4";
    public static final String KEY_WORD_OF_THE_DAY_MIN_4 = "KEY_WORD_OF_THE_DAY_MIN_4";
    public static final String KEY_WORD_OF_THE_DAY_HOUR_5 = "KEY_WORD_OF_THE_DAY_HOUR_5";
    public static final String KEY_WORD_OF_THE_DAY_MIN_5 = "KEY_WORD_OF_THE_DAY_MIN_5";
    public static final String KEY_WORD_OF_THE_DAY_HOUR_6 = "KEY_WORD_OF_THE_DAY_HOUR_6";
    public static final String KEY_WORD_OF_THE_DAY_MIN_6 = "KEY_WORD_OF_THE_DAY_MIN_6";
    public static final String KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME = "KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME";
    /**
     * Default hours use a 0 to 23 range, as the 21 for slot 4 and the 15 for slot 2 show, with
     * every default minute at zero.
     */
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_1 = 11;
    /**
     * 00 is an octal literal equal to zero; a minute such as 08 or 09 written with a leading zero
     * would not compile, so nonzero minutes must be written without one.
     */
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_1 = 00;
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_2 = 15;
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_2 = 00;
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_3 = 9;
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_3 = 00;
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_4 = 21;
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_4 = 00;
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_5 = 7;
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_5 = 00;
    public static final int DEFAULT_WORD_OF_THE_DAY_HOUR_6 = 7;
    public static final int DEFAULT_WORD_OF_THE_DAY_MIN_6 = 00;
    public static final String KEY_WORD_OF_THE_DAY_1_ENABLED = "KEY_WORD_OF_THE_DAY_1_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_2_ENABLED = "KEY_WORD_OF_THE_DAY_2_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_3_ENABLED = "KEY_WORD_OF_THE_DAY_3_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_4_ENABLED = "KEY_WORD_OF_THE_DAY_4_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_5_ENABLED = "KEY_WORD_OF_THE_DAY_5_ENABLED";
    public static final String KEY_WORD_OF_THE_DAY_6_ENABLED = "KEY_WORD_OF_THE_DAY_6_ENABLED";
    /**
     * Only slot 1 starts enabled; slots 2 to 6 stay off until true is saved under their enabled
     * key.
     */
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_1_ENABLED = true;
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_2_ENABLED = false;
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_3_ENABLED = false;
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_4_ENABLED = false;
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_5_ENABLED = false;
    public static final boolean DEFAULT_VALUE_WORD_OF_THE_DAY_6_ENABLED = false;
    public static final String KEY_WORD_OF_THE_DAY_NOTIFICATION_ID = "KEY_WORD_OF_THE_DAY_NOTIFICATION_ID";
    public static final String KEY_IS_WORD_ADDED = "KEY_IS_WORD_ADDED";
    public static final boolean DEFAULT_IS_WORD_ADDED = false;
    /**
     * Alarm ids run 111 to 116, one per slot in slot order, and are all distinct.
     */
    public static final int WORD_OF_THE_DAY_ALARM_ID_1 = 111;
    public static final int WORD_OF_THE_DAY_ALARM_ID_2 = 112;
    public static final int WORD_OF_THE_DAY_ALARM_ID_3 = 113;
    public static final int WORD_OF_THE_DAY_ALARM_ID_4 = 114;
    public static final int WORD_OF_THE_DAY_ALARM_ID_5 = 115;
    public static final int WORD_OF_THE_DAY_ALARM_ID_6 = 116;
    /**
     * The single %s is filled by String.format with one argument, so each argument maps to its own
     * .zip path under the same base.
     */
    public static final String VERSION_FILE_URL = "http://dictionary-updates.example/sf3/%s.zip";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an int; an interval of 25 days,
     * 2,160,000,000, would pass Integer.MAX_VALUE of 2,147,483,647 and would need a long.
     */
    public static final int VERSION_CHECKING_CHECKING_INTERVAL = 604800000;   //7 days in MS
    public static final String BACKUP_FILE_NAME = "backup.txt";
    public static final String ADDED_WORD_FILE_NAME = "added.txt";
    /**
     * Both name formats take two %s arguments: the first follows "dictionary_backup_" and the
     * second sits between the dot and the fixed extension, so the same two arguments yield a .zip
     * name here and a .txt name on the next line.
     */
    public static final String GOOGLE_DRIVE_FILE_NAME_FORMAT = "dictionary_backup_%s.%s.zip";
    public static final String FILE_SYSTEM_FILE_NAME_FORMAT = "dictionary_backup_%s.%s.txt";
    public static final String KEY_AUTO_DETECT_LANGUAGE_ON_OFF = "KEY_AUTO_DETECT_LANGUAGE_ON_OFF";
    public static final String KEY_KEEP_SCREEN_ON = "KEY_KEEP_SCREEN_ON";
    public static final String KEY_AUTO_FOCUS_OCR = "KEY_AUTO_FOCUS_OCR";
    public static final String KEY_FLOATING_ICON_SIZE = "KEY_FLOATING_ICON_SIZE";
    public static final String KEY_NUMBER_OF_QUESTIONS_IN_TEST = "KEY_NUMBER_OF_QUESTIONS_IN_TEST";
    public static final String KEY_FONT_FACTOR_ENGLISH = "KEY_FONT_FACTOR_ENGLISH";
    /**
     * The stored key text ends in "_BENGALI" while the field says OTHER; code must reach this
     * setting through the field, not by rebuilding the text from the field name.
     */
    public static final String KEY_FONT_FACTOR_OTHER = "KEY_FONT_FACTOR_BENGALI";
    public static final String LAST_COPY_TIME = "LAST_COPY_TIME";
    public static final String LAST_COPIED_WORD = "LAST_COPIED_WORD";
    public static final int FLOATING_ICON_SIZE_DEFAULT = 100;
    public static final String KEY_FLOATING_ICON_OPACITY = "KEY_FLOATING_ICON_OPACITY";
    public static final int FLOATING_ICON_OPACITY_DEFAULT = 40;
    public static final String KEY_SELECTED_KEYBOARD_INDEX = "KEY_SELECTED_KEYBOARD_INDEX";
    public static final String KEY_AUTO_SEARCH_ON_OFF = "KEY_AUTO_SEARCH_ON_OFF";
    public static final String KEY_BUILT_IN_KEYBOARD_ON_OFF = "KEY_BUILT_IN_KEYBOARD_ON_OFF";
    public static final String KEY_ANTONYM_ON_OFF = "KEY_ANTONYM_ON_OFF";
    public static final String KEY_EXAMPLE_ON_OFF = "KEY_EXAMPLE_ON_OFF";
    public static final String KEY_DEF_ON_OFF = "KEY_DEF_ON_OFF";
    public static final String KEY_PHONETICS_SYMBOL_ON_OFF = "KEY_PHONETICS_SYMBOL_ON_OFF";
    public static final String KEY_MAX_NUM_WORDS_IN_SUGGESTION = "KEY_MAX_NUM_WORDS_IN_SUGGESTION";
    public static final String KEY_SHOW_ADDED_WORDS_IN_SUGGESTION = "KEY_SHOW_ADDED_WORDS_IN_SUGGESTION";
    public static final String KEY_APP_FONT = "KEY_APP_FONT";
    public static final String KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE = "KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE";
    public static final String KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF = "SHOW_ICON_ON_NOTIF_BAR";
    public static final String KEY_SHOW_BUILTIN_KEYBOARD_POPUP = "KEY_SHOW_BUILTIN_KEYBOARD";
    public static final String KEY_ENABLE_LINKS = "KEY_ENABLE_LINKS";
    public static final String KEY_MAX_NUMBER_OF_HISTORY_ENTRY = "KEY_MAX_NUMBER_OF_HISTORY_ENTRY";
    public static final String KEY_APP_START_COUNTER = "KEY_APP_START_COUNTER";
    public static final String KEY_SHOW_ICON_ON_OTHER_APPS = "KEY_SHOW_ICON_ON_OTHER_APPS";
    public static final String KEY_ORC_MESSAGE_SHOWN = "KEY_ORC_MESSAGE_SHOWN";
    public static final String KEY_ENABLE_OCR = "KEY_ENABLE_OCR";
    public static final String KEY_VERSION_CHECKING_LAST_TIME = "KEY_VERSION_CHECKING_LAST_TIME";
    public static final String KEY_SHOW_ADS_IN_POPUP = "KEY_SHOW_ADS_IN_POPUP";
    public static final String KEY_SHOW_ADS_INTERSTITIAL = "KEY_SHOW_ADS_INTERSTITIAL";
    public static final String KEY_SHOW_ADS_IN_HOME = "KEY_SHOW_ADS_IN_HOME";
    public static final String KEY_SHOW_ADS_IN_OCR = "KEY_SHOW_ADS_IN_OCR";
    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_SHOW_WORD_OF_THE_DAY = "KEY_SHOW_WORD_OF_THE_DAY";
    public static final String KEY_BACKGROUND_TYPE = "KEY_BACKGROUND_TYPE";
    /**
     * Stored key text carries a "_20" suffix that the field name lacks, so the saved value lives
     * under "KEY_BACKGROUND_INDEX_20".
     */
    public static final String KEY_BACKGROUND_INDEX = "KEY_BACKGROUND_INDEX_20";
    public static final int CURRENT_POPUP_MESSAGE_ID = 5;
    public static final String KEY_MIN_CODE_VERSION = "KEY_MIN_CODE_VERSION";
    public static final boolean DEFAULT_KEY_AUTO_FOCUS_OCR = true;
    public static final boolean DEFAULT_KEEP_SCREEN_ON = true;
    public static final int DEFAULT_NUMBER_OF_QUESTIONS_IN_TEST = 20;
    public static final boolean DEFAULT_EXAMPLE_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_DEF_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_ANTONYM_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_AUTO_SEARCH_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_AUTO_DETECT_LANGUAGE_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_PHONETICS_SYMBOL_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_BUILT_IN_KEYBOARD_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_ENABLE_LINKS = true;
    public static final boolean DEFAULT_COPY_SCAN_ONLY_ON_WORD = true;
    public static final int DEFAULT_SELECTED_KEYBOARD_INDEX = 2;
    public static final int MAX_NUM_WORDS_IN_SUGGESTION_DEFAULT = 5;
    public static final int DEFAULT_MAX_NUMBER_OF_HISTORY_ENTRY = 1000;
    public static final boolean DEFAULT_SHOW_BUILTIN_KEYBOARD_POPUP = true;
    public static final boolean DEFAULT_SHOW_MEANING_AS_POPUP_ON_COPY = true;
    public static final boolean DEFAULT_ENABLE_OCR = true;
    public static final boolean DEFAULT_KEY_SHOW_WORD_OF_THE_DAY = true;
    public static final boolean DEFAULT_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF = true;
    public static final boolean DEFAULT_COPY_SCANNER_ON_OFFF = true;
    public static final boolean DEFINATION_ENABLED = true;
    public static final boolean EXAMPLE_ENABLED = true;
    public static final boolean PHONETIC_SYMBOL_ENABLED = true;
    /**
     * Private fallback lists, four entries each, that the three ad id getters return when no JSON
     * list is saved; the getters hand out these arrays themselves rather than copies.
     */
    private static final String[] BANNER_AD_UNIT_IDS = new String[]{
            "ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002",
            "ca-app-pub-0000000000000000/0000000003",
            "ca-app-pub-0000000000000000/0000000004"
    };
    private static final String[] INTERSTITIAL_AD_UNIT_IDS = new String[]{
            "ca-app-pub-0000000000000000/0000000005",
            "ca-app-pub-0000000000000000/0000000006",
            "ca-app-pub-0000000000000000/0000000007",
            "ca-app-pub-0000000000000000/0000000008"
    };
    private static final String[] NATIVE_EXPANDABLE_AD_UNIT_IDS = new String[]{
            "ca-app-pub-0000000000000000/0000000009",
            "ca-app-pub-0000000000000000/0000000010",
            "ca-app-pub-0000000000000000/0000000011",
            "ca-app-pub-0000000000000000/0000000012"
    };
    /**
     * The four SHOW_ADS flags here are the defaults the isShowAds getters use when nothing is
     * saved under the matching KEY_SHOW_ADS_ key or the preferences object is null.
     */
    public static final boolean SHOW_ADS_IN_HOME = true;
    public static final boolean SHOW_AD_CONFESSION = true;
    public static final boolean SHOW_AD_LOG = false;
    public static final boolean SHOW_ADS_INTERSTITIAL = true;
    public static final boolean SHOW_ADS_IN_POPUP = true;
    public static final boolean SHOW_ADS_IN_OCR = true;
    public static final float DEFAULT_FONT_FACTOR_ENGLISH = 1.0f;
    public static final float DEFAULT_FONT_FACTOR_OTHER = 1.0f;
    public static final int DEFAULT_BACKGROUND_TYPE = BACKGROUND_TYPE_RES;
    public static final int DEFAULT_BACKGROUND_INDEX = 19;
    public static final String[] ENGLISH_LIKE_CHAR_SET = {".af", ".az", ".be", ".fr", ".ca", ".de", ".eo", ".el",
            ".hmn", ".it", ".is", ".vi", ".tl", ".id", ".ig", ".ka", ".mi", ".mk", ".ms", ".mt", ".pt", ".ru", ".mn",
            ".nl", ".tr", ".es", ".id", ".no", ".ha", ".ht", ".hy", ".bs", ".ceb", ".jw", ".yo", ".sl", ".sk", ".sr",
            ".sw", ".sq", ".so", ".zu"};
    public static final String[] BUILT_IN_KEYBOARD = {".ar", ".bn", ".gu", ".ur", ".mr", ".ne", ".hi", ".my", ".pa",
            ".km", ".ta", ".te", ".th", ".kn"};
    public static final int[] N_ADS = {1, 3, 5};
    public static final int[] I_ADS = {6};
    public static final float BENGALI_SPACING_FACTOR = 0.4f;
    public static final String FROM_LANGUAGE_CODE = "en";
    public static final String INAPP_PRODUCT_ID = "remove_ads";
    /**
     * Entries here are bare codes without the leading dot used by ENGLISH_LIKE_CHAR_SET and
     * BUILT_IN_KEYBOARD, so they can't be compared against those lists without adjusting for the
     * dot.
     */
    public static final String[] TO_FONT_IN_SEARCH_FIELD = {"lo", "gu", "ta", "mr", "ne", "pa", "th", "hi", "te",
            "ka", "kn", "km"};
    public static final String COPY_SCANNER_ON_OFF = "ENABLE_COPY_SCANNER";
    public static final String COPY_SCAN_ONLY_ON_WORD = "COPY_SCAN_ONLY_ON_WORD";
    public static final String SHOW_MEANING_AS_POPUP_ON_COPY = "SHOW_MEANING_AS_POPUP_ON_COPY";
    public static final String LAST_COPY_SCANNER_START_TIME = "LAST_COPY_SCANNER_START_TIME";
    /**
     * Evaluated once at class load from the running device: true only for API levels above P,
     * which is 28, so 29 gives true and 28 gives false.
     */
    public static final boolean DEFAULT_SHOW_ICON_ON_OTHER_APPS = Build.VERSION.SDK_INT > Build.VERSION_CODES
            .P;
    // package name suffixes for which Google Drive backup is supported
    public static final String[] G_DRIVE_CLIENT_IDS = new String[]{
            ".dic.bn",
            ".dic.hi",
            ".dictionary.af",
            ".dictionary.ar",
            ".dictionary.az",
            ".dictionary.bn",
            ".dictionary.bs",
            ".dictionary.ceb",
            ".dictionary.de",
            ".dictionary.el",
            ".dictionary.es",
            ".dictionary.fa",
            ".dictionary.fr",
            ".dictionary.gu",
            ".dictionary.ha",
            ".dictionary.hi",
            ".dictionary.hmn",
            ".dictionary.ht",
            ".dictionary.id",
            ".dictionary.ig",
            ".dictionary.it",
            ".dictionary.ja",
            ".dictionary.jw",
            ".dictionary.km",
            ".dictionary.kn",
            ".dictionary.ko",
            ".dictionary.lo",
            ".dictionary.mr",
            ".dictionary.ms",
            ".dictionary.my",
            ".dictionary.ne",
            ".dictionary.pa",
            ".dictionary.ps",
            ".dictionary.ru",
            ".dictionary.so",
            ".dictionary.sw",
            ".dictionary.ta",
            ".dictionary.te",
            ".dictionary.th",
            ".dictionary.tl",
            ".dictionary.tr",
            ".dictionary.ur",
            ".dictionary.vi",
            ".dictionary.yo",
            ".dictionary.zh",
            ".galdavia.af",
            ".galdavia.ar",
            ".galdavia.bn",
            ".galdavia.el",
            ".galdavia.fa",
            ".galdavia.gu",
            ".galdavia.ha",
            ".galdavia.hi",
            ".galdavia.it",
            ".galdavia.km",
            ".galdavia.kn",
            ".galdavia.lo",
            ".galdavia.mr",
            ".galdavia.my",
            ".galdavia.ne",
            ".galdavia.pa",
            ".galdavia.so",
            ".galdavia.sw",
            ".galdavia.ta",
            ".galdavia.te",
            ".galdavia.tl",
            ".galdavia.ur",
            ".galdavia.yo",
            ".galdavia.zu"
    };
    /**
     * Java reads the whole pattern as one character class whose inner brackets merge, so a match
     * is a run of one or more characters from that set; for example, "a, b.c" split on it gives
     * "a", "b" and "c".
     */
    public static final String OTHER_SPLITTING_REG_EXP = "[[ ]*|[,]*|[\\.]*|[:]*|[/]*|[!]*|[?]*|[+]*]+";
    /**
     * Computed once at class load. Base64.DEFAULT appends a line break to the output, so any
     * comparison against this value has to include or trim it; getBytes() uses the default
     * charset, which gives the same bytes for this ASCII id under common charsets.
     */
    public static final String INAPP_PRODUCT_ID_ENCODED = Base64.encodeToString(INAPP_PRODUCT_ID.getBytes(), Base64
            .DEFAULT);
    public static final boolean IS_INAPPPURCHASE_SUPPORTED = true;

    /**
     * Null preferences give the compiled-in id; otherwise the id saved under KEY_AD_APP_ID is
     * returned, or the same fallback when that key has never been written.
     */
    public static final String getAdmobAppId(final SharedPreferences sharedPreferences) {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_AD_APP_ID, ADMOB_APP_ID) : ADMOB_APP_ID;
    }

    /**
     * Same pattern for all four isShowAds getters: null preferences or an unsaved key give the
     * matching default, which is true for each. A non-boolean value saved under the key makes
     * getBoolean throw ClassCastException, and unlike the ad id getters these methods don't catch
     * it.
     */
    public static final boolean isShowAdsInPopup(final SharedPreferences sharedPreferences) {
        return sharedPreferences != null ? sharedPreferences.getBoolean(KEY_SHOW_ADS_IN_POPUP, SHOW_ADS_IN_POPUP) :
                SHOW_ADS_IN_POPUP;
    }


    public static final boolean isShowAdsInHome(final SharedPreferences sharedPreferences) {
        return sharedPreferences != null ? sharedPreferences.getBoolean(KEY_SHOW_ADS_IN_HOME, SHOW_ADS_IN_HOME) :
                SHOW_ADS_IN_HOME;
    }

    public static final boolean isShowAdsInOCR(final SharedPreferences sharedPreferences) {
        return sharedPreferences != null ? sharedPreferences.getBoolean(KEY_SHOW_ADS_IN_OCR, SHOW_ADS_IN_OCR) :
                SHOW_ADS_IN_OCR;
    }

    public static final boolean isShowAdsInterstitial(final SharedPreferences sharedPreferences) {
        return sharedPreferences != null ? sharedPreferences.getBoolean(KEY_SHOW_ADS_INTERSTITIAL, SHOW_ADS_INTERSTITIAL) :
                SHOW_ADS_INTERSTITIAL;
    }

    /**
     * Returns the JSON list saved under KEY_AD_BANNER_IDS as an array, for example '["a","b"]'
     * gives {"a","b"}. Null preferences make getString throw NullPointerException, which the catch
     * turns into the defaults. Null or empty text also gives the defaults, but "[]" parses to a
     * zero-length array that is returned as is. When the defaults are returned, the result is the
     * shared static array, so writing into it changes what later calls return.
     */
    public static final String[] getBannerAdUnitIds(final SharedPreferences sharedPreferences) {
        String[] adUnitIds = BANNER_AD_UNIT_IDS;
        try {
            final String adBannerIdJsonStr = sharedPreferences.getString(Constants.KEY_AD_BANNER_IDS, null);
            if (adBannerIdJsonStr != null && adBannerIdJsonStr.length() > 0) {
                // The JSONArray is parsed before adUnitIds is reassigned, so a parse failure leaves the
                // defaults in place.
                final JSONArray adBannerIdJsonArr = new JSONArray(adBannerIdJsonStr);
                int len = adBannerIdJsonArr.length();
                adUnitIds = new String[len];
                for (int i = 0; i < len; i++) {
                    // optString turns a non-string element into its text form, so a number such as
                    // 5 in the saved list becomes "5" instead of throwing.
                    adUnitIds[i] = adBannerIdJsonArr.optString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adUnitIds;
    }

    /**
     * Same steps as getBannerAdUnitIds, reading KEY_AD_INTERSTITIAL_IDS and falling back to the
     * interstitial defaults, with the same results for null preferences, empty text, "[]" and
     * malformed JSON.
     */
    public static final String[] getInterstitialAdUnitIds(final SharedPreferences sharedPreferences) {
        String[] adUnitIds = INTERSTITIAL_AD_UNIT_IDS;
        try {
            final String adInterstitialIdJsonStr = sharedPreferences.getString(Constants.KEY_AD_INTERSTITIAL_IDS, null);
            if (adInterstitialIdJsonStr != null && adInterstitialIdJsonStr.length() > 0) {
                final JSONArray adInterstitialIdJsonArr = new JSONArray(adInterstitialIdJsonStr);
                int len = adInterstitialIdJsonArr.length();
                adUnitIds = new String[len];
                for (int i = 0; i < len; i++) {
                    adUnitIds[i] = adInterstitialIdJsonArr.optString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adUnitIds;
    }

    /**
     * Same steps as getBannerAdUnitIds, reading KEY_AD_NATIVE_IDS and falling back to the native
     * defaults, with the same results for null preferences, empty text, "[]" and malformed JSON.
     */
    public static final String[] getNativeExpandableAdUnitIds(final SharedPreferences sharedPreferences) {
        String[] adUnitIds = NATIVE_EXPANDABLE_AD_UNIT_IDS;
        try {
            final String adNativeExpederIdJsonStr = sharedPreferences.getString(Constants.KEY_AD_NATIVE_IDS, null);
            if (adNativeExpederIdJsonStr != null && adNativeExpederIdJsonStr.length() > 0) {
                final JSONArray adNativeExpederIdJsonArr = new JSONArray(adNativeExpederIdJsonStr);
                int len = adNativeExpederIdJsonArr.length();
                adUnitIds = new String[len];
                for (int i = 0; i < len; i++) {
                    adUnitIds[i] = adNativeExpederIdJsonArr.optString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adUnitIds;
    }

    /**
     * Matches by suffix, so "x.dictionary.bn" is supported through ".dictionary.bn".
     * "x.galdavia.bn" does not match that entry because the character before "dictionary" must
     * be a dot, which is why the ".galdavia" forms have their own entries. A null packageName
     * throws.
     */
    public static final boolean isGDriveSupported(final String packageName) {
        boolean isGDriveSupported = false;
        // The loop stops at the first suffix that matches, so the order of entries affects only
        // how soon it returns, never the result.
        for (int i = 0; i < G_DRIVE_CLIENT_IDS.length; i++) {
            if (packageName.endsWith(G_DRIVE_CLIENT_IDS[i])) {
                isGDriveSupported = true;
                break;
            }
        }
        return isGDriveSupported;
    }

    /**
     * Interface fields are implicitly public static final, so these ids are constants even though
     * they aren't declared final; the two values, 131 and 132, are distinct.
     */
    public interface NOTIFICATION_ID {
        public static int DEFAULT_FOREGROUND_SERVICE = 131;
        public static int WOTD_FOREGROUND_SERVICE = 132;
    }

    /**
     * As with NOTIFICATION_ID, these fields are implicitly public static final constants.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.dictionary.ur.action.main";
        public static String CLIPBOARD_MAIN_ACTION = "com.dictionary.ur.action.clipboard_popup";
        public static String CLIPBOARD_POPUP_ACTION = "com.dictionary.ur.action.clipboard_popup";
    }


}
