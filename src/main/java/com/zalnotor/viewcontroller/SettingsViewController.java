/*
 * Builds the settings page: the constructor inflates the settings layout, loads control states
 * from shared preferences or from the hosting DictionaryActivity, and attaches listeners that
 * write each change straight back with commit(). Where needed, those listeners also push the value
 * into the activity, reschedule word-of-the-day notifications or restart the app. Several
 * listeners read other controls' fields, so the copy-scanner and floating-icon checkboxes enforce
 * rules on one another. A background-image flow runs from a chooser dialog, through camera or
 * gallery intents, to onActivityResult. A nested adapter draws the theme list and applies a theme
 * when a row is tapped.
 */
package com.zalnotor.viewcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalnotor.ui.NumberPicker;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.ImageUtils;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.galdavia.ar.DictionaryActivity;
import com.galdavia.ar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsViewController extends AbstractViewController {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares reqCode against
     * them to tell a camera capture from a gallery pick, so the two values must differ.
     */
    private static final int GET_IMAGE_FROM_CAMERA = 2123;
    private static final int GET_IMAGE_FROM_GALLERY = 2122;
    /**
     * Formats the five notification times as 12-hour text with an AM/PM marker, and Locale.US
     * fixes the marker text whatever the device language. For example, hour 21 and minute 5 become
     * 09:05 PM.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("hh:mm aa", Locale.US);

    /**
     * Set by casting getActivity() in the constructor, so this page only works inside a
     * DictionaryActivity. Nearly every listener reads or updates app state through it.
     */
    private DictionaryActivity dictionaryActivity;

    /**
     * Labels for the test-length spinner. Position i shows (i + 1) * 10, which is exactly what the
     * listener stores, and the preselection uses the inverse, stored / 10 - 1.
     */
    private static final String[] NUMBER_OF_TEST_OPTIONS = new String[]{"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};

    /**
     * Choices for the history limit. The strings are parsed back to int both to find the current
     * selection and to apply a new one, so every entry must stay a valid integer.
     */
    private static final String[] MAX_NUMBER_OF_HISTORY_ENTRIES = {"50", "100", "200", "500", "1000", "2000", "10000"};

    private View containerKeyboardOptions;
    private View containerDetectLanguageOptions;
    private CheckBox checkBoxAutoSearchOnOff;
    /**
     * The built-in keyboard box is assigned only when the activity offers a keyboard, and the
     * detect-language box only when the charset is not similar to English; otherwise both stay
     * null, which the colour code near the end checks for.
     */
    private CheckBox checkBoxBuiltinKeyboardOnOff;
    private CheckBox checkBoxAutoDetectLanguageOnOff;
    private CheckBox checkBoxIconOnNotificationBarOnOff;
    private CheckBox checkBoxIconOnOtherApps;
    private CheckBox checkBoxNightMode;
    private CheckBox checkBoxCopyScannerOnOff;
    private CheckBox checkBoxShowCopiedTextMeaningInPopup;
    private RadioGroup radioGroupCopyScanner;
    private RadioButton radioButtonrOnlyWord;
    private RadioButton radioButtonrAnyText;
    private CheckBox checkBoxWordOfTheDayNotificationOnOff;
    private CheckBox checkBoxWordOfTheDayNotification1;
    private CheckBox checkBoxWordOfTheDayNotification2;
    private CheckBox checkBoxWordOfTheDayNotification3;
    private CheckBox checkBoxWordOfTheDayNotification4;
    private CheckBox checkBoxWordOfTheDayNotification5;
    private View containerWordOfTheDayButton;
    /**
     * Time buttons for slots one to five. Slot 1 stores its time under KEY_WORD_OF_THE_DAY_HOUR
     * and _MIN with no suffix, while slots 2 to 5 append _2 to _5 to both keys.
     */
    private Button buttonWordOfTheDayNotificatioTime1;
    private Button buttonWordOfTheDayNotificatioTime2;
    private Button buttonWordOfTheDayNotificatioTime3;
    private Button buttonWordOfTheDayNotificatioTime4;
    private Button buttonWordOfTheDayNotificatioTime5;
    private Spinner spinnerMaxNumberOfWordsInSuggestion;
    private TextView english_font_label;
    private TextView other_font_label;
    /**
     * Custom pickers whose integer values are ten times the stored font factors; the constructor
     * converts in both directions.
     */
    private NumberPicker englishFontSizePicker;
    private NumberPicker otherFontSizePicker;
    private Spinner spinnerBackground;
    private Spinner spinnerFont;
    private CheckBox checkBoxEnableOCR;
    private CheckBox checkBoxKeepScreenOn;
    private Spinner spinnerTestOption;
    private Spinner spinnerMaxNumHistory;
    private View containerDefinationOptions;
    private View containerExampleOptions;
    private View containerPhoneticSymbolOptions;
    private CheckBox checkBoxDef;
    private CheckBox checkBoxExample;
    private CheckBox checkBoxPhoneticsSymbol;
    private CheckBox checkBoxAutoFocusOcr;
    /**
     * Both bars are offset from their stored values: opacity by 10 and size by 50, so progress 0
     * maps to the smallest allowed value.
     */
    private SeekBar sbFloatingIconOpacity;
    private SeekBar sbFloatingIconSize;
    /**
     * Preview of the floating icon, redrawn from the stored opacity and size each time either seek
     * bar is dragged.
     */
    private ImageView ivCollapse;
    private CheckBox checkBoxShowAntonyms;
    private CheckBox checkBoxShowAddedWordInWordSuggestion;
    /**
     * Assigned only for the listed language codes and left null for any other language.
     */
    private CheckBox checkBoxUseDefaultFontForOtherLanguage;
    private CheckBox checkBoxEnableLinks;
    private Button buttonBackgroundImage;
    private Button buttonResetDatabase;

    /**
     * Layout containers handed, together with the root view, to the activity's
     * setBackgroundResources when the page opens; an id not listed here is not passed to that
     * call.
     */
    private static final int[] resourcesIds = new int[]{
            R.id.cont_1,
            R.id.cont_2,
            R.id.cont_3,
            R.id.cont_4,
            R.id.cont_5,

            R.id.cont_6,
            R.id.cont_7,

            R.id.container_ocr_options,
            R.id.container_use_default_font_for_other,
            R.id.cont_8,
            R.id.cont_9,

            R.id.container_keyboard_options,
            R.id.container_detect_language_options,
            R.id.container_defination_elements,
            R.id.container_example_elements,
            R.id.container_phonetics_symbol_elements,
            R.id.cont_15,
            R.id.cont_16,
            R.id.cont_17,
            R.id.cont_21,
            R.id.cont_22,

            R.id.cont_23,
            R.id.cont_24,
            R.id.cont_25,
            R.id.cont_26,
    };

    /**
     * All setup runs inside one try block, so an exception at any step is printed and every
     * control set up after that step keeps its layout state with no listener. Each checkbox is set
     * from its stored value before its listener is attached, so loading the checkboxes does not
     * write anything back to preferences.
     */
    public SettingsViewController(final AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.settings);
        try {
            dictionaryActivity = (DictionaryActivity) getActivity();
            final View view = getView();
            dictionaryActivity.setBackgroundResources(view, resourcesIds);
            dictionaryActivity.setCompoundButtonsAndSeekBarTintColor(view);
            // Marks the settings page as showing; onDestroy clears the same flag.
            dictionaryActivity.setShowingSettings(true);

            containerKeyboardOptions = findViewById(R.id.container_keyboard_options);
            containerDetectLanguageOptions = findViewById(R.id.container_detect_language_options);

            // Keyboard options appear only when a built-in keyboard exists, and language detection
            // only when the charset is not similar to English. The matching checkboxes below are
            // wired under the same two conditions.
            containerKeyboardOptions.setVisibility(dictionaryActivity.isBuiltInKeyboardAvailble() ? View.VISIBLE : View.GONE);
            containerDetectLanguageOptions.setVisibility(dictionaryActivity.isCharsetSimilarToEnglish() ? View.GONE : View.VISIBLE);

            checkBoxAutoSearchOnOff = findViewById(R.id.check_box_auto_suggestion);
            // Defaults to true when nothing is stored under the key.
            checkBoxAutoSearchOnOff.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_SEARCH_ON_OFF", true));
            checkBoxAutoSearchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        // commit() writes synchronously and returns whether it succeeded; that
                        // result is ignored here and in the other listeners of this page.
                        getSharedPreferences().edit().putBoolean("KEY_AUTO_SEARCH_ON_OFF", isChecked).commit();
                    } catch (Exception exception) {
                        // A failure is only printed, and the box keeps its new checked state even
                        // if nothing was stored.
                        exception.printStackTrace();
                    }
                }
            });

            if (dictionaryActivity.isBuiltInKeyboardAvailble()) {
                checkBoxBuiltinKeyboardOnOff = findViewById(R.id.check_box_builtin_keyboard);
                // Read and wired only when the keyboard is offered; in the other case the field is
                // never assigned.
                checkBoxBuiltinKeyboardOnOff.setChecked(getSharedPreferences().getBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", true));
                checkBoxBuiltinKeyboardOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                        try {
                            getSharedPreferences().edit().putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", isChecked).commit();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            if (!dictionaryActivity.isCharsetSimilarToEnglish()) {
                checkBoxAutoDetectLanguageOnOff = findViewById(R.id.check_box_detect_language);
                // Same pattern as the keyboard box, under the opposite charset condition used for
                // the container above.
                checkBoxAutoDetectLanguageOnOff.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_DETECT_LANGUAGE_ON_OFF", true));
                checkBoxAutoDetectLanguageOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                        try {
                            getSharedPreferences().edit().putBoolean("KEY_AUTO_DETECT_LANGUAGE_ON_OFF", isChecked).commit();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            checkBoxIconOnNotificationBarOnOff = findViewById(R.id.check_box_show_on_notification_bar);
            // Both icon boxes are loaded before either listener is attached. Their listeners also
            // read checkBoxCopyScannerOnOff, which is assigned further down, but they run only on
            // later taps, after the constructor has finished.
            checkBoxIconOnNotificationBarOnOff.setChecked(getSharedPreferences().getBoolean("SHOW_ICON_ON_NOTIF_BAR", true));
            checkBoxIconOnOtherApps = findViewById(R.id.check_box_show_icon_on_other_apps);
            // The floating-icon default comes from Constants rather than from a literal like the
            // other boxes.
            checkBoxIconOnOtherApps.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS));
            checkBoxIconOnNotificationBarOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        // On API levels above N_MR1, while the copy scanner is on, at least one of
                        // the notification-bar icon and the floating icon on other apps must stay
                        // enabled. Clearing the last one shows an alert instead of storing false.
                        // OK re-checks the box, which re-enters this listener with isChecked true
                        // and stores true through the else branch.
                        if (!isChecked && !checkBoxIconOnOtherApps.isChecked() && checkBoxCopyScannerOnOff.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            Utils.showAlertMessage(getActivity(), getString(R.string.notification_bar_dependency), getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            checkBoxIconOnNotificationBarOnOff.setChecked(true);
                                        }
                                    });
                        } else {
                            // The stored value is committed before
                            // Utils.manageClipboardAndNotificationbar is called, so the refresh
                            // runs after the new value is written.
                            getSharedPreferences().edit().putBoolean("SHOW_ICON_ON_NOTIF_BAR", isChecked).commit();
                            Utils.manageClipboardAndNotificationbar(getActivity());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            checkBoxIconOnOtherApps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        // Mirror of the notification-bar rule: clearing the floating icon is
                        // refused while it is the last icon left and the copy scanner is on.
                        if (!isChecked && !checkBoxIconOnNotificationBarOnOff.isChecked() && checkBoxCopyScannerOnOff.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            Utils.showAlertMessage(getActivity(), getString(R.string.notification_bar_dependency), getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            checkBoxIconOnOtherApps.setChecked(true);
                                        }
                                    });
                        } else {
                            getSharedPreferences().edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", isChecked).commit();
                            // After the flag is stored, showOverlayPermissionPopupIfRequired is
                            // called; the copy-scanner dialog relies on this when it checks this
                            // box for the user.
                            dictionaryActivity.showOverlayPermissionPopupIfRequired();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            checkBoxNightMode = findViewById(R.id.check_box_night_mode);
            // Night mode is not a stored flag. It is derived from the current background index,
            // with indices 0, 18 and 20 counting as night; the theme dropdown uses the same three
            // indices for white text.
            final int backgroundIndex = dictionaryActivity.getBackgroundIndex();
            boolean isNightModeEnable = backgroundIndex == 0 || backgroundIndex == 18 || backgroundIndex == 20;
            checkBoxNightMode.setChecked(isNightModeEnable);
            checkBoxNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton cButton, final boolean isChecked) {
                    try {
                        // isNightModeEnable is fixed at construction, so the dialog appears only
                        // when the box differs from the starting state. Choosing No sets the box
                        // back, which re-enters this listener with isChecked equal to
                        // isNightModeEnable and so does nothing, and no second dialog appears.
                        if (isNightModeEnable != isChecked) {
                            Utils.showAlertMessage(dictionaryActivity, getString(R.string.night_mode_change_will_change_theme), getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // Yes writes background index 18 when turning night
                                            // mode on and 19 when turning it off, then restarts
                                            // the app so the new theme is loaded.
                                            dictionaryActivity.setBackgroundIndex(isChecked ? 18 : 19, false);
                                            dictionaryActivity.restartApp();
                                        }
                                    }, getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            cButton.setChecked(!isChecked);//on cancel
                                        }
                                    });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            checkBoxCopyScannerOnOff = findViewById(R.id.check_box_copy_scanner);
            checkBoxShowCopiedTextMeaningInPopup = findViewById(R.id.check_box_show_copied_as_popup);
            radioGroupCopyScanner = findViewById(R.id.radio_group_copy_scanner);
            radioButtonrOnlyWord = findViewById(R.id.rb_only_word);
            radioButtonrAnyText = findViewById(R.id.rb_any_text);
            // The scanner and the meaning-as-popup option both default to on.
            checkBoxCopyScannerOnOff.setChecked(getSharedPreferences().getBoolean("ENABLE_COPY_SCANNER", true));
            checkBoxShowCopiedTextMeaningInPopup.setChecked(getSharedPreferences().getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true));
            // The word-only versus any-text choice is never shown on API levels above P, and on
            // lower levels only while the scanner is on. For example, API 28 with the scanner on
            // shows it, while API 29 hides it whatever the scanner state.
            radioGroupCopyScanner.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.P || !checkBoxCopyScannerOnOff.isChecked() ? View.GONE : View.VISIBLE);
            // The meaning-as-popup option follows the scanner state on every API level.
            checkBoxShowCopiedTextMeaningInPopup.setVisibility(checkBoxCopyScannerOnOff.isChecked() ? View.VISIBLE : View.GONE);
            // With no stored value the key defaults to true, so Only word is preselected. The
            // radio listener is attached afterwards, so this check writes nothing.
            radioGroupCopyScanner.check(!getSharedPreferences().getBoolean("COPY_SCAN_ONLY_ON_WORD", true) ? R.id.rb_any_text : R.id.rb_only_word);

            checkBoxCopyScannerOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        boolean showPopup;
                        // On API levels above P, turning the scanner on while the
                        // overlay-permission activity is still needed shows an explanation dialog
                        // and returns without storing anything; the stored value changes only when
                        // a later call reaches the commit below.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            showPopup = Utils.shouldStartOverlayPermissionActivity(dictionaryActivity) && isChecked;
                            if (showPopup) {
                                Utils.showAlertMessage(dictionaryActivity, getString(R.string.request_draw_on_other_app_copy_to_search), getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK asks for the overlay permission directly when
                                                // the floating icon is already on. Otherwise it
                                                // checks the floating-icon box, whose own listener
                                                // stores that flag and then asks for the permission.
                                                if (checkBoxIconOnOtherApps.isChecked())
                                                    dictionaryActivity.showOverlayPermissionPopupIfRequired();
                                                else
                                                    checkBoxIconOnOtherApps.setChecked(true);
                                            }
                                        },
                                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel clears the scanner box, which re-enters
                                                // this listener with isChecked false, skips the
                                                // dialog and stores false.
                                                checkBoxCopyScannerOnOff.setChecked(false);
                                            }
                                        });
                                return;
                            }
                            // When no dialog is needed, the value is stored and the popup option
                            // follows the scanner. The radio group is left hidden on these API
                            // levels, matching the rule applied at load time.
                            getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", isChecked).commit();
                            Utils.manageClipboardAndNotificationbar(getActivity());
                            checkBoxShowCopiedTextMeaningInPopup.setVisibility(!checkBoxCopyScannerOnOff.isChecked() ? View.GONE : View.VISIBLE);
                            return;
                        } else if (isChecked && !checkBoxIconOnNotificationBarOnOff.isChecked() && !checkBoxIconOnOtherApps.isChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            Utils.showAlertMessage(getActivity(), getString(R.string.copy_scanner_dependency), getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            checkBoxCopyScannerOnOff.setChecked(false);
                                        }
                                    });
                        } else {
                            getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", isChecked).commit();
                            Utils.manageClipboardAndNotificationbar(getActivity());
                            // On these API levels the word-only choice is shown or hidden together
                            // with the scanner.
                            radioGroupCopyScanner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            checkBoxShowCopiedTextMeaningInPopup.setVisibility(!checkBoxCopyScannerOnOff.isChecked() ? View.GONE : View.VISIBLE);
                            // After enabling, one particular manufacturer, matched
                            // case-insensitively against Build.MANUFACTURER, also gets an extra
                            // popup about copy-to-search and the floating icon.
                            showPopup = isChecked && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
                            if (showPopup) {
                                dictionaryActivity.showPopupCopyToSearchAndFloatingIcon();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            checkBoxShowCopiedTextMeaningInPopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", isChecked).commit();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            radioGroupCopyScanner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    try {
                        // Stores true for Only word and false for any other checked id, including
                        // Any text. A failure is swallowed silently here.
                        getSharedPreferences().edit().putBoolean("COPY_SCAN_ONLY_ON_WORD", checkedId == R.id.rb_only_word).commit();
                    } catch (Exception exception) {
                    }
                }
            });

            checkBoxWordOfTheDayNotificationOnOff = findViewById(R.id.check_box_notify_word_of_the_day);
            checkBoxWordOfTheDayNotification1 = findViewById(R.id.check_box_notification_time_1);
            checkBoxWordOfTheDayNotification2 = findViewById(R.id.check_box_notification_time_2);
            checkBoxWordOfTheDayNotification3 = findViewById(R.id.check_box_notification_time_3);
            checkBoxWordOfTheDayNotification4 = findViewById(R.id.check_box_notification_time_4);
            checkBoxWordOfTheDayNotification5 = findViewById(R.id.check_box_notification_time_5);
            // Word-of-the-day is on by default, with slot 1 enabled and slots 2 to 5 disabled when
            // nothing is stored.
            checkBoxWordOfTheDayNotificationOnOff.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
            checkBoxWordOfTheDayNotification1.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", true));
            checkBoxWordOfTheDayNotification2.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_2_ENABLED", false));
            checkBoxWordOfTheDayNotification3.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", false));
            checkBoxWordOfTheDayNotification4.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_4_ENABLED", false));
            checkBoxWordOfTheDayNotification5.setChecked(getSharedPreferences().getBoolean("KEY_WORD_OF_THE_DAY_5_ENABLED", false));
            containerWordOfTheDayButton = findViewById(R.id.container_word_of_the_day_button);
            buttonWordOfTheDayNotificatioTime1 = findViewById(R.id.button_set_notification_time_1);
            buttonWordOfTheDayNotificatioTime2 = findViewById(R.id.button_set_notification_time_2);
            buttonWordOfTheDayNotificatioTime3 = findViewById(R.id.button_set_notification_time_3);
            buttonWordOfTheDayNotificatioTime4 = findViewById(R.id.button_set_notification_time_4);
            buttonWordOfTheDayNotificatioTime5 = findViewById(R.id.button_set_notification_time_5);
            // One Calendar is reused for all five labels. Only hour and minute are overwritten
            // each time, and only those two plus AM/PM are formatted, so the date and seconds left
            // by getInstance() never appear.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_1));
            calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_1));
            buttonWordOfTheDayNotificatioTime1.setText(SDF.format(calendar.getTime()));
            calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_2", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_2));
            calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_2", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_2));
            buttonWordOfTheDayNotificatioTime2.setText(SDF.format(calendar.getTime()));
            calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_3", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_3));
            calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_3", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_3));
            buttonWordOfTheDayNotificatioTime3.setText(SDF.format(calendar.getTime()));
            calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_4", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_4));
            calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_4", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_4));
            buttonWordOfTheDayNotificatioTime4.setText(SDF.format(calendar.getTime()));
            calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_5", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_5));
            calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_5", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_5));
            buttonWordOfTheDayNotificatioTime5.setText(SDF.format(calendar.getTime()));

            // The time buttons are visible only while word-of-the-day is on; the master listener
            // further down keeps this in step.
            if (checkBoxWordOfTheDayNotificationOnOff.isChecked()) {
                containerWordOfTheDayButton.setVisibility(View.VISIBLE);
            } else {
                containerWordOfTheDayButton.setVisibility(View.GONE);
            }
            buttonWordOfTheDayNotificatioTime1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens at the stored time for slot 1, falling back to the same
                    // defaults the label uses. The final false selects a 12-hour picker, matching
                    // the label format.
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                            // A fresh Calendar is used only to render the label; the stored values
                            // are the raw hour (0 to 23) and minute returned by the picker.
                            final Calendar selectedTime = Calendar.getInstance();
                            selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedTime.set(Calendar.MINUTE, selectedMinute);
                            buttonWordOfTheDayNotificatioTime1.setText(SDF.format(selectedTime.getTime()));
                            // Hour and minute are committed in two separate edits, and both are
                            // written before scheduleWordOfTheDay runs.
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR", selectedHour).commit();
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN", selectedMinute).commit();
                            Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                        }
                    }, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_1), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_1), false);
                    timePickerDialog.show();
                }
            });

            buttonWordOfTheDayNotificatioTime2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slots 2 to 5 repeat the slot 1 handler with their own suffixed keys and
                    // defaults, so a change to one copy has to be made in all five.
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            final Calendar selectedTime = Calendar.getInstance();
                            selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedTime.set(Calendar.MINUTE, selectedMinute);
                            buttonWordOfTheDayNotificatioTime2.setText(SDF.format(selectedTime.getTime()));
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_2", selectedHour).commit();
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_2", selectedMinute).commit();
                            Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                        }
                    }, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_2", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_2), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_2", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_2), false);
                    timePickerDialog.show();
                }
            });

            buttonWordOfTheDayNotificatioTime3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            final Calendar selectedTime = Calendar.getInstance();
                            selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedTime.set(Calendar.MINUTE, selectedMinute);
                            buttonWordOfTheDayNotificatioTime3.setText(SDF.format(selectedTime.getTime()));
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_3", selectedHour).commit();
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_3", selectedMinute).commit();
                            Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                        }
                    }, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_3", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_3), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_3", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_3), false);
                    timePickerDialog.show();
                }
            });

            buttonWordOfTheDayNotificatioTime4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            final Calendar selectedTime = Calendar.getInstance();
                            selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedTime.set(Calendar.MINUTE, selectedMinute);
                            buttonWordOfTheDayNotificatioTime4.setText(SDF.format(selectedTime.getTime()));
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_4", selectedHour).commit();
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_4", selectedMinute).commit();
                            Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                        }
                    }, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_4", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_4), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_4", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_4), false);
                    timePickerDialog.show();
                }
            });

            buttonWordOfTheDayNotificatioTime5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(dictionaryActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            final Calendar selectedTime = Calendar.getInstance();
                            selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedTime.set(Calendar.MINUTE, selectedMinute);
                            buttonWordOfTheDayNotificatioTime5.setText(SDF.format(selectedTime.getTime()));
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_HOUR_5", selectedHour).commit();
                            getSharedPreferences().edit().putInt("KEY_WORD_OF_THE_DAY_MIN_5", selectedMinute).commit();
                            Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                        }
                    }, getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_HOUR_5", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_5), getSharedPreferences().getInt("KEY_WORD_OF_THE_DAY_MIN_5", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_5), false);
                    timePickerDialog.show();
                }
            });

            // The master switch shows or hides the time buttons, stores its flag and reschedules.
            // The per-slot boxes keep their own flags whatever its state.
            checkBoxWordOfTheDayNotificationOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            containerWordOfTheDayButton.setVisibility(View.VISIBLE);
                        } else {
                            containerWordOfTheDayButton.setVisibility(View.GONE);
                        }
                        getSharedPreferences().edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", isChecked).commit();
                        // The flag is committed first, so rescheduling runs with the updated value
                        // already stored.
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each slot box only stores its own enable flag and reschedules; the slot's time is
            // untouched.
            checkBoxWordOfTheDayNotification1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", isChecked).commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            checkBoxWordOfTheDayNotification2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_2_ENABLED", isChecked).commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            checkBoxWordOfTheDayNotification3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", isChecked).commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            checkBoxWordOfTheDayNotification4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_4_ENABLED", isChecked).commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            checkBoxWordOfTheDayNotification5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_5_ENABLED", isChecked).commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.button_show_test_notification).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The test uses a sixth slot set ten seconds ahead; its second is stored
                        // too. Nothing on this page turns slot 6 off again, apart from
                        // restoring defaults.
                        getSharedPreferences().edit().putBoolean("KEY_WORD_OF_THE_DAY_6_ENABLED", true).commit();
                        // Calendar carries any rollover, so a press at 10:59:55 stores hour 11,
                        // minute 0 and second 5.
                        final long millis = System.currentTimeMillis() + 10000;
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millis);
                        // All three fields go into one edit and a single commit, before the
                        // scheduler runs.
                        getSharedPreferences().edit()
                                .putInt("KEY_WORD_OF_THE_DAY_HOUR_6", calendar.get(Calendar.HOUR_OF_DAY))
                                .putInt("KEY_WORD_OF_THE_DAY_MIN_6", calendar.get(Calendar.MINUTE))
                                .putInt("KEY_WORD_OF_THE_DAY_SEC_6", calendar.get(Calendar.SECOND))
                                .commit();
                        Utils.scheduleWordOfTheDay(dictionaryActivity, dictionaryActivity.getSharedPreferences());
                    } catch (Exception e2) {
                        // Failures here are logged under the DREG tag instead of being printed.
                        Log.i("DREG", Utils.getException(e2));
                    }
                }
            });

            ivCollapse = findViewById(R.id.iv_collapse);
            // Draws the preview icon from the stored opacity and size, passing the display density
            // along.
            Utils.setIconProperties(ivCollapse, getSharedPreferences(), dictionaryActivity.getResources().getDisplayMetrics().density);

            sbFloatingIconOpacity = findViewById(R.id.seekbar_floating_icon_opacity);
            // The bar runs from 0 to 90 and is offset by 10, so it covers opacity values 10 to
            // 100. A stored 75 shows as progress 65, and a stored value outside 10 to 100 is
            // clamped first, so 5 shows as progress 0.
            sbFloatingIconOpacity.setMax(90);
            sbFloatingIconOpacity.setProgress(Math.min(100, Math.max(10, getSharedPreferences().getInt("KEY_FLOATING_ICON_OPACITY", Constants.FLOATING_ICON_OPACITY_DEFAULT))) - 10);
            sbFloatingIconOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user are stored; the setProgress call above reports
                    // fromUser false and writes nothing. Progress 0 stores 10 and progress 90
                    // stores 100.
                    if (fromUser) {
                        try {
                            getSharedPreferences().edit().putInt("KEY_FLOATING_ICON_OPACITY", progress + 10).commit();
                            Utils.setIconProperties(ivCollapse, getSharedPreferences(), dictionaryActivity.getResources().getDisplayMetrics().density);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbFloatingIconSize = findViewById(R.id.seekbar_floating_icon_size);
            // The size bar covers 50 to 200: a maximum of 150 plus an offset of 50, with the
            // stored value clamped into that range first. A stored 120 shows as progress 70, and
            // 250 is clamped to 200 and shows as 150.
            sbFloatingIconSize.setMax(150);
            sbFloatingIconSize.setProgress(Math.min(200, Math.max(50, getSharedPreferences().getInt("KEY_FLOATING_ICON_SIZE", Constants.FLOATING_ICON_SIZE_DEFAULT))) - 50);
            sbFloatingIconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        try {
                            // Progress 70 stores 120, then the preview is redrawn from the stored
                            // values.
                            getSharedPreferences().edit().putInt("KEY_FLOATING_ICON_SIZE", progress + 50).commit();
                            Utils.setIconProperties(ivCollapse, getSharedPreferences(), dictionaryActivity.getResources().getDisplayMetrics().density);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            checkBoxAutoFocusOcr = findViewById(R.id.check_box_auto_focus_ocr);
            checkBoxEnableOCR = findViewById(R.id.check_box_enable_ocr);
            // OCR options appear only when the text recognizer is operational. Otherwise the
            // container is hidden and both OCR boxes get no listener.
            if (Utils.isTextRecognizerOperational(dictionaryActivity)) {
                findViewById(R.id.container_ocr_options).setVisibility(View.VISIBLE);
                checkBoxAutoFocusOcr.setChecked(getSharedPreferences().getBoolean("KEY_AUTO_FOCUS_OCR", true));
                checkBoxAutoFocusOcr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                        try {
                            getSharedPreferences().edit().putBoolean("KEY_AUTO_FOCUS_OCR", isChecked).commit();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                // The enable box is read from the activity rather than from KEY_ENABLE_OCR, while
                // the listener writes both, so the two agree after any change.
                checkBoxEnableOCR.setChecked(dictionaryActivity.isOCREnabled());
                // Auto-focus is visible only while OCR is enabled.
                checkBoxAutoFocusOcr.setVisibility(checkBoxEnableOCR.isChecked() ? View.VISIBLE : View.GONE);
                checkBoxEnableOCR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                        try {
                            // Stores the flag, updates the activity, then shows or hides
                            // auto-focus from the box's current state.
                            getSharedPreferences().edit().putBoolean("KEY_ENABLE_OCR", isChecked).commit();
                            dictionaryActivity.setOCREnabled(isChecked);
                            checkBoxAutoFocusOcr.setVisibility(checkBoxEnableOCR.isChecked() ? View.VISIBLE : View.GONE);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.container_ocr_options).setVisibility(View.GONE);
            }

            checkBoxKeepScreenOn = findViewById(R.id.check_box_keep_screen_on);
            // Read from the activity. The listener stores KEY_KEEP_SCREEN_ON, updates the
            // activity's value and applies it through keepScreenOn.
            checkBoxKeepScreenOn.setChecked(dictionaryActivity.isKeepScreenOn());
            checkBoxKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_KEEP_SCREEN_ON", isChecked).commit();
                        dictionaryActivity.setKeepScreenOn(isChecked);
                        dictionaryActivity.keepScreenOn(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            containerDefinationOptions = findViewById(R.id.container_defination_elements);
            // These three containers are made visible here without any condition.
            containerDefinationOptions.setVisibility(View.VISIBLE);
            checkBoxDef = findViewById(R.id.check_box_show_def);
            // Definition, example, phonetics and antonym toggles all default to true. Each one
            // stores its key and forwards the new value to the matching activity setter, so the
            // activity holds it at once.
            checkBoxDef.setChecked(getSharedPreferences().getBoolean("KEY_DEF_ON_OFF", true));
            checkBoxDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_DEF_ON_OFF", isChecked).commit();
                        dictionaryActivity.setShowDef(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            containerExampleOptions = findViewById(R.id.container_example_elements);
            containerExampleOptions.setVisibility(View.VISIBLE);
            checkBoxExample = findViewById(R.id.check_box_show_example);
            checkBoxExample.setChecked(getSharedPreferences().getBoolean("KEY_EXAMPLE_ON_OFF", true));
            checkBoxExample.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_EXAMPLE_ON_OFF", isChecked).commit();
                        dictionaryActivity.setShowExample(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            containerPhoneticSymbolOptions = findViewById(R.id.container_phonetics_symbol_elements);
            containerPhoneticSymbolOptions.setVisibility(View.VISIBLE);
            checkBoxPhoneticsSymbol = findViewById(R.id.check_box_show_phonetics_symbol);
            checkBoxPhoneticsSymbol.setChecked(getSharedPreferences().getBoolean("KEY_PHONETICS_SYMBOL_ON_OFF", true));
            checkBoxPhoneticsSymbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_PHONETICS_SYMBOL_ON_OFF", isChecked).commit();
                        dictionaryActivity.setShowPhoneticsSymbol(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            checkBoxShowAntonyms = findViewById(R.id.check_box_show_antonyms);
            checkBoxShowAntonyms.setChecked(getSharedPreferences().getBoolean("KEY_ANTONYM_ON_OFF", true));
            checkBoxShowAntonyms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_ANTONYM_ON_OFF", isChecked).commit();
                        dictionaryActivity.setShowAntonyms(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            checkBoxShowAddedWordInWordSuggestion = findViewById(R.id.check_box_show_added_word_in_word_suggestion);
            // With no stored value, this box falls back to whether the activity reports an added
            // word, instead of a fixed default.
            checkBoxShowAddedWordInWordSuggestion.setChecked(getSharedPreferences().getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", dictionaryActivity.isWordAdded()));
            checkBoxShowAddedWordInWordSuggestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isChecked).commit();
                        dictionaryActivity.setShowAddedWordInWordSuggestion(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            checkBoxEnableLinks = findViewById(R.id.check_box_enable_link);
            checkBoxEnableLinks.setChecked(getSharedPreferences().getBoolean("KEY_ENABLE_LINKS", true));
            checkBoxEnableLinks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                    try {
                        getSharedPreferences().edit().putBoolean("KEY_ENABLE_LINKS", isChecked).commit();
                        dictionaryActivity.setEnableLinks(isChecked);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            // The default-font option is offered only for the language codes listed. For any other
            // code, the container is hidden and the checkbox field stays null.
            final String languageCode = dictionaryActivity.getLanguageCode();
            if (languageCode.equals("ar") || languageCode.equals("ps") || languageCode.equals("fa") || languageCode.equals("he") || languageCode.equals("hy")
                    || languageCode.equals("bn") || languageCode.equals("ta")
                    || languageCode.equals("te")
                    || languageCode.equals("kn")
                    || languageCode.equals("ur")
                    || languageCode.equals("ka")
                    || languageCode.equals("th")
                    || languageCode.equals("ne")
                    || languageCode.equals("pa")
                    || languageCode.equals("km")
                    || languageCode.equals("lo")
                    || languageCode.equals("mr")
                    || languageCode.equals("hi")
                    || languageCode.equals("gu")
                    || languageCode.equals("my")
                    || languageCode.equals("ml")) {
                findViewById(R.id.container_use_default_font_for_other).setVisibility(View.VISIBLE);
                checkBoxUseDefaultFontForOtherLanguage = findViewById(R.id.check_box_use_default_font_for_other);
                checkBoxUseDefaultFontForOtherLanguage.setChecked(dictionaryActivity.isUseDefaultFontForOtherLanguage());
                checkBoxUseDefaultFontForOtherLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                        try {
                            // The new value is stored right away; the dialog only offers to
                            // restart now, and choosing No keeps the stored value.
                            getSharedPreferences().edit().putBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", isChecked).commit();
                            showFontChangeRestartMessage();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.container_use_default_font_for_other).setVisibility(View.GONE);
            }

            buttonResetDatabase = findViewById(R.id.button_reset_database);
            buttonResetDatabase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResetDatabaseMessage();
                }
            });

            // Restore defaults clears every key in this preference store at once, with no
            // confirmation, and restarts. Each control then reads its built-in default on the next
            // load.
            findViewById(R.id.button_restore_default).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSharedPreferences().edit().clear().commit();
                    dictionaryActivity.restartApp();
                }
            });

            buttonBackgroundImage = findViewById(R.id.button_background_image);
            buttonBackgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackgroundImage();
                }
            });

            spinnerMaxNumHistory = findViewById(R.id.spinner_max_number_of_entry_in_history);
            spinnerTestOption = findViewById(R.id.number_of_question_in_test);
            spinnerMaxNumberOfWordsInSuggestion = findViewById(R.id.spinner_max_number_of_words_in_suggestion);
            spinnerFont = findViewById(R.id.spinner_font);
            spinnerBackground = findViewById(R.id.spinner_background);
            // The preselected index is derived from the stored question count: 30 gives 30 / 10 -
            // 1 = 2, the "30" entry. A count that is not a multiple of 10 rounds down through
            // integer division, so 35 also gives 2.
            final ArrayAdapter<String> testOptionsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, NUMBER_OF_TEST_OPTIONS);
            int selectedIndex = getSharedPreferences().getInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", Constants.DEFAULT_NUMBER_OF_QUESTIONS_IN_TEST);
            testOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTestOption.setAdapter(testOptionsAdapter);
            spinnerTestOption.setSelection((selectedIndex / 10) - 1);
            spinnerTestOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Stores the count, not the index: position 2 stores 30.
                        getSharedPreferences().edit().putInt("KEY_NUMBER_OF_QUESTIONS_IN_TEST", (position + 1) * 10).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // selectedIndex is reused and reset to 0, so a limit not in the list, or a parse
            // failure, preselects "50". A limit of 500 matches index 3.
            selectedIndex = 0;
            int maximimNumberOfHistoryEntries = dictionaryActivity.getMaximimNumberOfHistoryEntries();
            try {
                for (int i = 0; i < MAX_NUMBER_OF_HISTORY_ENTRIES.length; i++) {
                    // Compared as integers, and the first matching entry wins.
                    if (Integer.parseInt(MAX_NUMBER_OF_HISTORY_ENTRIES[i]) == maximimNumberOfHistoryEntries) {
                        selectedIndex = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayAdapter<String> adapter_max_num_hist = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MAX_NUMBER_OF_HISTORY_ENTRIES);
            adapter_max_num_hist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMaxNumHistory.setAdapter(adapter_max_num_hist);
            spinnerMaxNumHistory.setSelection(selectedIndex);
            spinnerMaxNumHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The limit is applied through the activity instead of being written here.
                        // If the spinner reports the preselected entry, the current limit is
                        // simply set again.
                        dictionaryActivity.setMaximimNumberOfHistoryEntries(Integer.parseInt(MAX_NUMBER_OF_HISTORY_ENTRIES[position]));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The stored count is turned into a spinner index, and back in the listener, through
            // the pair of Utils converters, so the two must stay inverses of each other.
            spinnerMaxNumberOfWordsInSuggestion.setSelection(Utils.maximumNumberOfSuggestioValueToIndexConverter(getSharedPreferences().getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", Constants.MAX_NUM_WORDS_IN_SUGGESTION_DEFAULT)));
            spinnerMaxNumberOfWordsInSuggestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    try {
                        // Index to value on the way out; the value, not the index, is stored and
                        // passed to the activity.
                        final int val = Utils.maximumNumberOfSuggestioIndexToValueConverter(index);
                        getSharedPreferences().edit().putInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", val).commit();
                        dictionaryActivity.setNumberOfWordsInSuggestion(val);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Spinner positions are stored as KEY_APP_FONT, so this order defines the stored
            // numbers, from 0 for the first entry to 4 for the last. Reordering it changes which
            // font a stored value selects.
            final String fontNames[] = new String[]{
                    getString(R.string.century_gothic),
                    getString(R.string.default_font),
                    getString(R.string.roboto_con_light),
                    getString(R.string.roboto_light),
                    getString(R.string.roboto_regular)
            };
            final ArrayAdapter<String> adapter_font = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, fontNames);
            adapter_font.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFont.setAdapter(adapter_font);
            // The stored font index is used directly as the spinner position.
            spinnerFont.setSelection(getSharedPreferences().getInt("KEY_APP_FONT", Constants.DEFAULT_FONT));
            spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Compares with the stored value first, so a report of the
                        // already-selected font, such as the preselected position, does not
                        // restart the app. A real change is stored and restarts at once.
                        if (getSharedPreferences().getInt("KEY_APP_FONT", Constants.DEFAULT_FONT) != position) {
                            getSharedPreferences().edit().putInt("KEY_APP_FONT", position).commit();
                            dictionaryActivity.restartApp();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Theme names are shown through SpinAdapter, and the current index comes from the
            // activity. No item-selected listener is attached; applying a theme happens in the row
            // click listener set in getDropDownView.
            final SpinAdapter<String> backgroundAddapter = new SpinAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, DictionaryActivity.BACKGROUND_NAMES);
            backgroundAddapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBackground.setAdapter(backgroundAddapter);
            spinnerBackground.setSelection(dictionaryActivity.getBackgroundIndex());

            english_font_label = findViewById(R.id.english_font_label);
            // Both font-size labels use one format string, filled with English and with the app's
            // language name.
            english_font_label.setText(String.format(getString(com.galdavia.ar.R.string.message_font_size), "English"));
            other_font_label = findViewById(R.id.other_font_label);
            other_font_label.setText(String.format(getString(com.galdavia.ar.R.string.message_font_size), getString(com.galdavia.ar.R.string.language_name)));

            // Sixteen labels for the sixteen integers 5 to 20 given to each picker; each label
            // reads as ten times its integer.
            final String fontValues[] = new String[]{
                    "50", "60", "70", "80", "90", "100",
                    "110", "120", "130", "140", "150", "160",
                    "170", "180", "190", "200"
            };
            englishFontSizePicker = findViewById(R.id.english_font_size);
            otherFontSizePicker = findViewById(R.id.other_font_size);
            // Both pickers share the same range and labels.
            englishFontSizePicker.setRange(5, 20, fontValues);
            otherFontSizePicker.setRange(5, 20, fontValues);

            // The stored factor is scaled by ten and truncated to int, so factor 1.5 gives 15. The
            // non-English factor lives under KEY_FONT_FACTOR_BENGALI whatever the app language.
            englishFontSizePicker.setCurrent((int) (10.0f * getSharedPreferences().getFloat("KEY_FONT_FACTOR_ENGLISH", Constants.DEFAULT_FONT_FACTOR_ENGLISH)));
            otherFontSizePicker.setCurrent((int) (10.0f * getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI", Constants.DEFAULT_FONT_FACTOR_OTHER)));

            englishFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
                @Override
                public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                    try {
                        // Inverse of the scaling above: picker value 12 stores 1.2.
                        getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_ENGLISH", newVal / 10.0f).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            otherFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
                @Override
                public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                    try {
                        getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_BENGALI", newVal / 10.0f).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The secondary text colour is applied only after all controls exist, and is read from
            // the activity for each control.
            checkBoxAutoSearchOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxIconOnNotificationBarOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());

            checkBoxWordOfTheDayNotificationOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxWordOfTheDayNotification1.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxWordOfTheDayNotification2.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxWordOfTheDayNotification3.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxWordOfTheDayNotification4.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxWordOfTheDayNotification5.setTextColor(dictionaryActivity.getSecondaryTextColor());

            checkBoxEnableOCR.setTextColor(dictionaryActivity.getSecondaryTextColor());

            checkBoxCopyScannerOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
            radioButtonrOnlyWord.setTextColor(dictionaryActivity.getSecondaryTextColor());
            radioButtonrAnyText.setTextColor(dictionaryActivity.getSecondaryTextColor());

            // These three stay null where the language does not offer them.
            if (checkBoxBuiltinKeyboardOnOff != null) {
                checkBoxBuiltinKeyboardOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
            if (checkBoxAutoDetectLanguageOnOff != null) {
                checkBoxAutoDetectLanguageOnOff.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
            checkBoxShowAntonyms.setTextColor(dictionaryActivity.getSecondaryTextColor());
            checkBoxShowAddedWordInWordSuggestion.setTextColor(dictionaryActivity.getSecondaryTextColor());
            if (checkBoxUseDefaultFontForOtherLanguage != null) {
                checkBoxUseDefaultFontForOtherLanguage.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
            checkBoxEnableLinks.setTextColor(dictionaryActivity.getSecondaryTextColor());

            other_font_label.setTextColor(dictionaryActivity.getSecondaryTextColor());
            english_font_label.setTextColor(dictionaryActivity.getSecondaryTextColor());

            ((TextView) findViewById(R.id.tv_max_number_of_words_in_suggestion)).setTextColor(dictionaryActivity.getSecondaryTextColor());
            ((TextView) findViewById(R.id.tv_font)).setTextColor(dictionaryActivity.getSecondaryTextColor());
            ((TextView) findViewById(R.id.number_of_question_in_test_label)).setTextColor(dictionaryActivity.getSecondaryTextColor());
            ((TextView) findViewById(R.id.max_number_of_entry_in_history)).setTextColor(dictionaryActivity.getSecondaryTextColor());
            ((TextView) findViewById(R.id.background_label)).setTextColor(dictionaryActivity.getSecondaryTextColor());

            if (checkBoxExample != null) {
                checkBoxExample.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
            if (checkBoxDef != null) {
                checkBoxDef.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
            if (checkBoxPhoneticsSymbol != null) {
                checkBoxPhoneticsSymbol.setTextColor(dictionaryActivity.getSecondaryTextColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag set in the constructor before the base class tears the page down.
     */
    @Override
    public void onDestroy() {
        dictionaryActivity.setShowingSettings(false);
        super.onDestroy();
    }

    /**
     * Shown after a theme row is tapped, when the new background index is already stored. Yes
     * restarts the app, and No only closes the dialog.
     */
    private void showRestartMessage() {
        Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_theme_effect), getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dictionaryActivity.restartApp();
                    }
                }, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
    }

    /**
     * Used by the default-font checkbox after its value is stored. Yes restarts the app, and No
     * does nothing further.
     */
    private void showFontChangeRestartMessage() {
        Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_font_effect), getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dictionaryActivity.restartApp();
                    }
                }, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
    }

    /**
     * Opens a title-less dialog offering camera, gallery or cancel. Each choice dismisses the
     * dialog first; camera and gallery then start an activity whose image comes back through
     * onActivityResult.
     */
    private void setBackgroundImage() {
        try {
            final Dialog dialog = new Dialog(dictionaryActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Below API R the dialog window is forced full screen through window flags; on newer
            // levels only the match-parent layout below applies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            // Inflated with a null parent, then stretched to fill the window by the setLayout call
            // that follows.
            dialog.setContentView(LayoutInflater.from(dictionaryActivity).inflate(R.layout.image_input_options, null));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent window background lets the inflated layout supply the whole look of
            // the dialog.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.findViewById(R.id.start_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    takePicture();
                }
            });
            dialog.findViewById(R.id.open_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pickFromGallery();
                }
            });
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            // Setup failures are logged under DREG, and no dialog is shown.
            Log.i("DREG", Utils.getException(ex));
        }
    }

    /**
     * Confirmation before resetting the database: only Yes calls resetDatabase, and No closes the
     * dialog.
     */
    private void showResetDatabaseMessage() {
        Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_reset_database), getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dictionaryActivity.resetDatabase();
                    }
                }, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
    }

    /**
     * Hides the soft keyboard each time the page resumes; a failure is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Utils.hideKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Output URI of the pending camera capture, kept between takePicture and onActivityResult
     * because the camera result may carry no intent.
     */
    private Uri imageUri;

    private void takePicture() {
        try {
            // Inserts an empty MediaStore image entry to obtain a content URI. That URI goes to
            // the camera as EXTRA_OUTPUT, so the photo is written there.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "captured");
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.capture_image));
            // imageUri is overwritten on each capture, so only the latest request's URI is read
            // back.
            imageUri = dictionaryActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, GET_IMAGE_FROM_CAMERA);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pickFromGallery() {
        try {
            // A generic content request for any image type, wrapped in a chooser titled with the
            // choose_image string.
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.choose_image)), GET_IMAGE_FROM_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only RESULT_OK loads an image; cancel and any other code are just logged.
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == GET_IMAGE_FROM_CAMERA) {
                try {
                    // When the camera returns no intent, the saved imageUri is used, and otherwise
                    // the URI in the result. The file is decoded to fit the main container's width
                    // and height, then set as the background.
                    final Bitmap bitmap = ImageUtils.decodeFile(data == null ? ImageUtils.convertImageUriToFile(imageUri, dictionaryActivity.getApplicationContext()) : ImageUtils.convertImageUriToFile(data.getData(), dictionaryActivity.getApplicationContext()), dictionaryActivity.getMainContainerWidth(), dictionaryActivity.getMainContainerHeight());
                    dictionaryActivity.setBackgroundImage(bitmap);
                } catch (Exception e) {
                    try {
                        Log.i("DREG", e.getMessage());
                        e.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (data != null) {
                // Gallery results need a non-null intent, since the picked URI is only available
                // through data.
                if (reqCode == GET_IMAGE_FROM_GALLERY) {
                    // The picked content is copied into temp.png in the app's database folder,
                    // because decodeFile takes a File. Both streams are closed by
                    // try-with-resources.
                    try (InputStream inputStream = dictionaryActivity.getContentResolver().openInputStream(data.getData())) {
                        final File tempFile = dictionaryActivity.getDatabasePath("temp.png");
                        final File tempFolder = tempFile.getParentFile();
                        // That folder may not exist yet, so it is created before the file is
                        // opened.
                        if (!tempFolder.exists()) {
                            tempFolder.mkdirs();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            byte[] buffer = new byte[2048];
                            int bytesRead;
                            // Copies in 2048-byte chunks until read returns -1, writing only the
                            // bytes actually read, so a final partial chunk is not padded.
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                        }
                        // Decoded to fit the main container, as in the camera path, and the temp
                        // file is deleted once the bitmap is set.
                        final Bitmap bitmap = ImageUtils.decodeFile(tempFile, dictionaryActivity.getMainContainerWidth(), dictionaryActivity.getMainContainerHeight());
                        dictionaryActivity.setBackgroundImage(bitmap);
                        tempFile.delete();
                    } catch (Exception ex) {
                        try {
                            Log.i("DREG", "DREG:" + Utils.getException(ex));
                            // The error text is also shown to the user as a long toast; the nested
                            // try keeps a failure there from propagating.
                            Toast.makeText(dictionaryActivity.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("DREG", "Popup canceled by user.");
        } else {
            Log.i("DREG", "WARNING: Unknown resultCode");
        }
    }

    /**
     * Back from settings always goes to the home page and returns true.
     */
    @Override
    public boolean onBackPressed() {
        dictionaryActivity.showHome();
        return true;
    }

    /**
     * Adapter for the theme spinner. Both the closed view and each dropdown row take their
     * background from BACKGROUND_RESOURCES at the same position as the name, so that array has to
     * line up with BACKGROUND_NAMES.
     */
    public class SpinAdapter<T> extends ArrayAdapter<T> {
        private LayoutInflater mInflater;

        public SpinAdapter(final Context context, final int textViewResourceId, final T[] objects) {
            // The inflater is created from the given context; getDropDownView recreates it from
            // getContext() if it is null.
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner uses the superclass's default row view, only repainted with the
            // theme background.
            final View view = super.getView(position, convertView, parent);
            try {
                // An index beyond BACKGROUND_RESOURCES is caught and printed, leaving the view
                // with its default background.
                view.setBackgroundResource(DictionaryActivity.BACKGROUND_RESOURCES[position]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }


        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            // Reuses row views with a ViewHolder, so the two child lookups happen once per
            // inflated row.
            final ViewHolder holder;
            try {
                if (convertView == null) {
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(getContext());
                    }
                    // color_spinner_content is inflated with a null parent for each new dropdown
                    // row.
                    convertView = mInflater.inflate(R.layout.color_spinner_content, null);
                    holder = new ViewHolder();
                    holder.containerTvName = convertView.findViewById(R.id.container_theme_name);
                    holder.tvName = convertView.findViewById(R.id.tv_theme_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.containerTvName.setBackgroundResource(DictionaryActivity.BACKGROUND_RESOURCES[position]);
                holder.tvName.setText(DictionaryActivity.BACKGROUND_NAMES[position]);
                // Uses the same night-theme indices as the night-mode checkbox: white text on 0,
                // 18 and 20, and black on every other theme.
                holder.tvName.setTextColor((position == 0 || position == 18 || position == 20) ? Color.WHITE : Color.BLACK);
                // The click listener is reattached on every bind, so a reused row applies the
                // position it now shows. A tap stores that index at once and then offers a
                // restart; exceptions in the handler are swallowed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dictionaryActivity.setBackgroundIndex(position, false);
                            showRestartMessage();
                        } catch (Exception ex1) {
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the theme row's container and label, so reused rows skip findViewById.
         */
        class ViewHolder {
            View containerTvName;
            TextView tvName;
        }
    }
}
