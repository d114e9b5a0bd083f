/*
 * Static helpers for an Android app: custom dialogs and toasts, underlining of words, network and
 * language checks, gzip, capture of copied clipboard words, daily alarms, background services, ads
 * and small resource conversions. Every message overload of showAlertMessage ends in the
 * layout-based one, which builds its dialog with getView and getTransparentDialog. Clipboard text
 * flows from getClipboardText through getClipData and getModifiedText, and SharedPreferences keeps
 * the last accepted word and the copy time so repeats can be dropped. scheduleWordOfTheDay cancels
 * all six alarm codes before it registers the enabled ones. The ad helpers read cycle lengths and
 * index lists from preferences, and loadBannerAd moves on to the next unit id after each failure.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.vision.text.TextRecognizer;
import com.galdavia.ar.ClipboardService;
import com.galdavia.ar.NotificationAndClipboardService;
import com.galdavia.ar.R;
import com.galdavia.ar.ScheduledReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;

/**
 * All members are static and the class holds no fields, so any shared state lives in the
 * SharedPreferences, system services and views that callers pass in. Most methods catch every
 * exception, print or log it and return a fallback such as null, false, an empty string or the
 * banner ad type, so callers should check results instead of expecting exceptions.
 */
public class Utils {
    /**
     * Builds an AlertDialog around the given view with the app's c_dialog style but does not show
     * it. Returns null if building fails; showAlertMessage and showTTSVolumePopup then end in
     * their own catch blocks.
     */
    public static final Dialog getTransparentDialog(Context context, View view) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c_dialog);
            // Back presses and outside taps do not close it, so every dialog built here must offer
            // a button that calls dismiss.
            builder.setCancelable(false);
            builder.setView(view);
            alertDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
    /**
     * Inflates with no parent, so the root view's layout_ attributes are not applied until the
     * view is placed somewhere; returns null if inflation throws.
     */
    public static final View getView(Context context, int layoutId) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(layoutId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The overload that all the others end in. The layout must contain tv_title, button_positive,
     * button_negative and button_neutral. The positive button is always shown and always dismisses
     * the dialog, even with no listener. The negative and neutral buttons appear only when both
     * their text and their listener are non-null; otherwise they are set to GONE.
     */
    public static void showAlertMessage(Context context, String popuptitle, View popupLayout, String buttonPositiveText, final DialogInterface.OnClickListener onClickListenerPositive, String buttonNegativeText, final DialogInterface.OnClickListener onClickListenerNegative, String buttonNeutralText, final DialogInterface.OnClickListener onClickListenerNeutral) {
        try {
            final Dialog dialog = Utils.getTransparentDialog(context, popupLayout);
            TextView textTitle = popupLayout.findViewById(R.id.tv_title);
            // A null title hides the title view entirely, which the message-only overloads rely
            // on.
            if (popuptitle != null) {
                textTitle.setText(popuptitle);
            } else {
                textTitle.setVisibility(View.GONE);
            }
            final Button buttonPositive = popupLayout.findViewById(R.id.button_positive);
            final Button buttonNegative = popupLayout.findViewById(R.id.button_negative);
            final Button buttonNeutral = popupLayout.findViewById(R.id.button_neutral);
            if(buttonPositiveText == null)
            {
                // A null label falls back to the ok string resource, so the positive button is
                // never blank.
                buttonPositiveText = context.getString(R.string.ok);
            }
            if (onClickListenerPositive != null) {
                buttonPositive.setText(buttonPositiveText);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // In every button handler here the dialog is dismissed before the caller's
                        // listener runs.
                        dialog.dismiss();
                        // These are the layout's own buttons, not the AlertDialog's, so the second
                        // argument is the button's view id and not one of the
                        // DialogInterface.BUTTON_ constants.
                        onClickListenerPositive.onClick(dialog, buttonPositive.getId());
                    }
                });

            } else {
                buttonPositive.setText(buttonPositiveText);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                    }
                });
            }
            if (buttonNegativeText != null && onClickListenerNegative != null) {
                buttonNegative.setText(buttonNegativeText);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                        onClickListenerNegative.onClick(dialog, buttonNegative.getId());
                    }
                });

            } else {
                buttonNegative.setVisibility(View.GONE);
            }
            if (buttonNeutralText != null && onClickListenerNeutral != null) {
                buttonNeutral.setText(buttonNeutralText);
                buttonNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                        onClickListenerNeutral.onClick(dialog, buttonNeutral.getId());
                    }
                });

            } else {
                buttonNeutral.setVisibility(View.GONE);
            }

            dialog.show();
        } catch (Exception e) {
            // Failures are logged under the DREG tag with the full stack trace text from
            // getException; nothing is shown to the user.
            Log.i("DREG", Utils.getException(e));
        }
    }

    /**
     * Inflates layout_popup, renders the message as HTML into tv_message and passes a null title,
     * so the title view is hidden.
     */
    public static void showAlertMessage(Context context, String message, String buttonPositiveText, final DialogInterface.OnClickListener onClickListenerPositive, String buttonNegativeText, final DialogInterface.OnClickListener onClickListenerNegative, String buttonNeutralText, final DialogInterface.OnClickListener onClickListenerNeutral) {
        try {
            final View popupLayout = Utils.getView(context, R.layout.layout_popup);
            TextView textMessage = popupLayout.findViewById(R.id.tv_message);
            // Legacy mode keeps the same paragraph handling as the one-argument fromHtml used
            // before API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textMessage.setText(Html.fromHtml(message));
            }

            showAlertMessage(context, null, popupLayout, buttonPositiveText, onClickListenerPositive, buttonNegativeText, onClickListenerNegative, buttonNeutralText, onClickListenerNeutral);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message dialog with positive and negative buttons; the neutral button is hidden because its
     * text and listener are both null.
     */
    public static void showAlertMessage(Context context, String message, String buttonPositiveText, final DialogInterface.OnClickListener onClickListenerPositive, String buttonNegativeText, final DialogInterface.OnClickListener onClickListenerNegative) {
        showAlertMessage(context, message, buttonPositiveText, onClickListenerPositive, buttonNegativeText, onClickListenerNegative, null, null);
    }

    /**
     * Message dialog with only the positive button, since the negative and neutral pairs are
     * passed as null.
     */
    public static void showAlertMessage(Context context, String message, String buttonPositiveText, final DialogInterface.OnClickListener onClickListenerPositive) {
        showAlertMessage(context, message, buttonPositiveText, onClickListenerPositive, null, null, null, null);
    }

    /**
     * Plain message with an OK button whose listener does nothing; the button still closes the
     * dialog because the core overload dismisses before calling the listener.
     */
    public static void showAlertMessage(Context context, String message) {
        showAlertMessage(context, message, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
    }

    /**
     * Shows a toast built from the app's toast_layout, with the message in its text view, centred
     * vertically on screen. The duration goes straight to Toast, so callers pass
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Activity activity, String message, int duration) {
        try {
            Toast toast = null;
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, null);
            TextView text = layout.findViewById(R.id.text);
            text.setText(message);
            toast = new Toast(activity);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the group of every match of the digit-run pattern. The pattern also matches zero
     * digits, so empty strings appear as well: for "a12b" the result is "", "12", "", "" (an empty
     * match before a, the run, one before b and one at the end). A null input gives an empty
     * array.
     */
    public static final String[] findNumbers(String input) {
        String[] array;
        if (input != null) {
            Pattern pattern = Pattern.compile("(\\d*)");
            Matcher matcher = pattern.matcher(input);
            List<String> listOfNumbers = new ArrayList<String>();
            while (matcher.find()) {
                listOfNumbers.add(matcher.group(1));
            }
            array = new String[listOfNumbers.size()];
            listOfNumbers.toArray(array);
        } else {
            array = new String[0];
        }
        return array;
    }

    /**
     * Wraps each word of the message in u tags for underlining and leaves everything between words
     * as it is. The copy with punctuation turned into spaces has the same length as the original,
     * so boundary indices found on one apply to the other. For "Hi, you" the result is Hi and you,
     * each wrapped, with the comma and space between them unchanged. If anything throws, as with a
     * null message, the message is returned unchanged.
     */
    public static final String getModifiedLinkedString(String message) {
        try {
            // Word boundaries are found on a punctuation-free copy, text is taken from the original
            String spacedMessage = message.replace(".", " ").replace(",", " ").replace("?", " ").replace("!", " ");
            BreakIterator boundary = BreakIterator.getWordInstance();
            boundary.setText(spacedMessage);
            int start = boundary.first();
            int endIndex = 0;
            String linkedText = "";

            // Each pass covers the segment from start to end. A segment that begins with a letter
            // or digit is a word; any other segment is left to be copied as part of the next gap.
            for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
                if (Character.isLetterOrDigit(spacedMessage.charAt(start))) {
                    // endIndex marks how far the original has been copied, so the gap from there
                    // to start is appended untouched before the wrapped word.
                    linkedText += message.substring(endIndex, start) + "<u>" + message.substring(start, end) + "</u>";
                    endIndex = end;
                }
            }
            // Appends whatever follows the last word, which is the whole message when it contains
            // no words.
            linkedText = linkedText + message.substring(endIndex);
            return linkedText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Same version split as in showAlertMessage, returning the parsed Spanned to callers that set
     * it on a view themselves.
     */
    public static Spanned fromHtml(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(message);
        }
    }

    /**
     * Returns the display's density scale, for example 1.0 at mdpi and 2.0 at xhdpi, which turns
     * dp values into pixels as in setIconProperties.
     */
    public static float getDPIFactor(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * Starts at true, so a failure while querying the system reports the device as online.
     */
    public static boolean isDeviceOnline(Context context) {
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 23 the active network counts only when its capabilities report a cellular,
            // Wi-Fi, Ethernet or Bluetooth transport. A network with none of these, or one whose
            // capabilities are null, counts as offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    result = false;
                } else {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);/* Here, NetworkCapabilities cap can be null */
                    if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } else {
                // Before API 23 the older NetworkInfo decides; a connected active network leaves
                // the result true.
                NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
                if (nwInfo == null || !nwInfo.isConnected()) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gzip-compresses the whole array in memory. The gzip stream must be closed before the buffer
     * is read, because close writes the remaining deflated data and the gzip trailer; reading
     * first would give a truncated stream.
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(data);
        gzipOutputStream.close();
        byte[] compressedData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return compressedData;

    }

    /**
     * Inflates gzip data fully in memory in 32-byte chunks, the same size as the stream's internal
     * buffer. Input that is not gzip makes the GZIPInputStream constructor throw an IOException to
     * the caller.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream, 32);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int len;
        // read returns -1 only at the end of the data, and each chunk is copied with its actual
        // length because the last one is usually shorter than 32 bytes.
        while ((len = gzipInputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        gzipInputStream.close();
        byteArrayInputStream.close();
        byte[] byteValue = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteValue;
    }

    /**
     * Tries plain English, then US English, then UK English, and returns true on the first one the
     * engine reports as anything other than missing data or not supported, which means some level
     * of availability. Returns false when none qualify or when the engine call throws, for example
     * with a null engine.
     */
    public static boolean isEnglishTTSSettingCorrect(TextToSpeech textToSpeech) {
        try {
            int result = textToSpeech.isLanguageAvailable(Locale.ENGLISH);
            int resultUs = textToSpeech.isLanguageAvailable(Locale.US);
            int resultUk = textToSpeech.isLanguageAvailable(Locale.UK);
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                return true;
            }

            if (resultUs != TextToSpeech.LANG_MISSING_DATA && resultUs != TextToSpeech.LANG_NOT_SUPPORTED) {
                return true;
            }

            if (resultUk != TextToSpeech.LANG_MISSING_DATA && resultUk != TextToSpeech.LANG_NOT_SUPPORTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lowercases with the English locale, then upper-cases the first character and each character
     * after a space or a period. For "hELLO wORLD.again" the result is "Hello World.Again". Null,
     * empty and blank strings are returned as given.
     */
    public static String initCap(String str) {
        if (str != null) {
            if (str.trim().length() != 0) {
                char[] chars = str.toLowerCase(Locale.ENGLISH).toCharArray();
                // The first character and every character after a space or dot is upper-cased
                boolean capitalizeNext = true;
                for (int i = 0; i < chars.length; i++) {
                    if (capitalizeNext) {
                        chars[i] = Character.toUpperCase(chars[i]);
                    }
                    // The flag comes from the character just processed, so digits and other
                    // symbols clear it: "a1b" becomes "A1b".
                    capitalizeNext = chars[i] == ' ' || chars[i] == '.';
                }
                return new String(chars);
            }
        }
        return str;
    }

    /**
     * Builds the description of a score type from one of three format strings, filled with two
     * codes: the last two characters of the package name in upper case, and the fixed code EN. For
     * a package ending in xy, type 0 formats mcq_all_words with EN then XY, and type 1 swaps them.
     * Types outside 0 to 9 give an empty string. A package name shorter than two characters makes
     * substring throw, and nothing here catches that.
     */
    public static final String convertScoreTypeIdToDesc(Context context, int currentScoreTypeNo)
    {
        String packageName = context.getPackageName();
        String languageCodeL = packageName.substring(packageName.length() - 2, packageName.length()).toUpperCase(Locale.ENGLISH);
        String languageCodeS = "EN";

        String result = "";
        switch (currentScoreTypeNo)
        {
            // Each even type and the odd type after it use the same format string with the codes
            // in mirrored order; for example, type 2 passes package code, EN, EN and type 3 passes
            // EN, EN, package code.
            case 0:
                result = String.format(context.getString(R.string.mcq_all_words), languageCodeS, languageCodeL);
                break;
            case 1:
                result = String.format(context.getString(R.string.mcq_all_words), languageCodeL, languageCodeS);
                break;
            case 2:
                result = String.format(context.getString(R.string.mcq_studyplan), languageCodeL, languageCodeS, languageCodeS);
                break;
            case 3:
                result = String.format(context.getString(R.string.mcq_studyplan), languageCodeS, languageCodeS, languageCodeL);
                break;
            case 4:
                result = String.format(context.getString(R.string.mcq_history), languageCodeL, languageCodeS, languageCodeS);
                break;
            case 5:
                result = String.format(context.getString(R.string.mcq_history), languageCodeS, languageCodeS, languageCodeL);
                break;
            case 6:
                result = String.format(context.getString(R.string.mcq_studyplan), languageCodeL, languageCodeL, languageCodeS);
                break;
            case 7:
                result = String.format(context.getString(R.string.mcq_studyplan), languageCodeS, languageCodeL, languageCodeL);
                break;
            case 8:
                result = String.format(context.getString(R.string.mcq_history), languageCodeL, languageCodeL, languageCodeS);
                break;
            case 9:
                result = String.format(context.getString(R.string.mcq_history), languageCodeS, languageCodeL, languageCodeL);
                break;
        }

        return result;
    }

    /**
     * Renders the exception's stack trace to a string. Closing the PrintWriter flushes its
     * buffered text into the byte stream, which must happen before toByteArray. The bytes are
     * decoded with the platform default charset, and null is returned if any step throws.
     */
    public static final String getException(Exception e) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintWriter printWriter = new PrintWriter(out);
            e.printStackTrace(printWriter);
            printWriter.close();
            byte[] buffer = out.toByteArray();
            out.close();
            return new String(buffer);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * toggleSoftInput switches the keyboard's state and does not force it open, so the result
     * depends on whether the keyboard is already showing. HIDE_IMPLICIT_ONLY limits the hiding
     * side to a keyboard that was shown implicitly.
     */
    public static void showKeyboard(Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard only when some view in the activity has focus and is attached to a
     * window, since hideSoftInputFromWindow needs that window's token; otherwise nothing happens.
     */
    public static void hideKeyboard(Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single line of build and app details, led by three newlines, made of short labels
     * such as M, D and O, each followed by a value. The label B appears twice, first for the brand
     * and then for the display build id. If the package lookup fails, the text built so far is
     * returned without the version fields.
     */
    public static final String getDeviceInfo(Context context)
    {
        String deviceDetails = "";
        try {
            deviceDetails = "\n\n\n M : " + android.os.Build.BOARD;
            deviceDetails += " D: " + android.os.Build.DEVICE;
            deviceDetails += " B: " + android.os.Build.BRAND;
            deviceDetails += " O: " + android.os.Build.VERSION.RELEASE;
            deviceDetails += " B: " + android.os.Build.DISPLAY;
            deviceDetails += " PN:" + context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            deviceDetails += " VN:" + packageInfo.versionName;
            deviceDetails += " VC:" + packageInfo.versionCode;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return deviceDetails;
    }

    /**
     * Adds a launcher shortcut at most once per value of the preference key, kept in the
     * preferences file named after the package. Any earlier shortcut with the same target and name
     * is asked to be removed first. The flag is written with a blocking commit before the
     * broadcast goes out, so a launcher that ignores the broadcast does not cause a retry on the
     * next call.
     */
    public static void createShortCut(Context context, Class entryClass)
    {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            // Changing this key name makes every install run the remove-then-add sequence once
            // more, because the new key reads as false.
            String KEY = "SHORTCUT_VERSION_6";

            if (prefs.getBoolean(KEY, false)) {
                return;
            }
            uninstallShortCut(context, entryClass);
            prefs.edit().putBoolean(KEY, true).commit();

            Intent shortcutIntent = new Intent(context.getApplicationContext(), entryClass);

            Intent addIntent = new Intent();
            // The duplicate extra asks the launcher not to add a second copy when a shortcut with
            // this name already exists.
            addIntent.putExtra("duplicate", false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.icon);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // The shortcut goes through the legacy launcher install broadcast, so only launchers
            // that handle this action create it.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            context.getApplicationContext().sendBroadcast(addIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the uninstall broadcast with the same target intent, name and icon that createShortCut
     * sends.
     */
    private static void uninstallShortCut(Context context, Class entryClass) {
        try {
            Intent shortcutIntent = new Intent(context.getApplicationContext(), entryClass);
            Intent removeIntent = new Intent();
            removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.icon);
            removeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            context.getApplicationContext().sendBroadcast(removeIntent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All six request codes are cancelled first, so a schedule that has since been disabled does
     * not keep firing. They are the WORD_OF_THE_DAY_ALARM_ID_1..6 codes used below.
     */
    public static void scheduleWordOfTheDay(Context context, SharedPreferences sp) {
        try {
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_1);
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_2);
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_3);
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_4);
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_5);
            cancelWordOfTheDayAlarm(context, Constants.WORD_OF_THE_DAY_ALARM_ID_6);

            // One AlarmManager serves all six blocks below; each block sets its own time and
            // request code.
            AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            // Schedule 1
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_1_ENABLED", true)) {
                // Today's date with the stored hour and minute; seconds and milliseconds keep the
                // values of the current moment. Schedule 1 is on by default and reads the hour and
                // minute keys without a suffix, while schedules 2 to 6 are off by default and read
                // keys ending in their number.
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient by default, so a stored hour of 25 lands on 01:00 the next
                // day.
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_1));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_1));
                long when = calendar.getTimeInMillis();
                // If that time has already passed today, the first trigger moves one day ahead.
                // Called at 21:30 with 20:00 stored, the first alarm fires tomorrow at 20:00 and
                // then once every INTERVAL_DAY.
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                // Each schedule has its own request code, so the six PendingIntents stay distinct
                // even though their intents are equal. FLAG_UPDATE_CURRENT reuses an existing one
                // for the same code, and FLAG_IMMUTABLE is required for new PendingIntents from
                // API 31.
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP wakes the device at wall-clock time, and setRepeating replaces any
                // alarm already registered for the same PendingIntent.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }

            // Schedule 2
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_2_ENABLED", false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR_2", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_2));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN_2", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_2));
                long when = calendar.getTimeInMillis();
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }

            // Schedule 3
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_3_ENABLED", false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR_3", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_3));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN_3", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_3));
                long when = calendar.getTimeInMillis();
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_3, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }

            // Schedule 4
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_4_ENABLED", false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR_4", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_4));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN_4", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_4));
                long when = calendar.getTimeInMillis();
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_4, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }

            // Schedule 5
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_5_ENABLED", false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR_5", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_5));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN_5", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_5));
                long when = calendar.getTimeInMillis();
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_5, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }

            // Schedule 6
            if (sp.getBoolean("KEY_WORD_OF_THE_DAY_6_ENABLED", false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("KEY_WORD_OF_THE_DAY_HOUR_6", Constants.DEFAULT_WORD_OF_THE_DAY_HOUR_6));
                calendar.set(Calendar.MINUTE, sp.getInt("KEY_WORD_OF_THE_DAY_MIN_6", Constants.DEFAULT_WORD_OF_THE_DAY_MIN_6));
                // Only schedule 6 also sets the second, from its own key. When that key is missing
                // it falls back to the current second, so the schedule then behaves like the
                // others.
                calendar.set(Calendar.SECOND, sp.getInt("KEY_WORD_OF_THE_DAY_SEC_6", calendar.get(Calendar.SECOND)));
                long when = calendar.getTimeInMillis();
                if (Calendar.getInstance().after(calendar)) {
                    when = when + AlarmManager.INTERVAL_DAY;
                }
                Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
                PendingIntent dailyWordIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Constants.WORD_OF_THE_DAY_ALARM_ID_6, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, dailyWordIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a PendingIntent for the same receiver and request code that scheduleWordOfTheDay
     * registers, so AlarmManager.cancel can find and drop that alarm. When no alarm exists for the
     * code, nothing is removed.
     */
    private static void cancelWordOfTheDayAlarm(Context context, int requestCode) {
        try {
            Intent intent = new Intent(context.getApplicationContext(), ScheduledReceiver.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE | 2);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the running services match the notification-bar preference, which is on by default.
     * When it is on, the notification service is started if it is not running, and below API 26
     * the separate clipboard service is stopped. When it is off, the notification service is
     * stopped and, below API 26 only, the clipboard service is started. Each start or stop has its
     * own try block, so one failure does not skip the other.
     */
    public static void manageClipboardAndNotificationbar(Context context) {
        try {
            boolean showNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SHOW_ICON_ON_NOTIF_BAR", true);
            boolean notificationServiceIsRunning = isServiceRunning(context, NotificationAndClipboardService.class);
            boolean clipboardServiceIsRunning = isServiceRunning(context, ClipboardService.class);

            if (showNotification) {
                if (!notificationServiceIsRunning) {
                    try {
                        Intent intent = new Intent(context, NotificationAndClipboardService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From API 26 a start from the background must use
                            // startForegroundService, and the service must then call
                            // startForeground within a few seconds, as the platform requires.
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if(clipboardServiceIsRunning) {
                        try {
                            context.stopService(new Intent(context, ClipboardService.class));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (notificationServiceIsRunning) {
                    try {
                        context.stopService(new Intent(context, NotificationAndClipboardService.class));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if(!clipboardServiceIsRunning) {
                        try {
                            Intent intent = new Intent(context, ClipboardService.class);
                            context.startService(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch(
                Exception e
                ){
            e.printStackTrace();
        }
    }

    /**
     * Scans the running services for one whose class name equals the given class's canonical name.
     * From API 26 getRunningServices reports only the caller's own services. Returns false when
     * the lookup throws.
     */
    public static boolean isServiceRunning(Context context, Class serviceClassName) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getClassName().equals(serviceClassName.getCanonicalName())) {
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The codes pa and gu count as supported only when one of them is the device's current default
     * language. Any other code is supported when some installed locale has that language, compared
     * without regard to case. A null code matches nothing and gives false.
     */
    public static boolean isLanguageSupportedByDevice(String languageCode) {
        try {
            if ("pa".equalsIgnoreCase(languageCode) || "gu".equalsIgnoreCase(languageCode)) {
                Locale defaultLocale = Locale.getDefault();
                return defaultLocale.getLanguage().equalsIgnoreCase(languageCode);
            }

            Locale[] locales = Locale.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                if (locales[i].getLanguage().equalsIgnoreCase(languageCode))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when every character is a letter in any script. An empty string gives true, and a null
     * string throws because nothing here catches it.
     */
    public static boolean isAlpha(String name) {
        char[] chars = name.toCharArray();

        for (char c : chars) {
            if (!Character.isLetter(c)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as any character is a digit in any script. An empty string gives false, and a
     * null string throws.
     */
    public static boolean hasDigit(String name) {
        char[] chars = name.toCharArray();

        for (char c : chars) {
            if (Character.isDigit(c)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a text recognizer only to ask whether its OCR dependencies are ready, and releases it
     * in finally so it is freed whether the check returns or throws.
     */
    public static boolean isTextRecognizerOperational(Activity context) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        /*
         * Check if OCR module is available
         */
        try {
            return textRecognizer.isOperational();
        } finally {
            textRecognizer.release();
        }
    }

    /**
     * Shows a banner in the container, trying each ad unit id in turn, and hides the container when
     * none fills.
     */
    public static void loadBannerAd(final Activity activity, final LinearLayout adContainer, final String[] adUnitIds, final int index) {
        try {
            // index walks through the ad unit ids; once it reaches the array length, every id has
            // failed and the container is hidden.
            if (index < adUnitIds.length) {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(adUnitIds[index]);
                adView.setAdSize(getAdSize(activity));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The container becomes visible only when an ad loads; until then it keeps
                        // whatever visibility it had.
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure tries the next id through recursion unless the activity is
                        // finishing. With three ids that all fail, the calls run with index 0, 1
                        // and 2, and the call with 3 hides the container.
                        if (!activity.isFinishing()) loadBannerAd(activity, adContainer, adUnitIds, index + 1);
                    }
                });
                // Removing the old views first leaves exactly one AdView in the container for each
                // attempt.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                hideAd(adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the container and collapses it with GONE so it takes no space; visibility is changed
     * only when it is not already GONE.
     */
    public static final void hideAd(LinearLayout layoutContainer) {
        try {
            layoutContainer.removeAllViews();
            if (layoutContainer.getVisibility() != View.GONE) {
                layoutContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the ad view's asset views from the native ad, then binds the ad. The headline,
     * call-to-action, body, icon, price, store, star rating and advertiser views must all be set
     * on the ad view beforehand. Each optional asset shows its view when present and hides it when
     * absent, so a reused ad view does not keep old content.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        try {
            // Some assets are guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // A missing asset view or a failed cast ends here, before setNativeAd, so the ad is
            // left unbound to the view.
            e.printStackTrace();
        }
    }

    /**
     * Reads the floating-icon preference with the app's default. Returns false only when reading
     * throws, for example when the key holds a value of another type.
     */
    public static boolean isFloatingIconEnabled(SharedPreferences sharedPreferences) {
        try {
            return sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only from API 23 when the app may not draw over other apps; below API 23 it always
     * returns false.
     */
    public static boolean shouldStartOverlayPermissionActivity(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the text of clip item itemNo, coerced to text by the platform and passed through
     * getModifiedText. Null when the index is out of range, the item yields no text or the filter
     * rejects it.
     */
    private static final String getClipData(final ClipData clipData, final Context context, int itemNo) {
        try {
            if (clipData.getItemCount() > itemNo) {
                ClipData.Item item = clipData.getItemAt(itemNo);
                CharSequence charSequence = item.coerceToText(context);
                if (charSequence != null) {
                    return getModifiedText(charSequence.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the current clip unconditionally and stores it as the last copied word; the timing and
     * repeat checks of the four-argument overload are skipped.
     */
    public static final String getClipboardText(final Context context, final SharedPreferences sharedPreferences) {
        String text = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            text = getClipboardText(clipboard, context, sharedPreferences, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * With IgnoreSharedPref true, the first clip item is returned after filtering and saved as
     * LAST_COPIED_WORD; a filtered-out null removes that key, as putString with null does.
     * Otherwise the clip must pass several checks, and a null result means it was rejected.
     */
    public static final String getClipboardText(final ClipboardManager clipBoard, final Context context, final SharedPreferences sharedPreferences, boolean IgnoreSharedPref) {
        String text = null;
        try {
            if (IgnoreSharedPref) {
                if (clipBoard.hasPrimaryClip()) {
                    ClipData clipData = clipBoard.getPrimaryClip();
                    text = getClipData(clipData, context, 0);
                    sharedPreferences.edit().putString("LAST_COPIED_WORD", text).commit();
                }
            } else {
                // This method only reads LAST_COPY_TIME. A missing value reads as 0, so delta
                // becomes the full current time and the one-second check passes.
                long delta = System.currentTimeMillis() - sharedPreferences.getLong("LAST_COPY_TIME", 0);
                // Within one second of that time, the clipboard is not read and null is returned.
                if (delta > 1000L)//Milisecond
                {
                    if (clipBoard.hasPrimaryClip()) {
                        ClipData clipData = clipBoard.getPrimaryClip();
                        text = getClipData(clipData, context, 0);
                        if (text != null) {
                            // Text that filtered down to an empty string counts as 0 words and is
                            // rejected. A single word is always accepted; several words are
                            // accepted only when COPY_SCAN_ONLY_ON_WORD, true by default, is
                            // turned off.
                            int wordCount = Utils.getWordCount(text);
                            if (wordCount == 1 ||
                                    (wordCount >= 1 && !sharedPreferences.getBoolean("COPY_SCAN_ONLY_ON_WORD", true))) {
                                // The text is accepted when it differs from the last word, or when
                                // the clip's second item filters to the same text, or when more
                                // than 200 seconds have passed since LAST_COPY_TIME. As a
                                // single-item clip, "apple" copied again 5 seconds after that time
                                // returns null, while 250 seconds after it is returned.
                                if (!text.equals(sharedPreferences.getString("LAST_COPIED_WORD", null)) || text.equals(getClipData(clipData, context, 1))

                                        ||
                                        (delta > 200000L)
                                        )//Millisecond
                                {
                                    sharedPreferences.edit().putString("LAST_COPIED_WORD", text).commit();

                                } else {
                                    text = null;
                                }
                            } else {
                                //Text contains so much word
                                text = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns null when the text holds a URL, a digit, @ or $. Otherwise it strips Unicode "other"
     * characters such as control and format marks, turns commas, periods and exclamation marks
     * into spaces and trims. " hello, world! " becomes "hello  world" with two spaces, which
     * getWordCount still counts as 2. A null text ends in a caught exception and gives null.
     */
    public static final String getModifiedText(final String text) {
        String modifiedText = null;
        try {
            if (!containsUrlNumberOrSpecialChar(text)) {
                //Remove all control characters
                modifiedText = text.replaceAll("\\p{C}", "").replace(',', ' ').replace('.', ' ').replace('!', ' ').trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modifiedText;
    }

    /**
     * True for any string URLUtil accepts as a URL, or one containing @, $ or an ASCII digit 0 to
     * 9; false if the check throws.
     */
    public static boolean containsUrlNumberOrSpecialChar(String str) {
        try {
            if (URLUtil.isValidUrl(str) || str.contains("@") || str.contains("$")) {
                return true;
            }

            return Pattern.compile("[0-9]").matcher(str).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts runs of non-whitespace after trimming: "  one  two " gives 2, and null, empty and
     * blank strings give 0. Trimming first avoids the empty leading field that split returns when
     * the text starts with whitespace.
     */
    public static final int getWordCount(String line) {
        try {
            if (line != null) {
                line = line.trim();
                return line.isEmpty() ? 0 : line.split("\\s+").length; //separate string around spaces
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * From API 26 (above N_MR1) the silhouette drawable is used; earlier versions get the
     * full-colour icon.
     */
    public static int getNotificationIcon() {
        boolean whiteIcon = (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1);
        return whiteIcon ? R.drawable.icon_silhouette : R.drawable.icon;
    }

    /**
     * Shows layout_popup_volume with a 0 to 100 seek bar preset to progress. The title says the
     * volume is too low when progress is under 33 and too high otherwise. Both buttons save a
     * percentage under KEY, set the music stream volume from it and speak content: the positive
     * button uses the seek bar's value and the negative one the original progress.
     */
    public static void showTTSVolumePopup(Context context, final SharedPreferences sharedPreferences, final AudioManager audioManager, final TextToSpeech textToSpeech, final String KEY, final String content, final int progress, final int maxVolume) {
        try {
            final View popupLayout = Utils.getView(context, R.layout.layout_popup_volume);
            final Dialog dialog = Utils.getTransparentDialog(context, popupLayout);

            TextView textTitle = popupLayout.findViewById(R.id.tv_title);
            TextView textMessage = popupLayout.findViewById(R.id.tv_message);
            final SeekBar seekBar = popupLayout.findViewById(R.id.seekbar);
            Button buttonPositive = popupLayout.findViewById(R.id.button_positive);
            Button buttonNegative = popupLayout.findViewById(R.id.button_negative);

            textTitle.setText((progress < 33) ? context.getString(R.string.the_volume_is_so_low) : context.getString(R.string.the_volume_is_so_high));
            textMessage.setText(context.getString(R.string.adjust_volume));
            seekBar.setMax(100);
            seekBar.setProgress(progress);

            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        int selectedProgress = seekBar.getProgress();
                        // commit writes to disk before the volume changes, so the stored
                        // percentage is in place even if a later step throws.
                        sharedPreferences.edit().putInt(KEY, selectedProgress).commit();

                        // Converts the percentage to a stream volume index with rounding: with
                        // maxVolume 15, 40 percent gives 6 and 50 percent gives 7.5, rounded to 8.
                        // Flag 0 changes the volume without showing the system volume UI.
                        final int volume = Math.round((maxVolume * selectedProgress) / 100.0f);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        // From API 21 the stream goes in a parameter Bundle; earlier versions use
                        // the older speak call without a stream parameter. QUEUE_FLUSH drops
                        // anything still waiting to be spoken.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bundle params = new Bundle();
                            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                            textToSpeech.speak( content, TextToSpeech.QUEUE_FLUSH, params, null);

                        } else {
                            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // The negative button keeps the value the popup opened with but still
                        // saves and applies it, so afterwards the stored percentage and the stream
                        // volume both match progress.
                        int defaultVolumeInPercentage = progress;
                        sharedPreferences.edit().putInt(KEY, defaultVolumeInPercentage).commit();

                        final int volume = Math.round((maxVolume * defaultVolumeInPercentage) / 100.0f);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bundle params = new Bundle();
                            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);

                            textToSpeech.speak( content, TextToSpeech.QUEUE_FLUSH, params, null);
                        } else {
                            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system display density, not an activity's: with density 2.625, 16 dp becomes 42 px.
     * The dp value itself is returned if the lookup fails.
     */
    public static int convertDpToPx(int dp) {
        int output = dp;
        try {
            output = Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Resolves a colour resource with the theme-aware Context.getColor from API 23 and the older
     * Resources call before that.
     */
    public static int getCColor(Context context, int id) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getColor(id);
        } else {
            color = context.getResources().getColor(id);
        }
        return color;
    }

    /**
     * Same version split for colour state lists, returning whatever the chosen call resolves.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList stateList =  null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stateList = context.getColorStateList(id);
        } else {
            stateList = context.getResources().getColorStateList(id);
        }
        return stateList;
    }

    /**
     * Loads drawables through Context from API 21 and through the older Resources call before
     * that.
     */
    public static Drawable getDDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Tints a compound button's check mark with a single colour, using the compat helper below API
     * 21, where the platform method does not exist.
     */
    public static void setTintColor(CompoundButton btnView, final int color) {
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CompoundButtonCompat.setButtonTintList(btnView, ColorStateList.valueOf(color));
            } else {
                btnView.setButtonTintList(ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Breadth-first list of the view and all its descendants, root first: a root holding A and B,
     * with C inside A, gives root, A, B, C. Views that are not ViewGroups add only themselves.
     */
    public static List<View> getAllChildrenBFS(View v) {
        List<View> visited = new ArrayList<View>();
        List<View> unvisited = new ArrayList<View>();
        try {
            unvisited.add(v);

            while (!unvisited.isEmpty()) {
                // Taking from the front of the list keeps the order level by level, because
                // children are appended at the back.
                View child = unvisited.remove(0);
                visited.add(child);
                if (!(child instanceof ViewGroup)) continue;
                ViewGroup group = (ViewGroup) child;
                final int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) unvisited.add(group.getChildAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visited;
    }

    /**
     * Applies the floating icon's opacity and size preferences to the view. The view must already
     * have layout parameters; otherwise the caught exception leaves the size unchanged.
     */
    public static void setIconProperties(View mCollapsedImage, SharedPreferences sharedPreferences, float dpiFactor) {
        try {
            int baseIconSizeDp = 30;
            // Opacity is clamped to 10 to 100 percent and mapped to alpha 0.1 to 1.0, so a stored
            // 5 still shows the icon at 0.1.
            mCollapsedImage.setAlpha(Math.min(100, Math.max(10, sharedPreferences.getInt("KEY_FLOATING_ICON_OPACITY", Constants.FLOATING_ICON_OPACITY_DEFAULT))) / 100.0f);
            // The size preference is clamped to 50..200 percent of 30 dp and then scaled by the
            // density. The default of 100 gives 30 dp. With a dpiFactor of 2 and a size of 150,
            // the result is 2 * 30 * 150 / 100 = 90 px, used for both width and height.
            int iconSizePx = Math.round(dpiFactor * (baseIconSizeDp * Math.min(200, Math.max(50, sharedPreferences.getInt("KEY_FLOATING_ICON_SIZE", Constants.FLOATING_ICON_SIZE_DEFAULT)))) / 100f);
            mCollapsedImage.getLayoutParams().width = iconSizePx;
            mCollapsedImage.getLayoutParams().height = iconSizePx;
            // requestLayout makes the new width and height take effect, since editing the
            // parameters alone does not trigger a new measure pass.
            mCollapsedImage.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the fixed smart banner size, whatever activity is passed.
     */
    public static AdSize getAdSize(Activity activity) {

        return AdSize.SMART_BANNER;

    }

    /**
     * Reads a string from the application's manifest metadata. Returns null when no metadata block
     * exists, which is logged, or when the key holds no string.
     */
    public static String getMetadata(Context context, String keyID) {
        String metadataValue = null;
        try {
            ApplicationInfo applicationInfo;
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            metadataValue = applicationInfo.metaData.getString(keyID);
        }catch (Exception e){
            Log.i("DREG", Utils.getException(e));
        }

        return metadataValue;
    }

    /**
     * Copies a JSON array into an int array; entries that are not numbers become 0 through optInt.
     * A null array gives null because the exception comes before the array is created.
     */
    public static int[] jSonArray2IntArray(JSONArray jsonArray) {
        int result[] = null;
        try {
            int size = jsonArray.length();
            result = new int[size];
            for (int i = 0; i < size; i++)
            {
                result[i] = jsonArray.optInt(i);

            }
        }catch (Exception e){
        }
        return result;

    }

    /**
     * Linear search for item; a null array gives false.
     */
    public static boolean contains(int[] input, int item) {
        try {
            for (int i = 0; i < input.length; i++) {
                if (input[i] == item)
                    return true;
            }
        }catch (Exception e){
        }
        return false;

    }

    /**
     * Picks an ad type from a launch count that cycles through KEY_AD_CYCLE positions, using index
     * = (startCount - 1) % cycle. With a cycle of 5, counts 1 and 6 both map to index 0 and count
     * 7 maps to 1. The index lists come from JSON strings in preferences, falling back to the
     * constant arrays. Any failure, including a cycle of 0, returns the banner type.
     */
    public static final int getAdType(SharedPreferences sp, int startCount) {
        try {
            int adCycle = sp.getInt("KEY_AD_CYCLE", Constants.AD_CYCLE);
            int index = ((startCount-1) % adCycle);
            {
                int nativeAdIndexes[] = Constants.N_ADS;
                String jSON = sp.getString("KEY_AD_INDEXS_NATIVE", null);
                if (jSON != null && jSON.length() > 0) {
                    nativeAdIndexes = Utils.jSonArray2IntArray(new JSONArray(jSON));
                }
                // Native is checked first, so an index listed for both native and interstitial
                // gives native.
                if (Utils.contains(nativeAdIndexes, index)) {
                    return Constants.AD_TYPE_NATIVE;
                }
            }
            {
                int interstitialAdIndexes[] = Constants.I_ADS;
                String jSON = sp.getString("KEY_AD_INDEXS_INTERSTITIAL", null);
                if (jSON != null && jSON.length() > 0) {
                    interstitialAdIndexes = Utils.jSonArray2IntArray(new JSONArray(jSON));
                }
                if (Utils.contains(interstitialAdIndexes, index)) {
                    return Constants.AD_TYPE_INTERSTITIAL;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return Constants.AD_TYPE_BANNER;
    }

    /**
     * Chooses only between native and banner, at random, using the lengths of the lists and not
     * their entries. The random value runs from 0 up to the cycle minus the interstitial count,
     * truncated, and native wins when it is below the native count. With a cycle of 10, 2
     * interstitial and 3 native entries, the value is 0 to 7, so native has a 3 in 8 chance.
     */
    public static final int getAdType(SharedPreferences sp) {
        try {
            int adCycle = sp.getInt("KEY_AD_CYCLE", Constants.AD_CYCLE);
            int nativeAdCount = Constants.N_ADS.length;
            int interstitialAdCount = Constants.I_ADS.length;
            {
                String jSON = sp.getString("KEY_AD_INDEXS_NATIVE", null);
                if (jSON != null && jSON.length() > 0) {
                    nativeAdCount = new JSONArray(jSON).length();
                }
            }
            {
                String jSON = sp.getString("KEY_AD_INDEXS_INTERSTITIAL", null);
                if (jSON != null && jSON.length() > 0) {
                    interstitialAdCount = new JSONArray(jSON).length();
                }
            }

            if ((int) (Math.random() * (adCycle - interstitialAdCount)) < nativeAdCount) {
                return Constants.AD_TYPE_NATIVE;
            }
            return Constants.AD_TYPE_BANNER;
        }catch (Exception e){
            e.printStackTrace();
        }
        return Constants.AD_TYPE_BANNER;
    }

    /**
     * True only when the flag stored under the product key is true; a missing key counts as not
     * purchased.
     */
    public static final boolean isPurchased(SharedPreferences sp) {
        if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a list position from 0 to 12 to a suggestion limit between 1 and 1000. Any other index
     * gives 5, the value at position 2.
     */
    public static int maximumNumberOfSuggestioIndexToValueConverter(int index) {
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 8;
            case 4:
                return 10;
            case 5:
                return 12;
            case 6:
                return 15;
            case 7:
                return 20;
            case 8:
                return 25;
            case 9:
                return 50;
            case 10:
                return 100;
            case 11:
                return 500;
            case 12:
                return 1000;
        }
        return 5;
    }

    /**
     * The inverse of the converter above for the same 13 values. An unknown value gives 2, the
     * position of 5, so the two defaults agree and every known value survives a round trip.
     */
    public static int maximumNumberOfSuggestioValueToIndexConverter(int value) {
        switch (value) {
            case 1:
                return 0;
            case 3:
                return 1;
            case 5:
                return 2;
            case 8:
                return 3;
            case 10:
                return 4;
            case 12:
                return 5;
            case 15:
                return 6;
            case 20:
                return 7;
            case 25:
                return 8;
            case 50:
                return 9;
            case 100:
                return 10;
            case 500:
                return 11;
            case 1000:
                return 12;
        }
        return 2;
    }
}
