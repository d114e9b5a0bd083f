/*
 * Main screen of a dictionary app between English and one other language, chosen by the last
 * segment of the package name. It reads its settings from the default shared preferences and
 * derives theme, text colors, fonts, a script-specific string handler and text direction from the
 * stored background index and the language code. It then requests storage permissions, builds or
 * migrates the dictionary database on a background task, and only after that creates one
 * ViewAnimator per tab with a lazily created TabRootManager for each. Back presses, preference
 * changes, broadcast messages and unclaimed activity results are routed to those managers or to
 * registered view controllers. The activity also sets up text-to-speech, Play Billing for ad
 * removal, banner, native and interstitial ads with fallback between unit ids, file and Drive
 * backup and restore, and a remote configuration check that can force an update.
 */
package com.galdavia.ar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalnotor.adapters.ShareCopyAdapter;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;
import com.zalnotor.items.UnifiedNativeAdViewHolder;
import com.zalnotor.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.zalnotor.languagehandlers.ArabicHandler;
import com.zalnotor.languagehandlers.BanglaHandler;
import com.zalnotor.languagehandlers.GujratiHandler;
import com.zalnotor.languagehandlers.HebrewHandler;
import com.zalnotor.languagehandlers.HindiHandler;
import com.zalnotor.languagehandlers.MarathiHandler;
import com.zalnotor.languagehandlers.StringHandler;
import com.zalnotor.languagehandlers.TamilHandler;
import com.zalnotor.ui.ClearableAutoCompleteTextView;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.FontsOverride;
import com.zalnotor.utils.LogUtils;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.TabRootManager;
import com.custom.tab.AbstractTabActivity;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Registers itself as the preference listener, the TextToSpeech init listener and the navigation
 * drawer listener, so these three callbacks all land on this one object and share its fields.
 */
public class DictionaryActivity extends AbstractTabActivity implements SharedPreferences.OnSharedPreferenceChangeListener, TextToSpeech.OnInitListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Preference key watched in onSharedPreferenceChanged: a change to it from anywhere in the
	 * process makes this activity call forceFinish, whatever value was written.
	 */
	public static final String KEY_FINISH_MAIN_APP = "KEY_FINISH_MAIN_APP";
	private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
	/**
	 * Request code for the system overlay permission screen; its result is checked again after a
	 * 500 ms delay in onActivityResult rather than trusted at once.
	 */
	private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2254;
	public static final String KEY_RATING_ENABLED = "KEY_RATING_ENABLED";
	/**
	 * Request code for ACTION_CHECK_TTS_DATA, used both by the silent check after database setup
	 * and by checkTTSEngine; the isTTSRequested flag tells the two apart when data turns out to be
	 * missing.
	 */
	private static final int CHECK_TTS = 2125;
	/**
	 * These request codes, with CHECK_TTS and CODE_DRAW_OVER_OTHER_APP_PERMISSION, are tested in
	 * onActivityResult before any view controller is consulted, so a controller passing one of
	 * these values to startActivityForResult(intent, code, avc) would not receive its result.
	 */
	private static final int REQUEST_CODE_CREATE_DOCUMENT = 2120;
	private static final int REQUEST_CODE_OPEN_DOCUMENT = 2121;
	private static final int REQUEST_CODE_SIGN_IN_AND_RESTORE = 2111;
	private static final int REQUEST_CODE_SIGN_IN_AND_BACKUP = 2112;
	/**
	 * Custom background image file, written by setBackgroundImage and read in onCreate;
	 * getDatabasePath places it in the application's database directory, not in a separate images
	 * folder.
	 */
	public static final String BACKGROUND_FILE_NAME = "bg.png";
	/**
	 * Theme style ids are separate numbers from background indexes: getThemeStyle maps indexes
	 * onto them, and only the dark and light styles (18 to 21) happen to equal their index, while
	 * for example index 4 maps to PAPER whose id is 8.
	 */
	public static final int THEME_STYLE_CERULEAN = 0;
	public static final int THEME_STYLE_SUPER_HERO = 1;
	public static final int THEME_STYLE_FLATLY_1 = 4;
	public static final int THEME_STYLE_FLATLY_2 = 7;
	public static final int THEME_STYLE_PAPER = 8;
	public static final int THEME_STYLE_DARK1 = 18;
	public static final int THEME_STYLE_LIGHT1 = 19;
	public static final int THEME_STYLE_DARK2 = 20;
	public static final int THEME_STYLE_LIGHT2 = 21;
	/**
	 * Timestamp pattern placed inside backup file names; it contains colons and dots, so names
	 * look like dictionary_backup_Name.yyyy.MM.dd.HH:mm:ss.txt.
	 */
	public static final String DATE_FORMAT = "yyyy.MM.dd.HH:mm:ss";
	public static final int REQUEST_ID_GENERAL_PERMISSIONS = 10002;
	public static final int REQUEST_ID_CAMERA_PERMISSIONS = 10003;
	/**
	 * Order matters: getListGeneralPermissionsNeeded stops at the first missing permission that
	 * needs a rationale, so the second entry may be left out of that round.
	 */
	private static final String[] GENERAL_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE"};
	/**
	 * App start counts at which manageAutoPopups offers the rating dialog; on the 20th and the
	 * 40th launch it appears unless the user already chose Yes or Already rated.
	 */
	public static final int[] RATING_PROMPT_INDEXES = {20,40};
	/**
	 * Indexed by backgroundIndex; it has 22 entries, the same count as BACKGROUND_NAMES, and the
	 * two arrays are read position by position, so index 18 is the drawable shown for the name
	 * DARK1.
	 */
	public static final int[] BACKGROUND_RESOURCES = {R.drawable.background_6,R.drawable.background_5,R.drawable.background_15,
			R.drawable.background_5, R.drawable.background_5, R.drawable.background_5, R.drawable.background_9, R.drawable.background_10,
			R.drawable.background_12, R.drawable.background_13, R.drawable.background_14, R.drawable.background_16,
			R.drawable.background_15,R.drawable.background_2,R.drawable.background_3,R.drawable.background_4,R.drawable.background_7,
			R.drawable.background_8,R.drawable.background_18, R.drawable.background_19, R.drawable.background_20, R.drawable.background_21};
	public static final String[] BACKGROUND_NAMES = {"SUPER HERO","FLATLY 1","SOFT 1","FLATLY 2","PAPER", "CERULEAN",
			"FLATLY 3","FLATLY 4","BG12", "BG13", "BG14", "SOFT 2", "SOFT 3", "BG2", "BG3", "BG4", "BG7", "BG8"
			,"DARK1", "LIGHT1", "DARK2", "LIGHT2"};
	/**
	 * Position in this array is the tab index used throughout: 0 home, 1 favorites, 2 history, 3
	 * games, 4 settings, 5 add or edit words; onTabTapped and setCurrentTab accept only indexes
	 * below its length.
	 */
	private static final int[] TITLE_IDS = new int[] { R.string.home, R.string.favorites, R.string.history, R.string.games ,R.string.settings, R.string.add_or_edit_words};
	private boolean enableLinks;
	private SharedPreferences sharedPreferences;
	private TextToSpeech sTts = null;
	private Locale toLocale;
	private Locale fromLocale;
	private Typeface toTypeface;
	private Typeface robotoCondensedLightTypeface;
	private Typeface robotoRegularTypeface;
	private Typeface robotoLightTypeface;
	private float engFontSize;
	private float otherFontSize;
	private Drive mDriveService;
	/**
	 * These four mapping tables are filled in the background by databaseAccessor.initTypeMapping;
	 * if IDSToPS is still empty when setup finishes, resetDatabase rebuilds the database.
	 */
	private final SparseArray<String> IDSToPS = new SparseArray<>();
	private final Map<String,Integer>  PSToIDS = new HashMap<String, Integer>();
	private final List<String> PS_VALUES = new ArrayList<String>();
	private final List<Integer> PS_IDS = new ArrayList<Integer>();
	private int gravity;
	private StringHandler stringHandler;
	private boolean isCharsetSimilarToEnglish;
	private boolean isBuiltInKeyboardAvailble;
	private boolean isFromLanguageTTSAvailable;
	private boolean isToLanguageTTSAvailable;
	private String languageCode;
	private int selectedKeyboardIndex;
	private boolean isHistoryChanged;
	private boolean useDefaultFontForOtherLanguage;
	private boolean isOtherLanguageSupportedByDevice;
	private View ocrButton;
	/**
	 * Stays -1 until the first onTabTapped; finish() looks up the tab manager by this value, and
	 * with -1 none is found, so the activity simply closes.
	 */
	private int currentSelectedTab = -1;
	private DatabaseAccessor databaseAccessor;
	private ViewAnimator mainViewAnimator, tabContentConatiner;
	private TextView progressMessageView;
	private boolean isHeavyVersion;
	private String packageName;
	/**
	 * Gate for finish(): while false, back presses and finish() calls do nothing; it turns true at
	 * the end of database setup or reset, even when that setup threw.
	 */
	private boolean isExitingOk;
	private int correnctTextColor;
	private int wrongTextColor;
	private int secondaryTextColor;
	private int expandableListTextColor;
	private int mainTextColor;
	private int linkTextColor;
	private boolean isOCREnabled;
	private boolean isOtherTabInitialized;
	/**
	 * Computed once in getThemeResource during onCreate; setBackgroundIndex later changes only the
	 * stored index, so theme-dependent getters keep returning the old style until the activity is
	 * created again.
	 */
	private int themeStyle = THEME_STYLE_CERULEAN;
	/**
	 * Number of times onCreate has run, persisted under KEY_APP_START_COUNTER; it drives the
	 * rating prompt, the ad type and whether the ad notice can appear on exit.
	 */
	private int appStartCount;

	/**
	 * One ViewAnimator per tab, added to tabContentConatiner in tab order by addTabs.
	 */
	private List<ViewAnimator> tabContents = new ArrayList<ViewAnimator>();
	/**
	 * Tab managers keyed by tab index and created only when a tab is first shown, so broadcasts
	 * and preference changes reach only tabs the user has already opened.
	 */
	private SparseArray<AbstractTabRootManager> tabRootManagers = new SparseArray<>();
	/**
	 * Set by showHome and read by tab code through isDontPopupKeyboardRequestPending; it stays set
	 * until celarDontPopupKeyboardRequest is called.
	 */
	private boolean isDontPopupKeyboardRequestPending;
	private int screenHeight;
	private int screenWidth;
	private LayoutInflater layoutInflater;
	private View tabHeaderContainer;
	private boolean isStoppedCalled;
	private boolean showDef;
	private boolean isWordAdded;
	private boolean showAntonyms;
	private boolean showExample;
	private boolean showPhoneticsSymbol;
	/**
	 * Approximate height of the built-in keyboard: four rows of R.dimen.key_height, used by
	 * getMaxDrowdownHeight.
	 */
	private int keyboardHeight;
	private boolean showBuiltinKeyboardPopup;
	private DrawerLayout drawer=null;
	private NavigationView navigationView=null;
	/**
	 * Single background thread for file and Drive backup and restore tasks, so those jobs run one
	 * at a time in the order they are submitted.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * View controllers waiting for an activity result, keyed by request code; an entry stays in
	 * place after its result arrives and is overwritten when the same code is used again.
	 */
	private SparseArray<AbstractViewController> avcs = new SparseArray<>();
	private boolean isShowingSettings=false;
	private int maximimNumberOfHistoryEntries;
	private LinearLayout adContainer;
	private String admobAppId;
	/**
	 * Ad unit id arrays are filled only when the device is online and ads are enabled and not
	 * purchased; the load methods are reached only from that branch or from each other's failure
	 * handlers.
	 */
	private String[] bannerAdUnitIds;
	private String[] interstitialAdUnitIds;
	private String[] nativeExpandableAdUnitIds;
	private UnifiedNativeAd unifiedNativeAd;
	/**
	 * Load flags used to decide whether to hide the ad container when every fallback has failed;
	 * an interstitial flag is cleared again when that ad is shown.
	 */
	private boolean isBannerAdLoaded;
	private boolean isNativeAdLoaded;
	private boolean isInterestialAdLoaded;
	/**
	 * backgroundType says whether the background is a bundled drawable or the saved bg.png;
	 * backgroundIndex picks the drawable, the text colors and the theme style in both cases.
	 */
	private int backgroundType, backgroundIndex;
	private boolean showAddedWordInWordSuggestion;
	private InterstitialAd interstitialAd;
	private BillingClient billingClient;
	private boolean keepScreenOn;
	/**
	 * Chosen from the start count in onCreate; loadinterstitialAd switches it to native when every
	 * interstitial unit fails, which changes the order the banner and native failure handlers try
	 * next.
	 */
	private int adType;
	private boolean isFloatingIconEnabled;
	private int numberOfWordsInSuggestion;

	/**
	 * Sets the link, main, secondary and expandable-list colors for a background index; labels mix
	 * plain indexes and the THEME_STYLE constants 18 to 21, which here are just the indexes of the
	 * dark and light backgrounds. Index 7 takes the same branch as 1, index 6 the same as 3, and 8
	 * plus every unlisted index (9 to 17) gets black text. The correct and wrong answer colors
	 * come from resources after the switch, whatever the index.
	 */
	public void setColors(int backgroundIndex) {
		switch(backgroundIndex) {
		case 0:
			this.linkTextColor = Color.WHITE;
			this.mainTextColor = Color.WHITE;
			this.secondaryTextColor = 0xFFDDDDDD;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case 1:
		case 7:
			this.linkTextColor = 0xFF005D7E;
			this.mainTextColor = 0xFF005D7E;
			this.secondaryTextColor = Utils.getCColor(this,R.color.toolbar_default);
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case 2:
			this.linkTextColor = 0xFFD2691E;
			this.mainTextColor = Color.BLACK;
			this.secondaryTextColor = 0xFF00008B;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case 3:
		case 6:
			this.linkTextColor = 0xFF005D7E;
			this.mainTextColor = 0xFF005D7E;
			this.secondaryTextColor = Utils.getCColor(this,R.color.toolbar_default);
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case 4:
			this.linkTextColor = 0xFF005D7E;
			this.mainTextColor = 0xFF005D7E;
			this.secondaryTextColor = Utils.getCColor(this,R.color.toolbar_default);
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case 5:
			this.linkTextColor = 0xFF009BE9;
			this.mainTextColor = 0xFF06A8E1;
			this.secondaryTextColor = 0xFF06A8E1;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case THEME_STYLE_DARK1:
			this.linkTextColor = Color.WHITE;
			this.mainTextColor = Color.WHITE;
			this.secondaryTextColor = 0xFFDDDDDD;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case THEME_STYLE_LIGHT1:
			this.linkTextColor = Color.BLACK;
			this.mainTextColor = Color.BLACK;
			this.secondaryTextColor = Color.BLACK;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case THEME_STYLE_DARK2:
			this.linkTextColor = Color.WHITE;
			this.mainTextColor = Color.WHITE;
			this.secondaryTextColor = 0xFFDDDDDD;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		case THEME_STYLE_LIGHT2:
			this.linkTextColor = Utils.getCColor(this,R.color.light2_linkTextColor);
			this.mainTextColor = Utils.getCColor(this,R.color.light2_mainTextColor);
			this.secondaryTextColor = Utils.getCColor(this,R.color.light2_secondaryTextColor);
			this.expandableListTextColor = Utils.getCColor(this,R.color.light2_exp_list_spearator_text_color);
			break;
		case 8:
		default:
			this.linkTextColor = Color.BLACK;
			this.mainTextColor = Color.BLACK;
			this.secondaryTextColor = Color.BLACK;
			this.expandableListTextColor = this.secondaryTextColor;
			break;
		}
		// These two colors do not depend on the background, so they are set after the switch for
		// every index.
		this.correnctTextColor = Utils.getCColor(this,R.color.correnctTextColor);
		this.wrongTextColor = Utils.getCColor(this,R.color.wrongTextColor);
	}
	/**
	 * Returns the style resource for the stored background index and, as a side effect, sets the
	 * text colors and themeStyle. All nine values getThemeStyle can return are covered, so the
	 * Cerulean default is kept only when setColors or the lookup throws.
	 */
	public int getThemeResource() {
		int  themeResourceId  = R.style.AppCeruleanTheme;

		try {
			// Colors are set here rather than in onCreate so they are ready before the theme is
			// applied and views are inflated.
			setColors(this.backgroundIndex);

			this.themeStyle = getThemeStyle(this.backgroundIndex);

			if(this.themeStyle == THEME_STYLE_CERULEAN) themeResourceId  = R.style.AppCeruleanTheme;
			else if(this.themeStyle == THEME_STYLE_FLATLY_1) themeResourceId  = R.style.AppFlatly1Theme;
			else if(this.themeStyle == THEME_STYLE_FLATLY_2) themeResourceId  = R.style.AppFlatly2Theme;
			else if(this.themeStyle == THEME_STYLE_SUPER_HERO) themeResourceId  = R.style.AppSuperHeroTheme;
			else if(this.themeStyle == THEME_STYLE_PAPER) themeResourceId  = R.style.AppPaperTheme;
			else if(this.themeStyle == THEME_STYLE_DARK1) themeResourceId  = R.style.AppDark1Theme;
			else if(this.themeStyle == THEME_STYLE_LIGHT1) themeResourceId  = R.style.AppLight1Theme;
			else if(this.themeStyle == THEME_STYLE_DARK2) themeResourceId  = R.style.AppDark2Theme;
			else if(this.themeStyle == THEME_STYLE_LIGHT2) themeResourceId  = R.style.AppLight2Theme;

		}catch (Exception e) {

			e.printStackTrace();
		}

		return themeResourceId;
	}
	private View mainView;

	/**
	 * Setup order matters: preferences and typefaces are read and the default font is overridden
	 * before super.onCreate, the theme is set after it but before the layout is inflated, and the
	 * content view is set only after toolbar, drawer and colors are configured. Permission checks
	 * are posted to run after this method returns, and database setup follows from them; billing,
	 * ads and the version check start here without waiting for the database.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			// Resets per-instance flags so a recreated activity starts with exits blocked and no
			// ad marked as loaded.
			this.isExitingOk=false;
			this.isHistoryChanged=false;
			this.isOtherTabInitialized=false;
			this.isDontPopupKeyboardRequestPending=false;
			isStoppedCalled=false;
			isBannerAdLoaded=false;
			isNativeAdLoaded=false;
			isInterestialAdLoaded=false;

			this.packageName=getPackageName();
			// True only for packages whose name contains the segment galdavia between dots, such
			// as the package declared here.
			this.isHeavyVersion=packageName.contains(".galdavia.");
			// The language code is everything after the last dot of the package name:
			// com.galdavia.ar gives ar.
			this.languageCode=this.packageName.substring(this.packageName.lastIndexOf(".") + 1);
			this.isOtherLanguageSupportedByDevice=Utils.isLanguageSupportedByDevice(this.languageCode);

			this.sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
			this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
			this.numberOfWordsInSuggestion = sharedPreferences.getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION",Constants.MAX_NUM_WORDS_IN_SUGGESTION_DEFAULT);
			this.keepScreenOn = sharedPreferences.getBoolean("KEY_KEEP_SCREEN_ON",true);
			this.isFloatingIconEnabled = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS",Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
			// Each creation adds one and commits at once, so a stored 19 becomes 20 here and
			// matches the first rating prompt index.
			this.appStartCount = sharedPreferences.getInt("KEY_APP_START_COUNTER", 0);
			this.appStartCount++;
			sharedPreferences.edit().putInt("KEY_APP_START_COUNTER", this.appStartCount).commit();
			this.showPhoneticsSymbol=sharedPreferences.getBoolean("KEY_PHONETICS_SYMBOL_ON_OFF",true);
			this.showAntonyms=sharedPreferences.getBoolean("KEY_ANTONYM_ON_OFF",true);
			this.showExample=sharedPreferences.getBoolean("KEY_EXAMPLE_ON_OFF",true);
			this.showBuiltinKeyboardPopup = sharedPreferences.getBoolean("KEY_SHOW_BUILTIN_KEYBOARD",true);
			this.selectedKeyboardIndex = sharedPreferences.getInt("KEY_SELECTED_KEYBOARD_INDEX", Constants.DEFAULT_SELECTED_KEYBOARD_INDEX);
			this.showDef=sharedPreferences.getBoolean("KEY_DEF_ON_OFF",true);
			this.isWordAdded = sharedPreferences.getBoolean("KEY_IS_WORD_ADDED",false);
			// When the user never set this option, its default follows whether a word was ever
			// added, so suggestions include user words only after the first addition.
			this.showAddedWordInWordSuggestion = sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION",this.isWordAdded);
			this.enableLinks=sharedPreferences.getBoolean("KEY_ENABLE_LINKS",true);
			// Defaults to the system font when the device supports the language, otherwise to the
			// bundled typeface chosen below.
			this.useDefaultFontForOtherLanguage=sharedPreferences.getBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE",this.isOtherLanguageSupportedByDevice);
			this.backgroundType = sharedPreferences.getInt("KEY_BACKGROUND_TYPE",Constants.DEFAULT_BACKGROUND_TYPE);
			this.backgroundIndex = sharedPreferences.getInt("KEY_BACKGROUND_INDEX_20", Constants.DEFAULT_BACKGROUND_INDEX);

			this.isOCREnabled=sharedPreferences.getBoolean("KEY_ENABLE_OCR",true);

			// The three bundled Roboto typefaces are created once here and handed out through the
			// getters; one of them also serves as the fallback default font.
			this.robotoCondensedLightTypeface=Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
			this.robotoRegularTypeface=Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			this.robotoLightTypeface=Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
			int fontIndex = sharedPreferences.getInt("KEY_APP_FONT", Constants.DEFAULT_FONT);

			// The stored font index picks the typeface passed to FontsOverride under the MONOSPACE
			// name; an index matching none of the four constants falls to Roboto Condensed Light.
			if(fontIndex==Constants.FONT_DEFAULT) FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.DEFAULT);
			else if(fontIndex==Constants.FONT_CENTURY_GOTHIC) FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.createFromAsset(getAssets(), "century_gothic.ttf"));
			else if(fontIndex==Constants.FONT_ROBOTO_LIGHT) FontsOverride.setDefaultFont(this, "MONOSPACE", this.robotoLightTypeface);
			else if(fontIndex==Constants.FONT_ROBOTO_REGULAR) FontsOverride.setDefaultFont(this, "MONOSPACE", this.robotoRegularTypeface);
			else FontsOverride.setDefaultFont(this, "MONOSPACE", this.robotoCondensedLightTypeface);
			// setTheme must come after super.onCreate and before inflation so the inflated views
			// pick up the theme's attributes; a failure leaves the manifest theme in place.
			super.onCreate(savedInstanceState);
			try {
				setTheme(getThemeResource());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Inflated without a parent so the toolbar, drawer and colors can be set up before
			// setContentView attaches it further down.
			mainView = getLayoutInflater().inflate(R.layout.activity_main,null);

			try{
				Toolbar toolbar = mainView.findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				this.drawer= mainView.findViewById(R.id.drawer_layout);
				// Hides the soft keyboard as soon as the drawer starts settling, so the keyboard
				// does not stay over the opening or closing drawer.
				ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
						this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
					@Override
					public void onDrawerStateChanged(int newState) {
						if(newState == DrawerLayout.STATE_SETTLING) {
							Utils.hideKeyboard(DictionaryActivity.this);
						}
					}
				};
				drawer.addDrawerListener(toggle);
				toggle.syncState();
				this.navigationView= mainView.findViewById(R.id.nav_view);
				navigationView.setNavigationItemSelectedListener(this);

				try{
					// Header, toolbar and drawer colors per background index; indexes 0, 18 and 20
					// also get a light-on-dark text and icon selector, and every index not listed
					// uses the side_nav_bar header with the default toolbar color.
					if(this.backgroundIndex==0) {
						navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toolbar_black));
						toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toolbar_black));
						navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));
						ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
						navigationView.setItemTextColor(colorStateList);
						navigationView.setItemIconTintList(colorStateList);
					}else if(this.backgroundIndex==3) {
						navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
						navigationView.setBackgroundResource(R.drawable.background_5);
						toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					}else if(this.backgroundIndex==4) {
						navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
						navigationView.setBackgroundResource(R.drawable.background_5);
						toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					}else if(this.backgroundIndex==5) {
						navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_default));
						navigationView.setBackgroundResource(R.drawable.background_5);
						toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_default));
					}else if(this.backgroundIndex==18) {
						navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_18);
						toolbar.setBackgroundResource(R.drawable.bg_title_18);
						navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));
						ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
						navigationView.setItemTextColor(colorStateList);
						navigationView.setItemIconTintList(colorStateList);
					}
					else if(this.backgroundIndex==19) {
						navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_19);
						navigationView.setBackgroundResource(R.drawable.background_5);
						toolbar.setBackgroundResource(R.drawable.bg_title_19);
					}
					else if(this.backgroundIndex==20) {
						navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_19);
						ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
						navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));
						navigationView.setItemTextColor(colorStateList);
						navigationView.setItemIconTintList(colorStateList);
						toolbar.setBackgroundResource(R.drawable.bg_title_19);
					}
					else if(this.backgroundIndex==21) {
						navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_navi_header_21);
						navigationView.setBackgroundResource(R.drawable.background_5);
						toolbar.setBackgroundResource(R.drawable.bg_title_21);
					}
					else
					{
						navigationView.getHeaderView(0).setBackgroundResource(R.drawable.side_nav_bar);
						toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toolbar_default));
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// make the toolbar title scroll when it is too long
				try {
					// Reaches the toolbar's private title TextView by reflection to make a long
					// title scroll; if the field is missing or renamed the exception is caught and
					// the title keeps its normal ellipsis.
					Field field = toolbar.getClass().getDeclaredField("mTitleTextView");
					field.setAccessible(true);
					TextView mTitleTextView = (TextView) field.get(toolbar);
					mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					mTitleTextView.setFocusable(true);
					mTitleTextView.setFocusableInTouchMode(true);
					mTitleTextView.requestFocus();
					mTitleTextView.setSingleLine(true);
					mTitleTextView.setSelected(true);
					// Marquee needs the view selected and single-line; the repeat limit of 2 stops
					// scrolling after two passes.
					mTitleTextView.setMarqueeRepeatLimit(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status bar color can be set only from Lollipop on; the flags let the window draw
				// the system bar background instead of a translucent one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

					if(this.backgroundIndex==0) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.toolbar_black));
					}
					else if(this.backgroundIndex==3) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					}
					else if(this.backgroundIndex==4) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					}
					else if(this.backgroundIndex==5) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_default));
					}
					else if(this.backgroundIndex==18) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.dark1_statusbar_color));
					}
					else if(this.backgroundIndex==19) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.light1_statusbar_color));
					}
					else if(this.backgroundIndex==20) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.light1_statusbar_color));
					}
					else if(this.backgroundIndex==21) {
						window.setStatusBarColor(Utils.getCColor(this,R.color.light2_statusbar_color));
					}
					else
					{
						window.setStatusBarColor(Utils.getCColor(this,R.color.toolbar_default));
					}
				}

				// Drive backup and restore are hidden for packages that
				// Constants.isGDriveSupported rejects.
				if(!Constants.isGDriveSupported(this.packageName)) {
					navigationView.getMenu().findItem(R.id.nav_backup_in_google_drive).setVisible(false);
					navigationView.getMenu().findItem(R.id.nav_restore_from_google_drive).setVisible(false);
				}

				// After a purchase the remove-ads entry is hidden here; onSharedPreferenceChanged
				// hides it too when the purchase is recorded later.
				if(Utils.isPurchased(getSharedPreferences())) {
					navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}

			setContentView(mainView);
			try {
				// Divider is dark for the super hero style and light grey for all other styles.
				this.findViewById(R.id.tab_header_divider).setBackgroundColor(themeStyle==THEME_STYLE_SUPER_HERO?0xFF455667:0xFFD3D3D3);

				Point size = new Point();
				getWindowManager().getDefaultDisplay().getSize(size);
				this.screenWidth = size.x;
				this.screenHeight = size.y;
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Four rows of keys, matching the built-in keyboard layout this height is reserved
			// for.
			this.keyboardHeight=getResources().getDimensionPixelSize(R.dimen.key_height)*4;
			this.maximimNumberOfHistoryEntries=sharedPreferences.getInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY",Constants.DEFAULT_MAX_NUMBER_OF_HISTORY_ENTRY);
			// toTypeface is null on every fresh activity, so this block always runs in onCreate;
			// the string handler is chosen only when the default font is not used, leaving it null
			// otherwise so the formatting methods return text unchanged.
			if(this.toTypeface==null){
				if(this.useDefaultFontForOtherLanguage) this.toTypeface=Typeface.DEFAULT;
				else {
					// Scripts in this list use the bundled typeface.ttf; other languages use the
					// system default font.
					if(this.packageName.endsWith(".ar") || this.packageName.endsWith(".ps") || this.packageName.endsWith(".fa") ||
						this.packageName.endsWith(".he") || this.packageName.endsWith(".bn") || this.packageName.endsWith(".gu") ||
						this.packageName.endsWith(".ta") || this.packageName.endsWith(".te") || this.packageName.endsWith(".kn") ||
						this.packageName.endsWith(".ur") || this.packageName.endsWith(".ka") || this.packageName.endsWith(".th") ||
						this.packageName.endsWith(".ne") || this.packageName.endsWith(".pa") || this.packageName.endsWith(".km") ||
						this.packageName.endsWith(".lo") || this.packageName.endsWith(".my") || this.packageName.endsWith(".ml") || this.packageName.endsWith(".hy")
						|| this.packageName.endsWith(".mr") || this.packageName.endsWith(".hi")
					) {

						this.toTypeface=Typeface.createFromAsset(getAssets(), "typeface.ttf");
					}
					else this.toTypeface=Typeface.DEFAULT;
					// Only some of those scripts get a handler; for example .te or .th keep a null
					// handler even with the bundled font.
					if(this.packageName.endsWith(".ar")) {
						this.stringHandler=new ArabicHandler();
					}
					else if(this.packageName.endsWith(".ps")) {
						this.stringHandler=new ArabicHandler();
					}
					else if(this.packageName.endsWith(".he")) {
						this.stringHandler=new HebrewHandler();
					}
					else if(this.packageName.endsWith(".bn")) {
						this.stringHandler=new BanglaHandler();
					}
					else if(this.packageName.endsWith(".hi")) {
						this.stringHandler=new HindiHandler();
					}
					else if(this.packageName.endsWith(".mr")) {
						this.stringHandler=new MarathiHandler();
					}
					else if(this.packageName.endsWith(".ur")) {
						this.stringHandler=new ArabicFarsiUrduGlyphUtils();
					}
					else if(this.packageName.endsWith(".gu")) {
						this.stringHandler=new GujratiHandler();
					}
					else if(this.packageName.endsWith(".ta")) {
						this.stringHandler=new TamilHandler();
					}
					else if(this.packageName.endsWith(".fa")) {
						this.stringHandler=new ArabicFarsiUrduGlyphUtils();
					}
				}
			}

			// Right-to-left languages (ar, ps, fa, he, ur) get right gravity for their text; all
			// others get left.
			if(this.packageName.endsWith(".ar") || this.packageName.endsWith(".ps") || this.packageName.endsWith(".fa") || this.packageName.endsWith(".he") || this.packageName.endsWith(".ur")) {
				this.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}
			else this.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// Marks languages whose alphabet is close to English when the package name ends with
			// any entry of Constants.ENGLISH_LIKE_CHAR_SET.
			for(int i=0;i<Constants.ENGLISH_LIKE_CHAR_SET.length;i++) {
				if(this.packageName.endsWith(Constants.ENGLISH_LIKE_CHAR_SET[i])) {
					this.isCharsetSimilarToEnglish=true;
					break;
				}
			}
			// The built-in keyboard is offered only up to Constants.MAX_KEYBOARD_SUPPORTED_VERSION
			// and only for packages listed in Constants.BUILT_IN_KEYBOARD.
			if(Build.VERSION.SDK_INT<=Constants.MAX_KEYBOARD_SUPPORTED_VERSION) {
				for(int j=0;j<Constants.BUILT_IN_KEYBOARD.length;j++) {
					if(this.packageName.endsWith(Constants.BUILT_IN_KEYBOARD[j])){
						this.isBuiltInKeyboardAvailble=true;
						break;
					}
				}
			}
			// Both sizes need packageName and the preferences read above, so they cannot be
			// computed earlier.
			initOtherFontSize();
			initEngFontSize();

			mainViewAnimator=findViewById(R.id.main_view_flipper);
			progressMessageView=findViewById(R.id.progress_message_view);
			layoutInflater=LayoutInflater.from(this);

			this.tabHeaderContainer=findViewById(R.id.tab_header_container);                      
			tabContentConatiner=findViewById(R.id.tab_content);
			adContainer=findViewById(R.id.linearLayout);
			try{
				// A resource background indexes BACKGROUND_RESOURCES directly; an image background
				// is applied only if bg.png exists, otherwise the layout's own background stays.
				if(backgroundType==Constants.BACKGROUND_TYPE_RES){
					mainViewAnimator.setBackgroundResource(BACKGROUND_RESOURCES[backgroundIndex]);
				}else if(backgroundType==Constants.BACKGROUND_TYPE_IMG){
					File bgFile = getDatabasePath(DictionaryActivity.BACKGROUND_FILE_NAME);
					if(bgFile!=null && bgFile.exists()){
						setMainViewAnimatorBg(BitmapFactory.decodeFile(bgFile.getAbsolutePath()));
					}
				}
			}catch (Exception ex){
				LogUtils.log(this,ex);
			}

			// The window flag is cleared again in closeAll when this setting is on.
			if(this.keepScreenOn)
				keepScreenOn(this.keepScreenOn);
			// Deferred to the main thread's queue so the permission request, and the database
			// setup that follows it, start after onCreate has returned.
			mainView.post(new Runnable() {
				@Override
				public void run() {
					checkAndRequestGeneralPermissions();
				}
			});
			// Ads load only when online, when interstitial or home ads are enabled in preferences,
			// and when removal was not purchased; otherwise the ad container is hidden and the ad
			// id fields stay null.
			boolean isDeviceOnline = Utils.isDeviceOnline(this);
			boolean isAdEnabled = Constants.isShowAdsInterstitial(sharedPreferences) || Constants.isShowAdsInHome(sharedPreferences);
			isAdEnabled = isAdEnabled && !Utils.isPurchased(sharedPreferences);
			if(isDeviceOnline && isAdEnabled) {
				admobAppId = Constants.getAdmobAppId(getSharedPreferences());
				bannerAdUnitIds =Constants.getBannerAdUnitIds(getSharedPreferences());
				interstitialAdUnitIds =Constants.getInterstitialAdUnitIds(getSharedPreferences());
				nativeExpandableAdUnitIds =Constants.getNativeExpandableAdUnitIds(getSharedPreferences());
				MobileAds.initialize(this, admobAppId);
				// The ad type depends on the start count; interstitial mode hides the banner area
				// since only the full-screen ad is used.
				adType = Utils.getAdType(sharedPreferences,appStartCount);
				if(adType==Constants.AD_TYPE_INTERSTITIAL) {
					Utils.hideAd(adContainer);
					loadinterstitialAd(0);
				}
				else if(adType==Constants.AD_TYPE_NATIVE) loadNativeAds(0);
				else loadBannerAd(0);
			}
			else{
				Utils.hideAd(adContainer);
			}
			try {
				final SharedPreferences sp = sharedPreferences;
				// The purchase listener reconciles the stored purchase flag: each returned
				// purchase goes to handlePurchase, an OK result with an empty list or a user
				// cancellation clears the flag, and any other code shows a toast.
				billingClient = BillingClient.newBuilder(DictionaryActivity.this)
						.setListener(new PurchasesUpdatedListener() {
							@Override
							public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
								try {
									if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										if (list != null) {
											if (list.size() > 0) {
												for (Purchase purchase : list) {
													handlePurchase(purchase, sp);
												}
											} else {
												if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
													sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).commit();
												}
											}
										}

									}
									else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
										if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
											sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).commit();
										}
									}
									else {
										Toast.makeText(DictionaryActivity.this,getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
									}

								}
								catch (Exception e){
									Utils.showAlertMessage(DictionaryActivity.this,Utils.getException(e));
								}
							}
						}).enablePendingPurchases().build();
				// On connection, purchases already owned are queried and reconciled the same way,
				// so the flag is restored or cleared on each start even without a new purchase
				// flow.
				billingClient.startConnection(new BillingClientStateListener() {
					@Override
					public void onBillingSetupFinished(BillingResult billingResult) {
						if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

							try {
								Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
								List<Purchase> list = purchasesResult.getPurchasesList();
								if(list!=null) {
									if(list.size()>0) {
										for(Purchase purchase : list) {
											handlePurchase(purchase, sp);
										}

									}
									else {
										if(sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED,false)) {
											sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED,false).commit();
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onBillingServiceDisconnected() {

					}
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Runs with the online state measured above; it may show a forced-update dialog or
			// start a background configuration download.
			checkVersion(isDeviceOnline);
		} catch (Exception e) {
			LogUtils.log(this,e);
		}
	}

	/**
	 * Storage permissions gate database setup: when none are missing the database is initialized
	 * at once. Missing permissions without a rationale are requested directly; with a rationale, a
	 * dialog shows it and OK requests them while Cancel closes the app.
	 */
	private void checkAndRequestGeneralPermissions() {
		try{
			List<String> listPermissionsNeeded = getListGeneralPermissionsNeeded();
			if (!listPermissionsNeeded.isEmpty()) {
				List<String> explanationMessages = getPermissionExplanations(listPermissionsNeeded);
				if(explanationMessages.isEmpty()) {
					ActivityCompat.requestPermissions(DictionaryActivity.this,
							listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
							, REQUEST_ID_GENERAL_PERMISSIONS);
				}
				else {
					// The explanation list holds at most one entry, since
					// getPermissionExplanations returns after adding the first; the privacy note
					// is appended after it.
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<explanationMessages.size();i++) {
						sb.append(explanationMessages.get(i));
						sb.append((System.getProperty("line.separator")));
						sb.append(System.getProperty("line.separator"));
					}
					sb.append(getString(R.string.we_never_collect_your_data));
					Utils.showAlertMessage(this,sb.toString(),getString(R.string.ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityCompat.requestPermissions(DictionaryActivity.this,
									listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
									, REQUEST_ID_GENERAL_PERMISSIONS);
						}
					},getString(R.string.cancel),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancel closes the activity through forceFinish, since finish() would
							// be ignored before the database is ready.
							forceFinish();
						}
					});
				}
			}
			else {
				initilizeDatabase();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as the storage check but for the camera; once granted it opens OCRDepActivity with
	 * ACTION_SEND, and Cancel in the rationale dialog just closes the dialog.
	 */
	public void checkAndRequestCameraPermission() {
		try{
			List<String> listPermissionsNeeded = getListCameraPermissionsNeeded();
			if (!listPermissionsNeeded.isEmpty()) {
				List<String> explanationMessages = getPermissionExplanations(listPermissionsNeeded);
				if(explanationMessages.isEmpty()) {
					ActivityCompat.requestPermissions(DictionaryActivity.this,
							listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
							, REQUEST_ID_CAMERA_PERMISSIONS);
				}
				else {
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<explanationMessages.size();i++) {
						sb.append(explanationMessages.get(i));
						sb.append((System.getProperty("line.separator")));
						sb.append(System.getProperty("line.separator"));
					}
					sb.append(getString(R.string.we_never_collect_your_data));
					Utils.showAlertMessage(this,sb.toString(),getString(R.string.ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityCompat.requestPermissions(DictionaryActivity.this,
									listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
									, REQUEST_ID_CAMERA_PERMISSIONS);
						}
					},getString(R.string.cancel),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			else {

				Intent i=new Intent(this,OCRDepActivity.class);
				i.setAction(Intent.ACTION_SEND);
				startActivity(i);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Returns false when the check itself throws, so such a permission is treated as granted.
	 */
	private boolean isPermissionNotGranted(String permission) {
		boolean result=false;
		try {
			int permissionState = ContextCompat.checkSelfPermission(this, permission);
			result = permissionState != PackageManager.PERMISSION_GRANTED;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * A rationale is asked for only for permissions not yet granted; granted ones never need an
	 * explanation.
	 */
	private boolean isExplanationRequired(String permission) {
		boolean result=false;
		try {
			int permissionState = ContextCompat.checkSelfPermission(this, permission);
			if((permissionState != PackageManager.PERMISSION_GRANTED)) {
				result = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Collects missing storage permissions in array order but returns as soon as one needs a
	 * rationale; with write missing and needing a rationale, the list is just [write] and read is
	 * not checked in this round.
	 */
	private List<String> getListGeneralPermissionsNeeded() {
		List<String> listPermissionsNeeded = new ArrayList<>();
		for(int i=0;i<GENERAL_PERMISSIONS.length;i++) {
			if(isPermissionNotGranted(GENERAL_PERMISSIONS[i])) {
				listPermissionsNeeded.add(GENERAL_PERMISSIONS[i]);
				if((ActivityCompat.shouldShowRequestPermissionRationale(this, GENERAL_PERMISSIONS[i]))) {
					return listPermissionsNeeded;
				}
			}
		}
		return listPermissionsNeeded;
	}
	private List<String> getListCameraPermissionsNeeded() {
		List<String> listPermissionsNeeded = new ArrayList<>();
		if(isPermissionNotGranted(CAMERA_PERMISSION)) {
			listPermissionsNeeded.add(CAMERA_PERMISSION);
		}
		return listPermissionsNeeded;
	}
	/**
	 * Returns a list with one explanation at most: the first missing permission that needs a
	 * rationale and maps to a known message ends the loop.
	 */
	private List<String> getPermissionExplanations(List<String> permissionsNeeded) {
		List<String> explanations=new ArrayList<>();
		try{
			for(int i=0;i<permissionsNeeded.size();i++) {
				String permission = permissionsNeeded.get(i);
				if(isExplanationRequired(permission)) {
					String explanation=null;
					if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
						explanation=getString(R.string.accessing_storage);
					}
					else if(CAMERA_PERMISSION.equals(permission)) {
						explanation=getString(R.string.accessing_camera);
					}
					if(explanation!=null && !explanations.contains(explanation)) {
						explanations.add(explanation);
						return explanations;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return explanations;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
		switch (requestCode) {
			case REQUEST_ID_GENERAL_PERMISSIONS: {
				try {
					// A permission refused for good shows no explanation and is refused again at
					// once, so the dictionary loads without it instead of asking forever.
					List<String> listPermissionsNeeded = getListGeneralPermissionsNeeded();
					// When permissions remain missing but none needs a rationale, the database is
					// initialized anyway; in every other case the general check runs again, which
					// initializes the database if everything is granted or shows the rationale
					// dialog again.
					if(!listPermissionsNeeded.isEmpty() && getPermissionExplanations(listPermissionsNeeded).isEmpty()) {
						initilizeDatabase();
					}
					else {
						checkAndRequestGeneralPermissions();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case REQUEST_ID_CAMERA_PERMISSIONS: {
				try {
					// Re-running the check opens the OCR screen when the camera was granted, or
					// repeats the request path otherwise.
					checkAndRequestCameraPermission();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			default:
				break;
		}
	}
	public boolean isOtherLanguageSupportedByDevice() {
		return this.isOtherLanguageSupportedByDevice;
	}

	public boolean isHeavyVersion() {
		return this.isHeavyVersion;
	}

	public int getNumberOfWordsInSuggestion() {
		return numberOfWordsInSuggestion;
	}

	public void setNumberOfWordsInSuggestion(int numberOfWordsInSuggestion) {
		this.numberOfWordsInSuggestion = numberOfWordsInSuggestion;
	}
	/**
	 * Screen size is refreshed on rotation or resize so getMaxDrowdownHeight uses the new height.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			this.screenWidth = size.x;
			this.screenHeight = size.y;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reopens the database only when returning from onStop, which closed it; the first start
	 * relies on database setup instead.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(isStoppedCalled) {
			isStoppedCalled=false;
			try{
				if(this.databaseAccessor==null){
					this.databaseAccessor=new DatabaseAccessor(this);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Closes the database whenever the activity leaves the screen; getDatabaseAccessor and onStart
	 * create a new accessor on demand.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try{
			this.isStoppedCalled=true;
			if(this.databaseAccessor!=null) {
				this.databaseAccessor.closeDB();
				this.databaseAccessor=null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Height left for a drop-down list: screen height minus 1.75 tab header heights, the ad area
	 * and the keyboard. With a 1920 px screen, a 100 px header, a 150 px ad and 480 px of
	 * keyboard: 1920 - (175 + 150 + 480) = 1115.
	 */
	public int getMaxDrowdownHeight() {
		return this.screenHeight-(int)(this.tabHeaderContainer.getHeight()*1.75f+this.adContainer.getHeight()+this.keyboardHeight);
	}
	public void hideOCR() {
		showHideOCR(false);
	}
	public void showOCR() {
		showHideOCR(true);
	}
	/**
	 * Stores the flag and immediately asks for the visible state, so the button shows only if OCR
	 * is now enabled and the recognizer is operational.
	 */
	public void setOCREnabled(boolean isOCREnabled){
		this.isOCREnabled=isOCREnabled;
		showHideOCR(true);
	}
	/**
	 * The OCR button is hidden when OCR is off, when the text recognizer is not operational, or
	 * when the caller asks to hide it; it is shown only when all three allow it. It uses the view
	 * given to setOcrButton.
	 */
	private void showHideOCR(boolean isVisible){
		try {
			if(!this.isOCREnabled || !Utils.isTextRecognizerOperational(this) || !isVisible){
				this.ocrButton.setVisibility(View.GONE);
			}
			else{
				this.ocrButton.setVisibility(View.VISIBLE);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public boolean isOCREnabled() {
		return isOCREnabled;
	}
	public void setOcrButton(View ocrButton) {
		this.ocrButton = ocrButton;
	}
	public int getMaximimNumberOfHistoryEntries() {
		return maximimNumberOfHistoryEntries;
	}
	/**
	 * Updates the field and persists the limit at once, so the next onCreate reads the same value.
	 */
	public void setMaximimNumberOfHistoryEntries(int maximimNumberOfHistoryEntries) {
		try {
			this.maximimNumberOfHistoryEntries = maximimNumberOfHistoryEntries;
			this.sharedPreferences.edit().putInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY", this.maximimNumberOfHistoryEntries).commit();
		}catch (Exception ex){
			LogUtils.log(this,ex);
		}
	}
	public int getThemeStyle() {
		return this.themeStyle;
    }
    public int getBackgroundIndex() {
        return backgroundIndex;
    }
    /**
     * Saves the index and resets the background type to a bundled resource, dropping any custom
     * image. With isResetBg the drawable changes now; colors, theme and toolbar styling follow the
     * new index only on the next onCreate.
     */
    public void setBackgroundIndex(int backgroundIndex,boolean isResetBg) {
        try{
            this.backgroundIndex = backgroundIndex;
            sharedPreferences.edit().putInt("KEY_BACKGROUND_INDEX_20",this.backgroundIndex).commit();
			sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE",Constants.BACKGROUND_TYPE_RES).commit();
			if(isResetBg){
				mainViewAnimator.setBackgroundResource(BACKGROUND_RESOURCES[backgroundIndex]);
			}
        }catch (Exception ex){
            LogUtils.log(this,ex);
        }
    }
	/**
	 * Saves the bitmap as bg.png (PNG is lossless, so the quality of 100 has no effect), marks the
	 * background type as image, and shows it immediately; backgroundIndex is left unchanged, so
	 * theme and colors still follow it.
	 */
	public void setBackgroundImage(Bitmap bitmap){
		try{
			File bgFile = getDatabasePath(DictionaryActivity.BACKGROUND_FILE_NAME);
			File parent = bgFile.getParentFile();
			// The database directory may not exist before the first database is created, so it is
			// created here first.
			if(!parent.exists()){
				parent.mkdirs();
			}
			try (FileOutputStream fos = new FileOutputStream(bgFile)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE",Constants.BACKGROUND_TYPE_IMG).commit();
			setMainViewAnimatorBg(bitmap);
		}catch (Exception ex){
			LogUtils.log(this,ex);
		}
	}
	/**
	 * setBackground exists only from API 16; older releases need the deprecated
	 * setBackgroundDrawable.
	 */
	private void setMainViewAnimatorBg(Bitmap bitmap){
    	try{
    		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				mainViewAnimator.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			else{
    			mainViewAnimator.setBackground(new BitmapDrawable(getResources(),bitmap));
			}
		}catch (Exception ex){
    		ex.printStackTrace();
		}
	}
	public boolean isFromLanguageTTSAvailable() {
		return this.isFromLanguageTTSAvailable;
	}

	public boolean isToLanguageTTSAvailable() {
		return this.isToLanguageTTSAvailable;
	}

	public boolean isCharsetSimilarToEnglish() {
		return this.isCharsetSimilarToEnglish;
	}
	public boolean isUseDefaultFontForOtherLanguage() {
		return this.useDefaultFontForOtherLanguage;
	}
	/**
	 * Shown once on exit: looks up the remove_ads product and, if found, offers it with its price,
	 * Yes starting the purchase flow and No closing the app. If the product is missing a plain
	 * notice closes the app on OK; if the query fails nothing is shown and the activity stays
	 * open.
	 */
	private void showAdConfession(){
		try{
			List<String> skuList = new ArrayList<>();
			skuList.add("remove_ads");
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			final Map<String,SkuDetails> skuPriceMap = new HashMap<>();

			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult,
														 List<SkuDetails> skuDetailsList) {
							try {
								if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK  && skuDetailsList!=null){
									for (SkuDetails skuDetails : skuDetailsList) {
										skuPriceMap.put(skuDetails.getSku(),skuDetails);
									}
									final SkuDetails skuDetails = skuPriceMap.get("remove_ads");

									if(skuDetails!=null) {
										Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.ad_confession_in_app_purchase,skuDetails.getPrice()), getString(R.string.yes), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														requestPurchase(skuDetails);
													}
												}, getString(R.string.no),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														forceFinish();
													}
												});
									}else{
										Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.ad_confession),getString(R.string.ok),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												forceFinish();
											}
										});

									}
								}
							}catch (Exception e){
								Utils.showAlertMessage(DictionaryActivity.this,Utils.getException(e));
							}
						}
					});

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Intercepts every finish, including the default back press; nothing happens until isExitingOk
	 * is true. Then, in order: show the ad notice once (not purchased, second start or later, not
	 * shown before), else close an open drawer, else let the current tab handle back and close
	 * only when its onBackPressed returns false, or when no tab manager exists.
	 */
	@Override
	public void finish() {
		try{
			if(this.isExitingOk) {
				if(this.sharedPreferences.getBoolean("KEY_AD_CONFESSION_SHOWN",false)==false && appStartCount>1 && !Utils.isPurchased(this.sharedPreferences)){
					// The flag is written before the dialog appears, so the notice is offered at
					// most once even if the user leaves it without answering.
					this.sharedPreferences.edit().putBoolean("KEY_AD_CONFESSION_SHOWN",true).commit();
					showAdConfession();
				}
				else if(this.drawer.isDrawerOpen(GravityCompat.START)) {
					this.drawer.closeDrawer(GravityCompat.START);
				}
				else {
					AbstractTabRootManager tabRootManager=this.tabRootManagers.get(getCurrentTab());
					if(tabRootManager!=null) {
						if(!tabRootManager.onBackPressed() ) {
							forceFinish();
						}
					}
					else {
						forceFinish();
					}
				}

			}
		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * The only path that really finishes: it releases resources first, and a failure there still
	 * reaches super.finish().
	 */
	public void forceFinish() {
		try{
			closeAll();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.finish();
	}
	public int getCurrentTab() {
		return this.currentSelectedTab;
	}
	/**
	 * Indexes outside 0 to 5 are ignored without switching tabs.
	 */
	public void setCurrentTab(int newTab) {
		if(newTab>=0 && newTab<TITLE_IDS.length ) {
			onTabTapped(newTab);
		}
	}
	public void hideTabWidget() {
		try{
			this.tabHeaderContainer.setVisibility(View.GONE);
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}
	public void showTabWidget() {
		try{
			this.tabHeaderContainer.setVisibility(View.VISIBLE);
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}
	/**
	 * Every database path lookup, including bg.png, goes through the application context, so this
	 * activity uses the same location as the application object.
	 */
	@Override
	public File getDatabasePath(String dbFileName) {
		return this.getApplication().getDatabasePath(dbFileName);
	}
	public int getMainContainerWidth() {
		return this.mainViewAnimator.getWidth();
	}
	public int getMainContainerHeight() {
		return this.mainViewAnimator.getHeight();
	}

	/**
	 * Records the tab, makes sure its manager exists and is resumed, switches the visible child
	 * and sets the toolbar title from TITLE_IDS; before addTabs has created the children,
	 * getChildAt returns null and only the index and title change.
	 */
	private void onTabTapped(int id) {
		try{
			if(id<TITLE_IDS.length) {

				currentSelectedTab=id;

				View viewChild=this.tabContentConatiner.getChildAt(id);
				if(viewChild!=null && viewChild instanceof ViewAnimator) {
					showTabContent(id, (ViewAnimator) viewChild);
				}

				this.tabContentConatiner.setDisplayedChild(id);
				setTitle(TITLE_IDS[id]);
			}

		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * Creates the tab's TabRootManager the first time the tab is shown and calls onResume on every
	 * show, including the first.
	 */
	private void showTabContent(int index,ViewAnimator viewAnimator) {
		try{
			AbstractTabRootManager tabRootManager=this.tabRootManagers.get(index);
			if(tabRootManager==null) {
				tabRootManager=new TabRootManager(this, this.layoutInflater, viewAnimator, index);
				this.tabRootManagers.put(index, tabRootManager);
			}
			tabRootManager.onResume();
		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * Adds one full-size ViewAnimator per title to the tab container, then opens tab 0.
	 */
	private void addTabs(int[] titleIds) {
		try{

			for(int i=0;i<titleIds.length;i++) {
				ViewAnimator viewAnimator = new ViewAnimator(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				this.tabContents.add(viewAnimator);
				this.tabContentConatiner.addView(viewAnimator, layoutParams);
			}
			if(TITLE_IDS.length>0) {
				onTabTapped(0);
			}
		}   catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	@Override
	public SharedPreferences getSharedPreferences() {
		return this.sharedPreferences;
	}
	@Override
	public void onPause() {
		try{
			// Starts the floating icon service when the app goes to the background, but only if
			// the icon is enabled, overlay permission is not missing and the service is not
			// already running.
			if(this.isFloatingIconEnabled && !Utils.shouldStartOverlayPermissionActivity(this) && !Utils.isServiceRunning(this,FloatingViewAndClipboardService.class)){
				startService(new Intent(this, FloatingViewAndClipboardService.class));
			}
			super.onPause();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		try{
			// Mirror of onPause: the floating icon service is stopped while this activity is in
			// front, under the same conditions.
			if(this.isFloatingIconEnabled && !Utils.shouldStartOverlayPermissionActivity(this) && Utils.isServiceRunning(this,FloatingViewAndClipboardService.class)){
				stopService(new Intent(this, FloatingViewAndClipboardService.class));
			}
			super.onResume();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		closeAll();
		super.onDestroy();
	}
	/**
	 * Releases the database, the preference listener, the speech engine, tab managers, the
	 * keep-screen-on flag and the native ad. It runs from forceFinish and again from onDestroy;
	 * the null checks make the second pass skip what the first one released. After it,
	 * getSharedPreferences returns null.
	 */
	private synchronized void closeAll(){
		try{
			if(this.databaseAccessor!=null) {
				this.databaseAccessor.closeDB();
				this.databaseAccessor = null;
			}
			if(this.sharedPreferences!=null) {
				this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
				this.sharedPreferences=null;
			}
			if(this.sTts!=null) {
				this.sTts.shutdown();
				this.sTts=null;
			}
			this.tabContents.clear();
			for(int i=0;i<this.tabRootManagers.size();i++) {
				this.tabRootManagers.valueAt(i).onDestroy();
			}
			this.tabRootManagers.clear();
			if(this.keepScreenOn)
				keepScreenOn(false);
			if(this.unifiedNativeAd!=null){
				this.unifiedNativeAd.destroy();
			}
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}
	/**
	 * Decides how to bring the database to the current version: a matching file is opened
	 * directly; a file of version 17 or later triggers a question about importing user data (Yes
	 * imports, No deletes the old file first); anything older is deleted without asking.
	 */
	private void initilizeDatabase() {

		try{

			((DictionaryApp)getApplication()).managePreviousDatabaseFile();

			int availableDBFileVersion = DatabaseHelper.getExistingDatabaseFileVersion(this);
			if(availableDBFileVersion == Constants.DB_VERSION) {
				initilizeDatabase(availableDBFileVersion,false);
			}
			else {
				if(availableDBFileVersion>=17) {
					Utils.showAlertMessage(this, getString(R.string.do_you_want_to_import_user_data_new),getString(R.string.yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							initilizeDatabase(availableDBFileVersion,true);
						}
					},getString(R.string.no),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this,availableDBFileVersion);
							initilizeDatabase(availableDBFileVersion,false);
						}
					});
				}
				else {

					DatabaseHelper.deleteDatabaseFile(this,availableDBFileVersion);
					initilizeDatabase(availableDBFileVersion,false);
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Builds or opens the database on a background task. The progress message shows only when the
	 * file version differs from Constants.DB_VERSION, since only then is work expected.
	 */
	private void initilizeDatabase(final int availableDBFileVersion,final boolean isImportUserData) {

		new MyAsyncTask() {

			@Override
			public void onPreExecute() {

				try {
					if(availableDBFileVersion == Constants.DB_VERSION) {
						progressMessageView.setVisibility(View.GONE);
					}
					else {
						progressMessageView.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) {
					LogUtils.log(DictionaryActivity.this, e);
				}
			}

			@Override
			public void doInBackground() {
				try {
					// With import, user data from the old file is written out first, so it can be
					// read back after manageDatabase replaces the file.
					if(isImportUserData) DatabaseHelper.backupInFile(DictionaryActivity.this,availableDBFileVersion);
					DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
					databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
				} catch (Exception e) {
					// If opening fails, the application is switched off the SD card and setup is
					// tried once more; if that also fails the method returns and the table steps
					// below are skipped.
					try {
						((DictionaryApp)getApplication()).setOnSdCard(false);
						DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
						databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
					} catch (Exception ex) {
						LogUtils.log(DictionaryActivity.this,ex);
						return;
					}
				}
				try {
					// Creates tables, then fills the four mapping tables this activity shares with
					// the tabs; with import, added words and the backup.txt written above are
					// loaded back in.
					databaseAccessor.createTablesAndPorcess();
					databaseAccessor.initTypeMapping(IDSToPS, PSToIDS, PS_VALUES, PS_IDS);
					if(isImportUserData) {
						databaseAccessor.loadWordFromFile(DictionaryActivity.this);
						databaseAccessor.restoreFile(DictionaryActivity.this,getDatabasePath("backup.txt"));
					}
				} catch (Exception e) {
					LogUtils.log(DictionaryActivity.this, e);
				}
			}

			@Override
			public void onPostExecute() {
				try {
					// Child 1 is the main content; child 0 is the loading view shown during setup.
					mainViewAnimator.setDisplayedChild(1);
					addTabs(TITLE_IDS);
					// The popup request time decides whether the pending popup note is shown:
					// within 1500 ms of the request the pending flag is just cleared. Otherwise a
					// pending note is shown while the alert count is below 2, so with counts 0 and
					// 1 it shows and the count becomes 1 and then 2, after which it is not shown
					// again.
					long sinceLastCheckPopupRequestTime = (System.currentTimeMillis() - sharedPreferences.getLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", 0));
					boolean isMessageAlreadyDisplayed =false;
					if (sinceLastCheckPopupRequestTime < 1500) {
						if (sharedPreferences.getBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false)) {
							sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false).commit();
						}

					} else {
						int popupMesageAlertCount = sharedPreferences.getInt("KEY_POPUP_WINDOW_ALERT_COUNT", 0);
						if (sharedPreferences.getBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false) && popupMesageAlertCount < 2) {
							isMessageAlreadyDisplayed = true;
							sharedPreferences.edit().putInt("KEY_POPUP_WINDOW_ALERT_COUNT", (popupMesageAlertCount + 1))
									.putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false).commit();
							showPopupCopyToSearchAndFloatingIcon();
						}
					}

					// The one-time initial settings message wins over the rating prompt; once its
					// id matches Constants.CURRENT_POPUP_MESSAGE_ID, the rating check runs
					// instead.
					if(!isMessageAlreadyDisplayed) {
						if(sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID",Constants.DEFAULT_LAST_SHOWN_POPUP_MESSAGE_ID)!=Constants.CURRENT_POPUP_MESSAGE_ID) {
							showInitialMessage(false);
						}
						else {
							manageAutoPopups();
						}
					}

					// Handles the intent that launched the activity only now, because searching
					// needs the database and the home tab.
					showSharedText(getIntent());
					Utils.createShortCut(DictionaryActivity.this,DictionaryActivity.class);
					Utils.manageClipboardAndNotificationbar(DictionaryActivity.this);
					try {
                        // Initial silent check: with isTTSRequested false, missing speech data
                        // later does not open the install screen.
                        isTTSRequested=false;
						Intent i = new Intent();
						i.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
						startActivityForResult(i, CHECK_TTS);
					}catch (Exception e) {
						e.printStackTrace();
					}
					DictionaryActivity.this.showHideOCR(true);
					DictionaryActivity.this.showOverlayPermissionPopupIfRequired();
				} catch (Exception e) {
				    if(!(e instanceof ActivityNotFoundException)) {
                        LogUtils.log(DictionaryActivity.this, e);
                    }
				}
				// Set after all post steps, even if one of them threw, so the user can leave the
				// app afterwards.
				DictionaryActivity.this.isExitingOk=true;
				// An empty type mapping means the database content was unusable, so it is rebuilt
				// from scratch.
				if(IDSToPS.size()==0) {
					resetDatabase();
				}
			}
		}.start();
	}
	/**
	 * ACTION_SEND intents either come from the word-of-the-day notification, which is cancelled,
	 * or carry text that is cleaned by Utils.getModifiedText and searched on the home tab. Any
	 * other action triggers a clipboard check or a keyboard sync on the next main-thread pass.
	 */
	private void showSharedText(Intent intent) {

		try {
			Bundle extras = intent.getExtras();
			final String action =intent.getAction();
			if(Intent.ACTION_SEND.equals(action)) {
				if(extras.containsKey("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID") && extras.getInt("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID")==Constants.NOTIFICATION_ID.WOTD_FOREGROUND_SERVICE) {
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(Constants.NOTIFICATION_ID.WOTD_FOREGROUND_SERVICE);
				}
				if(extras.containsKey(Intent.EXTRA_TEXT)) {
					String sharedText =Utils.getModifiedText(extras.getString(Intent.EXTRA_TEXT));
					// Switching to home first makes sure the home tab manager exists to receive
					// the search broadcast.
					if(this.getCurrentTab()!=0) {
						this.setCurrentTab(0);
					}
					if(databaseAccessor==null){
						databaseAccessor=new DatabaseAccessor(this);
					}
					sendBroadcastMessage("BROADCAST_SEARCH_KEY",sharedText);
				}
			}
			else {
				// Posted to run after the current callback; on Android 10 and later the clipboard
				// can only be read while the app has input focus.
				this.mainView.post(new Runnable() {
					@Override
					public void run() {
						try{

							String clipboardText = null;
							// The clipboard is read only on API levels above Pie, for the
							// clipboard popup action, and when the copy scanner is enabled;
							// otherwise the tabs are told to sync the keyboard.
							if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P && "com.dictionary.ur.action.clipboard_popup".equals(action) && sharedPreferences.getBoolean("ENABLE_COPY_SCANNER",true)) {
								clipboardText=Utils.getClipboardText(DictionaryActivity.this,sharedPreferences);
							}
							if(clipboardText!=null){
								if(getCurrentTab()!=0) {
									setCurrentTab(0);
								}
								sendBroadcastMessage("BROADCAST_SEARCH_KEY",clipboardText);
							}
							else {
								sendBroadcastMessage("SYNC_KEYBOARD",null);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}

	/**
	 * Looks up the remove_ads product and starts the purchase flow for it; a missing product or a
	 * failed query shows a toast instead.
	 */
	private void purchase(){
		try{
			List<String> skuList = new ArrayList<>();
			skuList.add("remove_ads");
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			final Map<String,SkuDetails> skuPriceMap = new HashMap<>();

			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult,
														 List<SkuDetails> skuDetailsList) {
							try {
								if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK  && skuDetailsList!=null){
									for (SkuDetails skuDetails : skuDetailsList) {
										skuPriceMap.put(skuDetails.getSku(),skuDetails);
									}
									SkuDetails skuDetails = skuPriceMap.get("remove_ads");
									if(skuDetails!=null) {
										requestPurchase(skuDetails);
									}else{
										Toast.makeText(DictionaryActivity.this,getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
									}
								}
								else {
									Toast.makeText(DictionaryActivity.this,getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
								}
							}catch (Exception e){
								Utils.showAlertMessage(DictionaryActivity.this,Utils.getException(e));
							}
						}
					});

		}catch(Exception ex){
			Utils.showAlertMessage(DictionaryActivity.this,Utils.getException(ex));
		}
	}
	private int getPurchaseState(final Purchase purchase) {
		return purchase.getPurchaseState();
	}

	/**
	 * Stores ownership under the Base64 form of the product id (Base64.DEFAULT adds a trailing
	 * newline to the key). A purchased state sets the flag and acknowledges the purchase if
	 * needed, as Play Billing requires; pending and any other state clear it. It reads and writes
	 * the activity's own preferences field, not the sp argument.
	 */
	private void handlePurchase(final Purchase purchase,final SharedPreferences sp){
		try{
			String productId = Base64.encodeToString(purchase.getSku().getBytes(), Base64.DEFAULT);

			int state = getPurchaseState(purchase);
			if(state == Purchase.PurchaseState.PURCHASED) {
				if(sharedPreferences.getBoolean(productId,false)==false){
					sharedPreferences.edit().putBoolean(productId,true).commit();
				}
				// Acknowledgement is asynchronous and its result is not checked.
				if(!purchase.isAcknowledged()) {
					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams,
							new AcknowledgePurchaseResponseListener() {
								@Override
								public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
								}
							});
				}
			}
			else if(state == Purchase.PurchaseState.PENDING) {
				if(sharedPreferences.getBoolean(productId,false)==true){
					sharedPreferences.edit().putBoolean(productId,false).commit();
				}
			}
			else { // any other state
				if(sharedPreferences.getBoolean(productId,false)==true){
					sharedPreferences.edit().putBoolean(productId,false).commit();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Opens the Play purchase screen; the outcome arrives in the PurchasesUpdatedListener set up
	 * in onCreate.
	 */
	public void requestPurchase(SkuDetails skuDetails) {
		try {
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetails)
					.build();
			billingClient.launchBillingFlow(this, billingFlowParams);


		} catch (Exception e) {
			Utils.showAlertMessage(DictionaryActivity.this,Utils.getException(e));
		}
	}
	/**
	 * Preference changes can be committed from background tasks, so handling is moved to the UI
	 * thread. The finish key and LAST_COPY_SCANNER_START_TIME close the app, a recorded purchase
	 * hides ads and the remove-ads entries, font factors recompute sizes, and every key except the
	 * finish key is also passed to each existing tab manager.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, final String key) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if(KEY_FINISH_MAIN_APP.equals(key)) {
						forceFinish();
					}
					else {
						if(Constants.INAPP_PRODUCT_ID_ENCODED.equals(key)) {
							if(Utils.isPurchased(sharedPreferences)) {
								Utils.hideAd(adContainer);
								// Rebuilding the options menu lets onCreateOptionsMenu drop the
								// remove-ads item now that it is purchased.
								invalidateOptionsMenu();
								navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
							}
						}
						else if("KEY_FONT_FACTOR_ENGLISH".equals(key)) {
							initEngFontSize();
						}
						else if("KEY_FONT_FACTOR_BENGALI".equals(key)) {
							initOtherFontSize();
						}
						else if("KEY_ENABLE_OCR".equals(key)) {
							isOCREnabled=sharedPreferences.getBoolean("KEY_ENABLE_OCR",true);
						}
						else if("LAST_COPY_SCANNER_START_TIME".equals(key)) {
							forceFinish();
						}
						else if("KEY_SHOW_ICON_ON_OTHER_APPS".equals(key)) {
							isFloatingIconEnabled = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS",Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
						}
						for(int i=0;i<tabRootManagers.size();i++) {
							tabRootManagers.valueAt(i).onSharedPreferenceChanged(sharedPreferences,key);
						}
					}
				}catch (Exception e){
					LogUtils.log(DictionaryActivity.this,e);
				}
			}
		});
	}
	/**
	 * Delivers a message to every tab manager created so far, in key order; tabs never opened do
	 * not get it.
	 */
	@Override
	public void sendBroadcastMessage(final String message,final String extraMessage) {
		try{
			for(int i=0;i<tabRootManagers.size();i++) {
				tabRootManagers.valueAt(i).broadcastMessageReceived(message,extraMessage);
			}
		} catch (Exception e){
			LogUtils.log(this,e);
		}
	}

	/**
	 * A new intent delivered to this existing activity, such as a shared text, is handled like the
	 * launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showSharedText(intent);
	}
	public void openTTSSettings() {
		try{
			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}
	/**
	 * Explains that a speech engine is needed and, on OK, runs the engine check with
	 * isTTSRequested set, so missing data can open the install screen.
	 */
	public void showCheckTTSEngineAlert() {
		Utils.showAlertMessage(this,getString(R.string.message_install_tts_engine),getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				checkTTSEngine();
			}
		});
	}

	/**
	 * True only after the user asked for speech through checkTTSEngine; installTTSData does
	 * nothing while it is false.
	 */
	private boolean isTTSRequested;
	private void checkTTSEngine() {

		try {
		    this.isTTSRequested=true;
			Intent i = new Intent();
			i.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(i, CHECK_TTS);
		}catch (Exception e) {
		    if(e instanceof ActivityNotFoundException) {
				Utils.showAlertMessage(this, getString(R.string.pronounce_not_supported));
			}
			else {
                LogUtils.log(this, e);
            }
		}
	}


	/**
	 * Picks the English voice locale or the other language's, found in onInit; with no engine or
	 * locale it shows the engine alert. Supported locales speak at once on the music stream when
	 * volume is comfortable, else a volume popup appears; missing data shows the engine alert, and
	 * other results do nothing.
	 */
	public void speak(final String text,boolean isEnglishLanguage) {
		try {

			int languageAvailability = -1;
			TextToSpeech tTS = getTextToSpeech();
			Locale targetLocale;

			if(isEnglishLanguage) {
				targetLocale = fromLocale;
			}
			else {
				targetLocale = toLocale;
			}

			if(tTS!=null && targetLocale != null) {
				languageAvailability = tTS.isLanguageAvailable(targetLocale);
			}
			else {
				showCheckTTSEngineAlert();
				return;
			}
			if (languageAvailability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || languageAvailability == TextToSpeech.LANG_AVAILABLE || languageAvailability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tTS.setLanguage(targetLocale);
				final AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				final int maxv = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				final int currentv = am.getStreamVolume(AudioManager.STREAM_MUSIC);

				// Current volume as a percent of maximum, rounded down: 5 of 15 gives 33, which is
				// inside 33 to 85 and speaks directly, while 4 of 15 gives 26 and shows the volume
				// popup unless 26 was the stored VOLUME_PERCENT.
				final int percentv = (currentv * 100) / maxv;

				int lastv = sharedPreferences.getInt("VOLUME_PERCENT",0);
				// speak directly when the volume is comfortable or was already confirmed
				if((percentv>=33 && percentv<=85) || lastv==percentv){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Bundle params = new Bundle();
						params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
						tTS.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
					}
					else {
						tTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
					}

				}
				else {
					Utils.showTTSVolumePopup(this,this.sharedPreferences,am,tTS,"VOLUME_PERCENT",text,percentv,maxv);
				}
			}
			else if (languageAvailability == TextToSpeech.LANG_MISSING_DATA) {
				showCheckTTSEngineAlert();
			}
		}  catch (Exception e) {
			LogUtils.log(this, e);
		}
	}
	private void openWirelessSettings() {
		try{
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}

	public TextToSpeech getTextToSpeech() {
		return sTts;
	}
	/**
	 * Chooses the voice locales after the engine starts. The engine's default voice locale (or the
	 * device default) is used directly when its language matches; otherwise every available locale
	 * with the right language is tried. Locales needing data trigger the install flow, and each
	 * language counts as available when a locale was found or its data can be installed.
	 */
	@Override
	public void onInit(int status) {
		try{
			if (status == TextToSpeech.SUCCESS) {
				Locale currentLocale = null;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && sTts.getDefaultVoice()!=null) {
					currentLocale = sTts.getDefaultVoice().getLocale();
				}
				if(currentLocale==null) {
					currentLocale=Locale.getDefault();
				}

				int languageAvailability = -1;
				boolean isToLangDataMissing = true;
				boolean isFromLangDataMissing = true;
				boolean isToLangDataMissingFound = false;
				boolean isFromLangDataMissingFound = false;
				Locale[] availableLocales = Locale.getAvailableLocales();
				String languageCode = this.languageCode;
				// Nepali has no separate voice here and uses Hindi voices instead.
				if("ne".equals(languageCode)) {
					languageCode="hi";
				}
				if(languageCode.equalsIgnoreCase(currentLocale.getLanguage())) {
					languageAvailability = sTts.isLanguageAvailable(currentLocale);
					if (languageAvailability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || languageAvailability == TextToSpeech.LANG_AVAILABLE || languageAvailability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						isToLangDataMissing = false;
						toLocale = currentLocale;
					}
				}
				if("en".equalsIgnoreCase(currentLocale.getLanguage())) {
					languageAvailability = sTts.isLanguageAvailable(currentLocale);
					if (languageAvailability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || languageAvailability == TextToSpeech.LANG_AVAILABLE || languageAvailability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						isFromLangDataMissing = false;
						fromLocale = currentLocale;
					}
				}
				// keep searching the other locales until the current locale itself is matched
				for (int i = 0; i < availableLocales.length; i++) {
					if (languageCode.equalsIgnoreCase(availableLocales[i].getLanguage()) && isToLangDataMissing) {
						languageAvailability = sTts.isLanguageAvailable(availableLocales[i]);
						if (languageAvailability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || languageAvailability == TextToSpeech.LANG_AVAILABLE || languageAvailability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
							toLocale = availableLocales[i];
							if (currentLocale.equals(availableLocales[i])) isToLangDataMissing = false;
						}
						else if (languageAvailability == TextToSpeech.LANG_MISSING_DATA) {
							isToLangDataMissingFound = true;
						}
					}
					if("en".equalsIgnoreCase(availableLocales[i].getLanguage()) && isFromLangDataMissing) {
						try {
							languageAvailability = sTts.isLanguageAvailable(availableLocales[i]);
							if (languageAvailability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || languageAvailability == TextToSpeech.LANG_AVAILABLE || languageAvailability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
								fromLocale = availableLocales[i];
								if (currentLocale.equals(availableLocales[i])) isFromLangDataMissing = false;
							} else if (languageAvailability == TextToSpeech.LANG_MISSING_DATA) {
								isFromLangDataMissingFound = true;
							}
						}catch (Exception e){

						}
					}
				}
				if(isFromLangDataMissingFound || isToLangDataMissingFound) {
					installTTSData();
				}
				// Availability also counts languages whose data is missing but installable, so the
				// speak buttons stay usable and lead to the install flow.
				isToLanguageTTSAvailable = isToLangDataMissingFound || toLocale != null;
				isFromLanguageTTSAvailable = isFromLangDataMissingFound || fromLocale != null;
			} else installTTSData();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Opens the system screen to install voice data only after a user request; offline it offers
	 * the wireless settings instead.
	 */
	public void installTTSData() {
		try{
			if(this.isTTSRequested) {
				if(Utils.isDeviceOnline(this)) {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				}
				else{
					showOfflineAlert();
				}
			}
		}catch (Exception e){
			LogUtils.log(this,e);
		}
	}
	/**
	 * Shows the rating dialog when the start count equals a prompt index and rating is still
	 * enabled; the loop stops at the first match.
	 */
	private void manageAutoPopups() {
		try {
			for(int i=0;i<RATING_PROMPT_INDEXES.length;i++) {
				if(RATING_PROMPT_INDEXES[i]== appStartCount) {
					if(getSharedPreferences().getBoolean(KEY_RATING_ENABLED, true)){
						showRatingOptions();
					}
					return;
				}
			}
		} catch (Exception e) {
			LogUtils.log(this, e);
		}
	}
	/**
	 * Yes disables future prompts and opens the store page, Already rated only disables them, and
	 * No leaves them enabled for the next prompt index.
	 */
	public void showRatingOptions() {
		Utils.showAlertMessage(this,this.getString(R.string.rating_request),getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				getSharedPreferences().edit().putBoolean(KEY_RATING_ENABLED, false).commit();
				openMarket();
			}
		}, getString(R.string.no),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
			}
		},getString(R.string.already_rated), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				getSharedPreferences().edit().putBoolean(KEY_RATING_ENABLED, false).commit();
			}
		});
	}
	private void openMarket() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ this.packageName));

			startActivity(intent);
		}   catch (Exception e) {
			LogUtils.log(this, e);
		}
	}
	/**
	 * Records which view controller started the request so onActivityResult can hand the result
	 * back to it.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,AbstractViewController avc) {
		avcs.put(requestCode,avc);
		super.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		try{

			// A passing check creates the engine with this activity as listener, which leads to
			// onInit; any other result goes to installTTSData, which acts only after a user
			// request.
			if (requestCode == CHECK_TTS) {
				if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
					sTts = new TextToSpeech(this, this);
				} else {
					installTTSData();
				}
			}
			if (requestCode == REQUEST_CODE_CREATE_DOCUMENT) {
				if (resultCode == Activity.RESULT_OK) {
					backupFile(data.getData());
				}
			}
			else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT) {
				if (resultCode == Activity.RESULT_OK) {
					restore(data.getData());
				}
			}
			else if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

				// Overlay permission is checked again after 500 ms. If still missing, OK reopens
				// the permission screen and Settings reopens the initial settings message in its
				// post-overlay form; if granted on one specific manufacturer (matched on
				// Build.MANUFACTURER), the extra popup about app settings is shown.
				this.mainView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							if (Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this)){
								Utils.showAlertMessage(DictionaryActivity.this,(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?getString(R.string.request_draw_on_other_app_oreo):getString(R.string.request_draw_on_other_app)), getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int id) {
										showOverlayPermissionPopupIfRequired();
									}
								}, getString(R.string.settings), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int id) {
										showInitialMessage(true);
									}
								});
							}
							else if("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
								showPopupCopyToSearchAndFloatingIcon();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				},500);

			}
			else if(requestCode==REQUEST_CODE_SIGN_IN_AND_RESTORE  || requestCode == REQUEST_CODE_SIGN_IN_AND_BACKUP) {
				// Sign-in results for backup and restore share one handler; the request code tells
				// it which to do.
				if (resultCode == Activity.RESULT_OK && data != null) {
					handleSignInResult(data,requestCode);
				} else {
					Log.i("DREG", String.format("Unable to sign in, result code %d", resultCode));
					Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
				}
			}
			else{
				// Any other request code goes to the controller that registered it, or to the
				// default handling when none did.
				AbstractViewController avc=avcs.get(requestCode);
				if(avc!=null) {
					avc.onActivityResult(requestCode, resultCode, data);
				}
				else {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}

		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}

	public Typeface getToTypeface() {
		return this.toTypeface;
	}

	public Typeface getRobotoCondensedLightTypeface() {
		return this.robotoCondensedLightTypeface;
	}

	public Typeface getRobotoRegularTypeface() {
		return this.robotoRegularTypeface;
	}

	public Typeface getRobotoLightTypeface() {
		return this.robotoLightTypeface;
	}
	public float getEnglishFontSize() {
		return this.engFontSize;
	}
	public float getOtherFontSize() {
		return this.otherFontSize;
	}
	public int getGravity() {
		return this.gravity;
	}
	/**
	 * Converts database text for display through the language handler; without a handler the text
	 * is returned unchanged.
	 */
	public String getFormattedString(String inputString) {
		if(this.stringHandler!=null) {
			return this.stringHandler.formatToDisplay(inputString);
		}
		return inputString;
	}
	public String formatInput(String input) {
		if(this.stringHandler!=null) {
			return this.stringHandler.formatInput(input);
		}
		return input;
	}
	public String reversreInput(String input) {
		if(this.stringHandler!=null) {
			return this.stringHandler.reversreInput(input);
		}
		return input;
	}
	/**
	 * Base size is text_size_2, raised to text_size_4 for Bangla and Urdu and to text_size_3 for
	 * Hindi, Arabic and Pashto, then scaled by the user's factor: a 40 px base with factor 1.25
	 * gives 50 px.
	 */
	private void initOtherFontSize() {
		try{
			this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_2);
			if(this.packageName.endsWith(".bn")) {
				this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_4);
			}
			else if(this.packageName.endsWith(".ur")) {
				this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_4);
			}
			else if(this.packageName.endsWith(".hi")) {
				this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
			}
			else if(this.packageName.endsWith(".ar")) {
				this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
			}
			else if(this.packageName.endsWith(".ps")) {
				this.otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
			}
			this.otherFontSize *= getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI",Constants.DEFAULT_FONT_FACTOR_OTHER);
		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * English text uses text_size_2 scaled by its own factor, so the two languages can be sized
	 * separately.
	 */
	private void initEngFontSize() {
		try{
			float defaultFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_2);
			this.engFontSize = defaultFontSize*getSharedPreferences().getFloat("KEY_FONT_FACTOR_ENGLISH",Constants.DEFAULT_FONT_FACTOR_ENGLISH);
		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * Recreates the accessor when onStop or a reset has released it; it returns null if creation
	 * throws.
	 */
	public DatabaseAccessor getDatabaseAccessor() {

		try {
			if(this.databaseAccessor==null){
				this.databaseAccessor=new DatabaseAccessor(this);
			}
		}   catch (Exception e) {
			e.printStackTrace();
		}
		return this.databaseAccessor;
	}


	/**
	 * One-time settings dialog for the notification bar icon, the icon over other apps and
	 * word-of-the-day notices, shown with each option's current value. With
	 * isLastPopupPendingStatusShown true, reached from the overlay flow, OK skips the warnings and
	 * the rating check.
	 */
	private void showInitialMessage(final boolean isLastPopupPendingStatusShown) {
		try {
			View dialogView = Utils.getView(this,R.layout.layout_info_message);
			final Dialog infoDialog = Utils.getTransparentDialog(this,dialogView);
			final Button positiveButton =dialogView.findViewById(R.id.button_positive);
			final CheckBox checkBoxShowIconOnNotificatioBar =dialogView.findViewById(R.id.check_box_show_icon_on_notification_bar);
			final CheckBox checkBoxNotifyWordOfTheDay =dialogView.findViewById(R.id.check_box_notify_word_of_the_day);
			final CheckBox checkBoxShowIconOnOtherApps =dialogView.findViewById(R.id.check_box_show_icon_on_other_apps);
			final TextView textViewShowIconOnOtherApps =dialogView.findViewById(R.id.text_view_show_icon_on_other_apps);
			int tintColor = getTintColor();
			Utils.setTintColor(checkBoxShowIconOnNotificatioBar,tintColor);
			Utils.setTintColor(checkBoxShowIconOnOtherApps,tintColor);
			Utils.setTintColor(checkBoxNotifyWordOfTheDay,tintColor);
			checkBoxShowIconOnOtherApps.setVisibility(Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS?View.VISIBLE:View.GONE);
			textViewShowIconOnOtherApps.setVisibility(Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS?View.VISIBLE:View.GONE);

			checkBoxShowIconOnNotificatioBar.setVisibility(View.VISIBLE);
			checkBoxShowIconOnNotificatioBar
					.setChecked(getSharedPreferences()
							.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true));
			checkBoxShowIconOnOtherApps.setChecked(getSharedPreferences()
					.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS));
			checkBoxNotifyWordOfTheDay.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					try {
						infoDialog.dismiss();
						// The message id is stored first, so closing the app now still counts the
						// message as shown.
						sharedPreferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID",Constants.CURRENT_POPUP_MESSAGE_ID).commit();
						final boolean isShowIconOnNotificatioBar = checkBoxShowIconOnNotificatioBar.isChecked();
						final boolean isShowWordOfTheDayNotification = checkBoxNotifyWordOfTheDay.isChecked();
						final boolean enableCopyScanner = checkBoxShowIconOnOtherApps.isChecked();
						// From Android 10 on, turning off the icon over other apps triggers a
						// warning: Yes keeps it off and disables the copy scanner, No saves the
						// choices with the icon turned back on.
						if(enableCopyScanner==false && Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !isLastPopupPendingStatusShown) {
							Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.copy_to_search_will_not_work_10), getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									try {
										dialog.dismiss();
										getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER",false).commit();
										saveInitaiSettings(isShowIconOnNotificatioBar,isShowWordOfTheDayNotification,enableCopyScanner,isLastPopupPendingStatusShown);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, getString(R.string.no),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									try {

										dialog.dismiss();
										saveInitaiSettings(isShowIconOnNotificatioBar,isShowWordOfTheDayNotification,true,isLastPopupPendingStatusShown);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						else if(isShowIconOnNotificatioBar==false && enableCopyScanner==false && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && !isLastPopupPendingStatusShown) {
							// From Oreo on, turning off both icons triggers a similar warning: Yes
							// disables the copy scanner, No keeps the notification bar icon on.
							Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.copy_to_search_will_not_work), getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									try {
										dialog.dismiss();
										getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER",false).commit();
										saveInitaiSettings(isShowIconOnNotificatioBar,isShowWordOfTheDayNotification,enableCopyScanner,isLastPopupPendingStatusShown);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, getString(R.string.no),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int id) {
									try {

										dialog.dismiss();
										saveInitaiSettings(true,isShowWordOfTheDayNotification,enableCopyScanner,isLastPopupPendingStatusShown);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						else {
							saveInitaiSettings(isShowIconOnNotificatioBar, isShowWordOfTheDayNotification,enableCopyScanner,isLastPopupPendingStatusShown);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}

				}
			});
			infoDialog.show();
			// The keyboard is hidden after a second, in case a tab opened it while the dialog
			// appeared.
			mainView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Utils.hideKeyboard(DictionaryActivity.this);
				}
			},1000);

		} 	catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Saves the three choices, applies the clipboard and notification bar settings, schedules
	 * word-of-the-day when chosen and runs the rating check unless coming from the overlay flow.
	 * If no overlay permission screen opens, devices of one specific manufacturer up to Pie with
	 * the copy scanner on also get the app settings popup.
	 */
	private void saveInitaiSettings(final boolean isShowIconOnNotificatioBar,final boolean isShowWordOfTheDayNotification,final boolean enableCopyScanner,final boolean isLastPopupPendingStatusShown){
		try{
			getSharedPreferences().edit()
					.putBoolean("SHOW_ICON_ON_NOTIF_BAR", isShowIconOnNotificatioBar)
					.putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", enableCopyScanner)
					.putBoolean("KEY_SHOW_WORD_OF_THE_DAY", isShowWordOfTheDayNotification)
					.commit();
			Utils.manageClipboardAndNotificationbar(DictionaryActivity.this);

			if(isShowWordOfTheDayNotification) {
				Utils.scheduleWordOfTheDay(DictionaryActivity.this,getSharedPreferences());
			}
			if(!isLastPopupPendingStatusShown)manageAutoPopups();
			if(!showOverlayPermissionPopupIfRequired()){
				if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P && getSharedPreferences().getBoolean("ENABLE_COPY_SCANNER",true) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
					showPopupCopyToSearchAndFloatingIcon();
				}
			}
		} 	catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the overlay permission screen only after the initial message was acknowledged, when
	 * the floating icon is enabled and permission is still missing; returns true when it opened
	 * the screen.
	 */
	public boolean showOverlayPermissionPopupIfRequired() {
		boolean isPermissionScreenOpened=false;
		try{
			if(sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID",Constants.DEFAULT_LAST_SHOWN_POPUP_MESSAGE_ID)==Constants.CURRENT_POPUP_MESSAGE_ID && Utils.isFloatingIconEnabled(getSharedPreferences()) && Utils.shouldStartOverlayPermissionActivity(this)){
				isPermissionScreenOpened=true;
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:"+getPackageName()));
				startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isPermissionScreenOpened;
	}

	private void showAbout(){
		try{
			View dialogView=Utils.getView(this,R.layout.about);
			final Dialog infoDialog=Utils.getTransparentDialog(this,dialogView);
			Button positiveButton=dialogView.findViewById(R.id.button_positive);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						infoDialog.dismiss();
					}  catch (Exception e) {
						e.printStackTrace();
					}


				}
			});
			infoDialog.show();
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}
	private void showMessage(final String message){
		Utils.showAlertMessage(this,message);
	}
	public List<Integer> getAllPS_IDS() {
		return PS_IDS;
	}
	public List<String> getAllPS_VALUES() {
		return PS_VALUES;
	}
	/**
	 * Type id to name lookup in the table filled during database setup; unknown ids give null.
	 */
	public String getForwordMappingValue(int key) {
		return IDSToPS.get(key);
	}
	/**
	 * Name to type id lookup in the reverse table filled during database setup.
	 */
	public int getReverseMappingValue(String key) {
		return PSToIDS.get(key);
	}
	public boolean isHistoryChanged() {
		return isHistoryChanged;
	}
	public void setHistoryChanged(boolean isHistoryChanged) {
		this.isHistoryChanged = isHistoryChanged;
	}
	public boolean isEnableLinks() {
		return this.enableLinks;
	}
	public void setEnableLinks(boolean enableLinks) {
	    this.enableLinks = enableLinks;
    }
	/**
	 * Finishes through forceFinish, then starts the launcher activity of this package again with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void restartApp() {
		try{
			forceFinish();
			Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(this.packageName);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(launchIntent);
		}catch (Exception e) {
			LogUtils.log(this,e);
		}
	}
	/**
	 * Rebuilds the dictionary database: shows the loading view with the message hidden, closes and
	 * deletes the current file, recreates it and its tables, and marks history as changed.
	 * Afterwards the content view returns and the tabs are notified through
	 * KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME.
	 */
	public void resetDatabase() {

		new MyAsyncTask() {

			@Override
			public void onPreExecute() {

				try {
					mainViewAnimator.setDisplayedChild(0);
					progressMessageView.setVisibility(View.INVISIBLE);
				}
				catch (Exception e) {
					LogUtils.log(DictionaryActivity.this, e);
				}
			}

			@Override
			public void doInBackground() {
				try {

					if(databaseAccessor!=null) {
						databaseAccessor.closeDB();
						databaseAccessor=null;
					}


					// Closing the accessor first releases the file before it is deleted.
					DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this);
					DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
					databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
					databaseAccessor.createTablesAndPorcess();
					setHistoryChanged(true);

				}
				catch (Exception e) {
					LogUtils.log(DictionaryActivity.this, e);
				}
			}

			@Override
			public void onPostExecute() {

				try {
					mainViewAnimator.setDisplayedChild(1);
					sendBroadcastMessage("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME",null);
					// Exits are allowed again here, which matters when the reset was triggered by
					// an empty mapping at startup.
					isExitingOk=true;
				} catch (Exception e) {
					LogUtils.log(DictionaryActivity.this, e);
				}
			}
		}.start();
	}
	public LinearLayout getAdContainer() {
		return adContainer;
	}
	public boolean isBuiltInKeyboardAvailble() {
		return this.isBuiltInKeyboardAvailble;
	}
	/**
	 * The FAQ item stays only when assets/faq holds a page named after the language code, such as
	 * ar.htm; the remove-ads item is dropped after a purchase.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		try{
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.menu_main, menu);
			if(!Arrays.asList(getAssets().list("faq")).contains(this.languageCode+".htm")) {
				menu.removeItem(R.id.mi_faq);
			}
			if(Utils.isPurchased(getSharedPreferences())) {
				menu.removeItem(R.id.mi_remove_ads);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Sets the pending flag before switching to home, so the home tab can skip popping up the
	 * keyboard; the tab clears it with celarDontPopupKeyboardRequest.
	 */
	public void showHome(){
		try{
			this.isDontPopupKeyboardRequestPending=true;
			onTabTapped(0);
			navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public boolean isDontPopupKeyboardRequestPending() {
		return this.isDontPopupKeyboardRequestPending;
	}
	public void celarDontPopupKeyboardRequest() {
		this.isDontPopupKeyboardRequestPending=false;
	}
	/**
	 * Menu items switch to the same tab indexes as the drawer and keep the drawer selection in
	 * step; items not listed here return false.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		try{
			switch (item.getItemId()) {
				case R.id.mi_remove_ads:
					purchase();
					return true;
				case R.id.mi_home:
					onTabTapped(0);
					navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
					return true;
				case R.id.mi_mcq:
					onTabTapped(3);
					navigationView.getMenu().findItem(R.id.nav_mcq).setChecked(true);
					return true;
				case R.id.mi_history:
					onTabTapped(2);
					navigationView.getMenu().findItem(R.id.nav_history).setChecked(true);
					return true;
				case R.id.mi_settings:
					onTabTapped(4);
					navigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);
					return true;
				case R.id.mi_favorites:
					onTabTapped(1);
					navigationView.getMenu().findItem(R.id.nav_favorite).setChecked(true);
					return true;
				case R.id.mi_rate:
					showRatingOptions();
					return true;
				case R.id.mi_faq:
					showFaq();
					return true;
				case R.id.mi_share:
					showSharingOption();
					return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean isShowingSettings() {
		return this.isShowingSettings;
	}
	public void setShowingSettings(boolean isShowingSettings) {
		this.isShowingSettings = isShowingSettings;
	}
	/**
	 * The share text is the sharing_message string with the package name filled in.
	 */
	public void showSharingOption() {
		try{
			final String message=String.format(getString(R.string.sharing_message), this.packageName);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(sharingIntent, "Share"));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void shareText(final String text) throws Exception{
		try{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(sharingIntent,getString(R.string.share)));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Stores the time under LAST_COPY_TIME before replacing the primary clip with an unlabeled
	 * plain-text clip.
	 */
	private void copyText(final String text) throws Exception {
		this.sharedPreferences.edit().putLong("LAST_COPY_TIME", System.currentTimeMillis()).commit();
		ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", text));
	}
	/**
	 * Offers share and copy actions for a word pair; the click position decides the action: 0 to 2
	 * share both (joined with a colon), only the other language or only English, and 3 to 5 copy
	 * in the same order. This relies on ShareCopyAdapter listing its rows in that order.
	 */
	public void showShareOrCopyOption(final String englishText,final String otherText) {
		ShareCopyAdapter arrayAdapter = new ShareCopyAdapter(DictionaryActivity.this,englishText,otherText);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)

				// Set the adapter
				.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {

							switch (which) {
								case 0:
									shareText(englishText +":"+otherText);
									break;
								case 1:
									//non english share
									shareText(otherText);
									break;
								case 2:
									//share only english
									shareText(englishText);
									break;
								case 3:
									//copy both
									copyText(englishText+":"+otherText);
									break;
								case 4:
									//copy only non english
									copyText(otherText);
									break;
								case 5:
									//copy only english
									copyText(englishText);
									break;
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		// Choice mode none keeps a tapped row from staying highlighted.
		alertDialog.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		alertDialog.show();
	}
	public int getLinkTextColor() {
		return this.linkTextColor;
	}
	public int getSecondaryTextColor() {
		return this.secondaryTextColor;
	}
	public int getExpandableListTextColor() {
		return this.expandableListTextColor;
	}
	public boolean isOtherTabInitialized() {
		return isOtherTabInitialized;
	}
	public void setOtherTabInitialized(boolean isOtherTabInitialized) {
		this.isOtherTabInitialized = isOtherTabInitialized;
	}
	public String getLanguageCode() {
		return this.languageCode;
	}
	/**
	 * Same asset lookup as onCreateOptionsMenu; a failed asset listing counts as unavailable.
	 */
	public boolean isFAQAvailable() {
		boolean isAvailable=false;
		try{
			isAvailable=Arrays.asList(getAssets().list("faq")).contains(this.languageCode+".htm");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return isAvailable;
	}
	public void showFaq() {
		try{
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("URL", "file:///android_asset/faq/"+this.languageCode+".htm");
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void showOfflineAlert() {
		Utils.showAlertMessage(this,getString(R.string.go_online_request),getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				try{
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}, getString(R.string.no),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
			}
		});
	}
	public int getAppStartCount() {
		return this.appStartCount;
	}
	public boolean isShowAntonyms() {
		return this.showAntonyms;
	}
	public void setShowAntonyms(boolean showAntonyms) {
		this.showAntonyms = showAntonyms;
	}
	public boolean isShowExample() {
		return this.showExample;
	}
	public void setShowExample(boolean showExample) {
		this.showExample = showExample;
	}
	public boolean isShowDef() {
		return this.showDef;
	}
	public void setShowDef(boolean showDef) {
		this.showDef = showDef;
	}
	public boolean isWordAdded() {
		return isWordAdded;
	}
	/**
	 * Saves the flag and re-reads the suggestion option, whose default follows this flag when the
	 * user never set it.
	 */
	public void setWordAdded(boolean isWordAdded) {
        try{
            this.isWordAdded=isWordAdded;
            this.sharedPreferences.edit().putBoolean("KEY_IS_WORD_ADDED", this.isWordAdded).commit();
            this.showAddedWordInWordSuggestion =sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION",isWordAdded);
        }catch (Exception e){
            e.printStackTrace();
        }

	}
	public boolean isShowAddedWordInWordSuggestion() {
		return showAddedWordInWordSuggestion;
	}

	public void setShowAddedWordInWordSuggestion(boolean showAddedWordInWordSuggestion) {
		this.showAddedWordInWordSuggestion = showAddedWordInWordSuggestion;
	}

	public boolean isShowPhoneticsSymbol() {
		return this.showPhoneticsSymbol;
	}
	
	public void setShowPhoneticsSymbol(boolean showPhoneticsSymbol) {
		this.showPhoneticsSymbol = showPhoneticsSymbol;
	}
	public int getMainTextColor() {
		return mainTextColor;
	}
	public int getWrongTextColor() {
		return wrongTextColor;
	}
	public int getCorrenctTextColor() {
		return correnctTextColor;
	}
	public boolean isShowBuiltinKeyboardPopup() {
		return this.showBuiltinKeyboardPopup;
	}

	public void setShowBuiltinKeyboardPopup(boolean showBuiltinKeyboardPopup) {
		try{
			this.showBuiltinKeyboardPopup = showBuiltinKeyboardPopup;
			sharedPreferences.edit().putBoolean("KEY_SHOW_BUILTIN_KEYBOARD", this.showBuiltinKeyboardPopup).commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public int getSelectedKeyboardIndex() {
		return selectedKeyboardIndex;
	}

	public void setSelectedKeyboardIndex(int selectedKeyboardIndex) {
		try{
			this.selectedKeyboardIndex = selectedKeyboardIndex;
			sharedPreferences.edit().putInt("KEY_SELECTED_KEYBOARD_INDEX",this.selectedKeyboardIndex).commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Asks the user to pick a location for a new backup named dictionary_backup_<language name
	 * with underscores>.<timestamp>.txt; the result arrives in onActivityResult under
	 * REQUEST_CODE_CREATE_DOCUMENT.
	 */
	private void browseFolderToBackup() {
		try {
			String fileName = String.format(Locale.ENGLISH,"dictionary_backup_%s.%s.txt",getString(R.string.language_name).replace(" ","_"),new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date()));
			startActivityForResult(BackupRestoreServiceHelper.chooseANewFile(fileName), REQUEST_CODE_CREATE_DOCUMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void browseFileToRestore() {
		try {
			startActivityForResult(BackupRestoreServiceHelper.cchooseAnExistingFile(), REQUEST_CODE_OPEN_DOCUMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loading view, reads the backup bytes from the database, then writes them to the
	 * chosen document on the single backup thread; success, failure, a missing URI and missing
	 * bytes each return to the content view with a message.
	 */
	private void backupFile(final Uri uri) {
		try {

			mainViewAnimator.setDisplayedChild(0);
			final byte[] backupBytes=getDatabaseAccessor().getBackupBytes();
			if (uri == null || backupBytes == null) {
				mainViewAnimator.setDisplayedChild(1);
				Utils.showAlertMessage(this, getString(R.string.not_a_valid_file));
			} else {
				BackupRestoreServiceHelper.saveInFile(mExecutor, getContentResolver(), uri, backupBytes).addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						mainViewAnimator.setDisplayedChild(1);
						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.backed_up));
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.i("DREG",Utils.getException(e));
						mainViewAnimator.setDisplayedChild(1);
						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.not_a_valid_file));
					}
				});
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the chosen document on the backup thread and restores it into the database; a read
	 * failure or a restore that throws both report an invalid file, and the content view comes
	 * back in every case.
	 */
	private void restore(final Uri uri) {
		mainViewAnimator.setDisplayedChild(0);
		if (uri==null) {

			mainViewAnimator.setDisplayedChild(1);
			Utils.showAlertMessage(this,getString(R.string.not_a_valid_file));
		} else {

			BackupRestoreServiceHelper.readFile(mExecutor, getContentResolver(), uri).addOnSuccessListener(new OnSuccessListener<byte[]>() {
				@Override
				public void onSuccess(byte[] bytes) {
					try{
						getDatabaseAccessor().restore(DictionaryActivity.this,bytes);
						mainViewAnimator.setDisplayedChild(1);
						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.restored));
					}catch (Exception exception){
						Log.i("DREG",Utils.getException(exception));
						mainViewAnimator.setDisplayedChild(1);
						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.not_a_valid_file));
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.i("DREG",Utils.getException(e));
					mainViewAnimator.setDisplayedChild(1);
					Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.not_a_valid_file));
				}
			});
		}
	}

	private void showEmailMeDialog() {
		try {
			Utils.showAlertMessage(this, this.getString(R.string.email_message), this.getString(R.string.email), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					sendEmail();
				}
			}, getString(R.string.faq), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					showFaq();
				}
			}, this.getString(R.string.close), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens a mail chooser with the support address from resources, the app name as subject and
	 * device details from Utils.getDeviceInfo as body; failures are ignored.
	 */
	private void sendEmail() {
		try {

			final String[] recipients = new String[]{getString(R.string.email_address_1)};
			final Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("text/html");
			email.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			email.putExtra(android.content.Intent.EXTRA_TEXT, Utils.getDeviceInfo(this));
			startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (Exception e) {
		}
	}
	/**
	 * Drawer items 0 to 5 open the matching tab; the rest start purchase, backup, restore, mail or
	 * information dialogs. Drive actions require a connection and offer wireless settings
	 * otherwise. The drawer closes after each choice and true keeps the item selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		try{
			int id = item.getItemId();

			if (id == R.id.nav_home) {
				onTabTapped(0);
			} else if (id == R.id.nav_favorite) {
				onTabTapped(1);
			} else if (id == R.id.nav_history) {
				onTabTapped(2);
			} else if (id == R.id.nav_mcq) {
				onTabTapped(3);
			}
			else if (id == R.id.nav_settings) {
				onTabTapped(4);
			}
			else if (id == R.id.nav_add_or_edit_words) {
				onTabTapped(5);
			}
			else if(id == R.id.nav_remove_ads){
				purchase();
			}
			else if (id == R.id.nav_backup_in_file_system) {
				browseFolderToBackup();
			}
			else if(id== R.id.nav_backup_in_google_drive) {
				if(Utils.isDeviceOnline(this)) {
					driveBackupOrRestore(true);
				}
				else {
					showOfflineAlert();
				}

			}
			else if (id == R.id.nav_restore_from_file_system) {
				browseFileToRestore();
			}
			else if(id== R.id.nav_restore_from_google_drive) {
				if(Utils.isDeviceOnline(this)) {
					driveBackupOrRestore(false);
				}
				else {
					showOfflineAlert();
				}

			}
			else if (id == R.id.nav_email_me) {
				showEmailMeDialog();
			}
			else if (id== R.id.nav_copyright) {
				this.showMessage(String.format(Locale.ENGLISH,this.getString(R.string.copyright_text), "SAMPLE-STUDIO","SAMPLE-STUDIO"));
			}
			else if (id == R.id.nav_about) {
				this.showAbout();
			}
			else if (id == R.id.nav_disclaimer) {
				this.showMessage(this.getString(R.string.disclaimer_text));
			}

			drawer.closeDrawer(GravityCompat.START);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * The DRIVE_FILE scope limits access to files this app created or opened; the request code
	 * carries whether backup or restore follows sign-in.
	 */
	private void driveBackupOrRestore(boolean toBackup) {
		try{
			// Start the sign in flow, launching the built-in Google account picker.
			GoogleSignInOptions signInOptions =
					new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestEmail()
							.requestScopes(new Scope(DriveScopes.DRIVE_FILE))
							.build();
			GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

			// The result of the sign-in Intent is handled in onActivityResult.
			startActivityForResult(client.getSignInIntent(), toBackup?REQUEST_CODE_SIGN_IN_AND_BACKUP:REQUEST_CODE_SIGN_IN_AND_RESTORE);
		}catch (Exception ex){
			Log.i("DREG",Utils.getException(ex));
		}
	}
	/**
	 * After sign-in, builds a Drive client for the account, with the API root taken from
	 * KEY_DRIVE_ROOT_URL or the library default. Backup uploads the database bytes as a new .zip
	 * file; restore lists files and lets the user choose one.
	 */
	private void handleSignInResult(Intent result,final int requestCode) {
		GoogleSignIn.getSignedInAccountFromIntent(result)
				.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
					@Override
					public void onSuccess(GoogleSignInAccount googleAccount) {
						Log.i("DREG", "Signed in as " + googleAccount.getEmail());

						// Use the authenticated account to sign in to the Drive service.
						GoogleAccountCredential credential =
								GoogleAccountCredential.usingOAuth2(
										DictionaryActivity.this, Collections.singleton(DriveScopes.DRIVE_FILE));
						credential.setSelectedAccount(googleAccount.getAccount());
						mDriveService =
								new Drive.Builder(
										AndroidHttp.newCompatibleTransport(),
										new GsonFactory(),
										credential)
										.setApplicationName("Drive API Migration")
										.setRootUrl(getSharedPreferences().getString("KEY_DRIVE_ROOT_URL", Drive.DEFAULT_ROOT_URL))
										.build();

						if(requestCode==REQUEST_CODE_SIGN_IN_AND_BACKUP) {
							// Drive backups are named .zip while file-system backups are named
							// .txt; the restore list filters on zip and gzip types.
							String fileName = String.format(Locale.ENGLISH,"dictionary_backup_%s.%s.zip",getString(R.string.language_name).replace(" ","_"),new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date()));
							final byte[] backupBytes=getDatabaseAccessor().getBackupBytes();
							BackupRestoreServiceHelper.createFile(mDriveService,mExecutor,fileName,backupBytes)
									.addOnSuccessListener(new OnSuccessListener<String>() {
										@Override
										public void onSuccess(String fileId) {
											Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.backed_up));
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											Log.i("DREG",Utils.getException(e));
											Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
										}
									});
						}
						else if (requestCode==REQUEST_CODE_SIGN_IN_AND_RESTORE) {
							BackupRestoreServiceHelper.queryFiles(mDriveService,mExecutor).addOnSuccessListener(new OnSuccessListener<FileList>() {
								@Override
								public void onSuccess(FileList fileList) {
									showDriveFileList(fileList);
								}
							}) .addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									Log.i("DREG",Utils.getException(e));
									Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
								}
							});
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.i("DREG",Utils.getException(e));
						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
					}
				});
	}
	/**
	 * Only zip and gzip files are offered. The names and ids are collected into two lists in the
	 * same order, so the clicked position picks the matching id; with no such file, a no-backup
	 * message appears.
	 */
	private void showDriveFileList(final FileList fileList) {
		try {
			List<String > itemNameList=new ArrayList<String>();
			final List<String > fileIDs=new ArrayList<String>();
			for(com.google.api.services.drive.model.File file:fileList.getFiles()) {
				if("application/zip".equalsIgnoreCase(file.getMimeType()) || "application/x-gzip".equalsIgnoreCase(file.getMimeType())) {
					itemNameList.add(file.getName());
					fileIDs.add(file.getId());
				}
			}
			String[] items = itemNameList.toArray(new String[itemNameList.size()]);
			if(items.length>0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(getString(R.string.choose_backup_file));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog ,int item) {
						try{
							BackupRestoreServiceHelper.readFile(mDriveService,mExecutor,fileIDs.get(item)).addOnSuccessListener(new OnSuccessListener<byte[]>() {
								@Override
								public void onSuccess(byte[] bytes) {
									try{
										getDatabaseAccessor().restore(DictionaryActivity.this,bytes);
										Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.restored));
									}catch (Exception ex){
										Log.i("DREG",Utils.getException(ex));
										Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
									}
								}
							}).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									Log.i("DREG",Utils.getException(e));
									Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
								}
							});
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else {
				Utils.showAlertMessage(this,getString(R.string.no_backup_file_found));
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}


	}
	public boolean isKeepScreenOn() {
		return this.keepScreenOn;
	}

	/**
	 * Only stores the preference value; keepScreenOn applies or removes the window flag.
	 */
	public void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}
	/**
	 * FLAG_KEEP_SCREEN_ON prevents the screen from sleeping only while this window is visible.
	 */
	public void keepScreenOn(boolean on){
		try{
			if(on)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Explains the copy-to-search and floating icon setup; the positive button opens this app's
	 * system settings page, the negative one just closes.
	 */
	public void showPopupCopyToSearchAndFloatingIcon() {
		try{
			View dialogView = Utils.getView(this,R.layout.layout_popup_settings);
			final Dialog infoDialog = Utils.getTransparentDialog(this,dialogView);
			Button positiveButton =dialogView.findViewById(R.id.button_positive);
			Button negativeButton =dialogView.findViewById(R.id.button_negative);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						infoDialog.dismiss();
						openAppDetailsSettings();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						infoDialog.dismiss();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			infoDialog.show();
		}
		catch (Exception e){
			Log.i("DREG",Utils.getException(e));
		}
	}

	public void openAppDetailsSettings() {
		try{
			final Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", this.getPackageName(), null));
			this.startActivity(intent);
		}catch (Exception e){
			Log.i("DREG",Utils.getException(e));
		}
	}

	/**
	 * Applies the theme's rounded background to each view found under the parent; ids without a
	 * matching view are skipped.
	 */
	public void setBackgroundResources(final View parentView,final int[] ids) {
		try{
			final int resID = getBackgroudResID();
			for(int i=0;i<ids.length;i++) {
				View view=parentView.findViewById(ids[i]);
				if(view!=null)
					view.setBackgroundResource(resID);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Dark rounded background for super hero and dark styles, light for the light, Cerulean, paper
	 * and flatly styles; the clear default remains only if reading the style fails.
	 */
	public int getBackgroudResID() {
		int resID=R.drawable.bg_rounded_corners_clear;
		try{
			int style = getThemeStyle();
			if(style == DictionaryActivity.THEME_STYLE_SUPER_HERO) {
				resID=R.drawable.bg_rounded_corners_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_DARK1 || style == DictionaryActivity.THEME_STYLE_DARK2){
				resID=R.drawable.bg_rounded_corners_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT1 || style == DictionaryActivity.THEME_STYLE_LIGHT2){
				resID=R.drawable.bg_rounded_corners_light1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_CERULEAN || style == DictionaryActivity.THEME_STYLE_PAPER || style == DictionaryActivity.THEME_STYLE_FLATLY_1 || style == DictionaryActivity.THEME_STYLE_FLATLY_2) {
				resID=R.drawable.bg_rounded_corners_light1;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return resID;
	}
	/**
	 * Unlike the rounded background, Cerulean is not listed here and keeps the clear list item
	 * background.
	 */
	public int getListItemBackgroudResID() {
		int resID=R.drawable.bg_list_item_clear;
		try{
			int style = getThemeStyle();
			if(style == DictionaryActivity.THEME_STYLE_SUPER_HERO) {
				resID=R.drawable.bg_list_item_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_DARK1 || style == DictionaryActivity.THEME_STYLE_DARK2){
				resID=R.drawable.bg_list_item_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT1 || style == DictionaryActivity.THEME_STYLE_LIGHT2){
				resID=R.drawable.bg_list_item_light1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_PAPER || style == DictionaryActivity.THEME_STYLE_FLATLY_1 || style == DictionaryActivity.THEME_STYLE_FLATLY_2) {
				resID = R.drawable.bg_list_item_light1;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return resID;
	}
	/**
	 * Tints every compound button and, from Lollipop on, every seek bar found in a breadth-first
	 * walk of the view tree; nothing is tinted when getTintColor returns -1.
	 */
	public void setCompoundButtonsAndSeekBarTintColor(final View parentView) {
		try{
			int tintColor = getTintColor();
			if(tintColor!=-1) {
				List<View> viewList =Utils.getAllChildrenBFS(parentView);
				for (int i = 0; i < viewList.size(); i++) {
					View view = viewList.get(i);
					if (view != null) {
						if(view instanceof CompoundButton){
							Utils.setTintColor((CompoundButton)view,tintColor);
						}
						else if(view instanceof SeekBar){
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
								((SeekBar) view).setProgressTintList(ColorStateList.valueOf(tintColor));
								((SeekBar) view).setThumbTintList(ColorStateList.valueOf(tintColor));
							}
						}
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each of the nine theme styles maps to a color resource, so -1 is returned only when reading
	 * the style or a color throws.
	 */
	public int getTintColor() {
		int tintColor = -1;
		try{
			int style = getThemeStyle();
			if(style == DictionaryActivity.THEME_STYLE_CERULEAN) {
				tintColor=Utils.getCColor(this,R.color.toggle_button_default);
			}else if(style == DictionaryActivity.THEME_STYLE_SUPER_HERO) {
				tintColor=Utils.getCColor(this,R.color.dark1_tint_color);
			}
			else if(style == DictionaryActivity.THEME_STYLE_DARK1 || style == DictionaryActivity.THEME_STYLE_DARK2){
				tintColor=Utils.getCColor(this,R.color.dark1_tint_color);
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT1){
				tintColor=Utils.getCColor(this,R.color.button_light1_normal_color);
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT2){
				tintColor=Utils.getCColor(this,R.color.button_light2_normal_color);
			}
			else if(style==DictionaryActivity.THEME_STYLE_PAPER || style == DictionaryActivity.THEME_STYLE_FLATLY_2) {
				tintColor=Utils.getCColor(this,R.color.toggle_button_flatly2);
			}
			else if(style == DictionaryActivity.THEME_STYLE_FLATLY_1) {
				tintColor=Utils.getCColor(this,R.color.button_light1_normal_color);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return tintColor;
	}
	/**
	 * Styles the search field per theme; dark2 uses the same light field as light1, super hero
	 * keeps the layout's own look, and every other style uses the light2 field.
	 */
	public void setEditTextProperties(EditText searchEditText) {
		try{
			if(getThemeStyle() == THEME_STYLE_DARK1){
				searchEditText.setBackgroundResource(R.drawable.edittext_rounded_corners_dark1);
				searchEditText.setTextColor(Utils.getCColor(this,R.color.dark1_rounded_edit_text_color));
				searchEditText.setHintTextColor(Utils.getCColor(this,R.color.dark1_rounded_edit_hints_color));
				if(searchEditText instanceof ClearableAutoCompleteTextView) {
					((ClearableAutoCompleteTextView)searchEditText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
				}
			}
			else if(getThemeStyle() == THEME_STYLE_LIGHT1){
				searchEditText.setBackgroundResource(R.drawable.edittext_rounded_corners);
				searchEditText.setTextColor(Utils.getCColor(this,R.color.rounded_edit_text_color));
				searchEditText.setHintTextColor(Utils.getCColor(this,R.color.rounded_edit_hints_color));
				if(searchEditText instanceof ClearableAutoCompleteTextView) {
					((ClearableAutoCompleteTextView)searchEditText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
				}
			}
			else if(getThemeStyle() == THEME_STYLE_DARK2){
				searchEditText.setBackgroundResource(R.drawable.edittext_rounded_corners);
				searchEditText.setTextColor(Utils.getCColor(this,R.color.rounded_edit_text_color));
				searchEditText.setHintTextColor(Utils.getCColor(this,R.color.rounded_edit_hints_color));
				if(searchEditText instanceof ClearableAutoCompleteTextView) {
					((ClearableAutoCompleteTextView)searchEditText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
				}
			}
			else if(getThemeStyle() == THEME_STYLE_LIGHT2){
				searchEditText.setBackgroundResource(R.drawable.edittext_light2);
				searchEditText.setTextColor(Utils.getCColor(this,R.color.light2_edit_text_text_color));
				searchEditText.setHintTextColor(Utils.getCColor(this,R.color.light2_edit_text_hints_color));
				if(searchEditText instanceof ClearableAutoCompleteTextView) {
					((ClearableAutoCompleteTextView)searchEditText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
				}
			}
			else if(getThemeStyle() == THEME_STYLE_SUPER_HERO){
				// the super hero theme keeps the default look
			}
			else {
				searchEditText.setBackgroundResource(R.drawable.edittext_light2);
				searchEditText.setTextColor(Utils.getCColor(this,R.color.light2_edit_text_text_color));
				searchEditText.setHintTextColor(Utils.getCColor(this,R.color.light2_edit_text_hints_color));
				if(searchEditText instanceof ClearableAutoCompleteTextView) {
					((ClearableAutoCompleteTextView)searchEditText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Home button background per theme style; Cerulean keeps the default, and the dark1 background
	 * is used when the lookup throws.
	 */
	public int getBackgroudHomeButtons() {
		int resID=R.drawable.button_background_cerulean;
		try{
			int style = getThemeStyle();
			if(style == DictionaryActivity.THEME_STYLE_DARK1) {
				resID=R.drawable.button_background_compact_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT1) {
				resID=R.drawable.button_background_compact_light1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_DARK2) {
				resID=R.drawable.button_background_compact_dark2;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT2) {
				resID=R.drawable.button_background_compact_light2;
			}
			else if(style== DictionaryActivity.THEME_STYLE_FLATLY_1) {
				resID=R.drawable.button_background_flatly1;
			}
			else if(style== DictionaryActivity.THEME_STYLE_FLATLY_2) {
				resID=R.drawable.button_background_flatly2;
			}
			else if(style == DictionaryActivity.THEME_STYLE_SUPER_HERO) {
				resID=R.drawable.button_background_super_hero;
			}
			else if(style == DictionaryActivity.THEME_STYLE_PAPER) {
				resID=R.drawable.button_background_paper;
			}
		}catch (Exception e){
			e.printStackTrace();
			resID=R.drawable.button_background_dark1;
		}
		return resID;
	}
	/**
	 * Text color selector for home buttons; Cerulean, both flatly styles and super hero share the
	 * Cerulean selector. Returns null if loading fails.
	 */
	public ColorStateList getButtonTextSelecter() {
		ColorStateList colorStateList=null;
		try{
			int style = getThemeStyle();
			int resID=R.drawable.button_text_selector_home_dark1;
			if(style == DictionaryActivity.THEME_STYLE_DARK1) {
				resID=R.drawable.button_text_selector_home_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT1) {
				resID=R.drawable.button_text_selector_home_light1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_DARK2) {
				resID=R.drawable.button_text_selector_home_dark1;
			}
			else if(style == DictionaryActivity.THEME_STYLE_LIGHT2) {
				resID=R.drawable.button_text_selector_home_light2;
			}
			else if(style == THEME_STYLE_PAPER) {
				resID=R.drawable.button_text_selector_paper;
			}
			else {
				resID=R.drawable.button_text_selector_cerulean;
			}
			colorStateList=Utils.getColorStateList(this,resID);
		}catch (Exception e){
			e.printStackTrace();
		}
		return colorStateList;
	}
	/**
	 * Maps a background index to a theme style: 0 super hero, 1, 2 and 7 flatly 1, 3 and 6 flatly
	 * 2, 4 paper, 5 Cerulean, 18 to 21 the dark and light styles, and every other index flatly 1.
	 */
	public static int getThemeStyle(int backgroundIndex){

		int style = DictionaryActivity.THEME_STYLE_FLATLY_1;
		switch(backgroundIndex) {
			case 0: style = DictionaryActivity.THEME_STYLE_SUPER_HERO;break;
			case 1:
			case 2:
			case 7: style = DictionaryActivity.THEME_STYLE_FLATLY_1;break;
			case 3:
			case 6: style = DictionaryActivity.THEME_STYLE_FLATLY_2;break;
			case 4: style = DictionaryActivity.THEME_STYLE_PAPER;break;
			case 5: style = DictionaryActivity.THEME_STYLE_CERULEAN;break;
			case 18: style = DictionaryActivity.THEME_STYLE_DARK1;break;
			case 19: style = DictionaryActivity.THEME_STYLE_LIGHT1;break;
			case 20: style = DictionaryActivity.THEME_STYLE_DARK2;break;
			case 21: style = DictionaryActivity.THEME_STYLE_LIGHT2;break;
			default: break;
		}
		return style;
	}
	/**
	 * Forces an update when the stored minimum version is above this build: OK opens the store
	 * page and calls finish(), which this class intercepts and which closes only once exits are
	 * allowed. Otherwise, when online and the check interval has passed, it downloads and applies
	 * the remote configuration.
	 */
	public void checkVersion(final boolean isDeviceOnline){
		try{
			int minVersion = getSharedPreferences().getInt("KEY_MIN_CODE_VERSION", 1);
			if(minVersion>BuildConfig.VERSION_CODE){
				Utils.showAlertMessage(this, getString(R.string.please_use_latest_version),getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {

							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			else{
				final long time = System.currentTimeMillis();
				// check the remote configuration at most once a week
				if(isDeviceOnline && time - getSharedPreferences().getLong("KEY_VERSION_CHECKING_LAST_TIME", 0) > Constants.VERSION_CHECKING_CHECKING_INTERVAL){
					new MyAsyncTask() {
						private int minVersion = 0;
						@Override
						public void doInBackground() {

							try {
								// The configuration address comes from KEY_VERSION_FILE_URL or a
								// built-in pattern, with the package name's dots turned into
								// underscores, so com.galdavia.ar becomes com_galdavia_ar.
								String address = String.format(Locale.ENGLISH,getSharedPreferences().getString("KEY_VERSION_FILE_URL", "https://config.example/sf3/%s.zip"), getPackageName().replace('.', '_'));

								HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();

								try {
									// The response is decompressed by Utils.decompress and parsed
									// as UTF-8 JSON; a missing minversion counts as 0.
									JSONObject jsonObject = new JSONObject(new String(Utils.decompress(ByteStreams.toByteArray(connection.getInputStream())), "UTF-8"));
									minVersion = jsonObject.optInt("minversion", 0);
									String admobAppId = null;
									String adnatIds = null;
									String adinterstIds = null;
									String adBannerIds = null;
									String adIndexesNativeAds = null;
									String adIndexesInterstitialAds = null;
									int adCyclce = 1;
									boolean showAdsInPopup = true;
									boolean showAdsInHome = true;
									boolean showAdsInOcr = true;
									boolean showAdsInterstitial = true;
									// Ad settings are taken only when all eleven ad keys are
									// present; if any is missing, null ids and the defaults (cycle
									// 1, all ads shown) are written instead, replacing earlier
									// values.
									if(!(jsonObject.isNull("ad_app_id") || jsonObject.isNull("ad_ba_ids") || jsonObject.isNull("ad_na_ids") || jsonObject.isNull("ad_in_ids") || jsonObject.isNull("n_ads") || jsonObject.isNull("i_ads") || jsonObject.isNull("ad_cyc") || jsonObject.isNull("saip") || jsonObject.isNull("saih")|| jsonObject.isNull("saio") || jsonObject.isNull("sais"))
									){
										admobAppId = jsonObject.optString("ad_app_id");
										adBannerIds = jsonObject.optJSONArray("ad_ba_ids").toString();
										adnatIds = jsonObject.optJSONArray("ad_na_ids").toString();
										adinterstIds = jsonObject.optJSONArray("ad_in_ids").toString();
										adIndexesNativeAds = jsonObject.optJSONArray("n_ads").toString();
										adIndexesInterstitialAds = jsonObject.optJSONArray("i_ads").toString();
										adCyclce = jsonObject.optInt("ad_cyc");
										showAdsInPopup = jsonObject.optBoolean("saip",true);
										showAdsInHome = jsonObject.optBoolean("saih",true);
										showAdsInOcr = jsonObject.optBoolean("saio",true);
										showAdsInterstitial = jsonObject.optBoolean("sais",true);
									}

									// The last check time is saved only together with a parsed
									// response, so a failed download is retried on the next
									// launch.
									getSharedPreferences().edit()
											.putInt("KEY_MIN_CODE_VERSION", minVersion)
											.putString("KEY_AD_APP_ID", admobAppId)
											.putString("KEY_AD_NATIVE_IDS", adnatIds)
											.putString("KEY_AD_INTERSTITIAL_IDS", adinterstIds)
											.putString("KEY_AD_BANNER_IDS", adBannerIds)
											.putString("KEY_AD_INDEXS_NATIVE", adIndexesNativeAds)
											.putString("KEY_AD_INDEXS_INTERSTITIAL", adIndexesInterstitialAds)
											.putInt("KEY_AD_CYCLE", adCyclce)
											.putBoolean("KEY_SHOW_ADS_IN_POPUP", showAdsInPopup)
											.putBoolean("KEY_SHOW_ADS_IN_HOME", showAdsInHome)
											.putBoolean("KEY_SHOW_ADS_IN_OCR", showAdsInOcr)
											.putBoolean("KEY_SHOW_ADS_INTERSTITIAL", showAdsInterstitial)
											.putLong("KEY_VERSION_CHECKING_LAST_TIME", time).commit();
								}finally {
									connection.disconnect();
								}


							} catch (Exception e) {
								Log.i("DREG",Utils.getException(e));
							}
						}

						@Override
						public void onPreExecute() {

						}

						@Override
						public void onPostExecute() {

							try{
								// Uses the freshly downloaded minimum, which stays 0 when the
								// download failed, so a failure never prompts for an update.
								if(minVersion>BuildConfig.VERSION_CODE){
									Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.please_use_latest_version),getString(R.string.ok), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											try {

												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							}catch (Exception e){

							}

						}

					}.start();


				}
			}
		}catch (Exception ex){

		}
	}

	/**
	 * On a search action in interstitial mode, a loaded interstitial is shown unless removal was
	 * purchased; the loaded flag is cleared, so each loaded ad appears once and no new one is
	 * requested here.
	 */
	public final void onActionPerformed(boolean isSearchAction){
		try {
			if(isSearchAction) {
				if(this.adType==Constants.AD_TYPE_INTERSTITIAL && this.isInterestialAdLoaded){
					if (interstitialAd.isLoaded() && !Utils.isPurchased(sharedPreferences)) {
						isInterestialAdLoaded=false;
						interstitialAd.show();
					}
				}

			}
		}catch (Exception ex){

		}
	}
	/**
	 * Tries interstitial unit ids in order from the given index, moving to the next when one fails
	 * to load. When the last one fails, the ad type becomes native and native loading starts at 0.
	 * With two ids failing, the sequence is interstitial 0, interstitial 1, native 0.
	 */
	public final void loadinterstitialAd(final int index){
		try{
			if(index<interstitialAdUnitIds.length){
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(interstitialAdUnitIds[index]);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

						isInterestialAdLoaded=true;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						try{
							if(!isFinishing()){

								if((index+1)<interstitialAdUnitIds.length){
									loadinterstitialAd(index+1);
								}
								else{
									adType = Constants.AD_TYPE_NATIVE;
									loadNativeAds(0);
								}
							}

						}
						catch (Exception e){
							e.printStackTrace();
						}

					}
				});
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Loads a banner for the given unit id into the ad container, replacing whatever it showed. On
	 * failure in native mode the next native id is tried, then the next banner; in banner mode the
	 * native id at the same index, then the next banner. The container is hidden when nothing is
	 * left and nothing loaded.
	 */
	public final void loadBannerAd(final int index){
		try{
			if(index<bannerAdUnitIds.length){


				final AdView adView = new AdView(this);
				adView.setAdUnitId(bannerAdUnitIds[index]);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

						isBannerAdLoaded=true;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						try{
							if(!isFinishing()){
								// Example in banner mode with two banner ids and one native id:
								// banner 0 fails, native 0 is tried; if it fails, banner 1; if
								// that fails too, the container is hidden.
								if(adType==Constants.AD_TYPE_NATIVE){
									if((index+1)<nativeExpandableAdUnitIds.length){
										loadNativeAds(index+1);
									}
									else if((index+1)<bannerAdUnitIds.length) {
										loadBannerAd(index+1);
									}
									else if(!isBannerAdLoaded && !isNativeAdLoaded){
										Utils.hideAd(adContainer);
									}
								}
								else {
									if(index<nativeExpandableAdUnitIds.length){
										loadNativeAds(index);
									}
									else if((index+1)<bannerAdUnitIds.length) {
										loadBannerAd(index+1);
									}
									else if(!isBannerAdLoaded && !isNativeAdLoaded){
										Utils.hideAd(adContainer);
									}
								}
							}
						}
						catch (Exception e){
							e.printStackTrace();
						}

					}
				});
				adContainer.removeAllViews();
				adContainer.addView(adView);
				AdRequest adRequest = new
						AdRequest.Builder().build();
				// The size comes from Utils.getAdSize and is set before loadAd, which needs it.
				adView.setAdSize(Utils.getAdSize(this));
				adView.loadAd(adRequest);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Loads a native ad for the given unit id; on success the ad is kept for destruction in
	 * closeAll and shown in the dark layout for backgrounds 18 and 20, or the light one otherwise.
	 * On failure in native mode the banner at the same index is tried, then the next native; in
	 * banner mode the next banner, then the next native; the container is hidden when nothing is
	 * left and nothing loaded.
	 */
	private void loadNativeAds(final int index){

		try {

			if(index< this.nativeExpandableAdUnitIds.length){
				AdLoader.Builder builder = new AdLoader.Builder(this, this.nativeExpandableAdUnitIds[index]);
				builder.forUnifiedNativeAd(
						new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
							@Override
							public void onUnifiedNativeAdLoaded(UnifiedNativeAd una) {

								try {

									isNativeAdLoaded=true;
									// The previous native ad is replaced without being destroyed
									// here; closeAll destroys only the one held last.
									DictionaryActivity.this.unifiedNativeAd=una;
									LayoutInflater inflater = DictionaryActivity.this.getLayoutInflater();
									View view =null;
									if(backgroundIndex==18 || backgroundIndex==20)
										view = inflater.inflate(R.layout.ad_unified_dark, null);
									else view = inflater.inflate(R.layout.ad_unified_light, null);
									adContainer.removeAllViews();
									adContainer.addView(view);
									Utils.populateNativeAdView(unifiedNativeAd,new UnifiedNativeAdViewHolder(view).getAdView());

								} catch (Exception e) {
									Log.i("DREG",Utils.getException(e));
								}

							}

						});

				AdListener adListener = new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError errorCode) {
						try{
							if(!isFinishing()){
								if(adType==Constants.AD_TYPE_NATIVE){
									if(index< bannerAdUnitIds.length){
										loadBannerAd(index);
									}
									else if((index+1)<nativeExpandableAdUnitIds.length) {
										loadNativeAds(index+1);
									}
									else if(!isBannerAdLoaded && !isNativeAdLoaded){
										Utils.hideAd(adContainer);
									}
								}
								else {
									if((index+ 1)<bannerAdUnitIds.length) {
										loadBannerAd(index+1);
									}
									else if((index+ 1)<nativeExpandableAdUnitIds.length) {
										loadNativeAds(index+1);
									}
									else if(!isBannerAdLoaded && !isNativeAdLoaded){
										Utils.hideAd(adContainer);
									}
								}
							}
						}
						catch (Exception e){
							Log.i("DREG",Utils.getException(e));
						}
					}
				};
				AdRequest adRequest = new AdRequest.Builder().build();
				AdLoader adLoader =builder.withAdListener(adListener).build();
				adLoader.loadAd(adRequest);

			}
		}catch (Exception e){
			Log.i("DREG",Utils.getException(e));
		}
	}
}
