/*
 * Drives an on-screen keyboard inside one activity in place of the system input method, writing
 * key presses straight into the focused AutoCompleteTextView. The constructor picks one family of
 * four layouts from the package name suffix, and a configuration change of the view rebuilds them.
 * The key listener then switches among those four layouts by object identity for the shift and
 * mode keys. registerEditText rewires a field's focus, click and touch listeners so that focus or
 * a tap shows the keyboard after 200 ms and losing focus hides it. It saves the replaced focus
 * listener and input type in a map, which unregisterEditText reads back and clears.
 */
package com.zalnotor.custom.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.zalnotor.ui.ClearableAutoCompleteTextView;
import com.galdavia.ar.R;

import java.util.HashMap;
import java.util.Map;

public class CustomKeyboard {

    /**
     * Key codes for keys that insert a fixed sequence rather than their own char; handleCharacter
     * compares the possibly upper-cased primaryCode against each one, and these values have no
     * case mapping, so shift does not change them.
     */
    public static final int BN_1 = 0xfffb;
    public static final int BN_2 = 0xfffc;
    public static final int RA_FLA = 0xfff0;
    public static final int ZA_FLA = 0xfff1;
    public static final int REF = 0xfff2;
    public static final int KH_1 = 0xfff3;
    public static final int TA_1 = 0xfff4;
    public static final int TA_2 = 0xfff5;
    public static final int TA_3 = 0xfff6;
    public static final int TA_4 = 0xfff7;

    /**
     * Further fixed-sequence key codes, handled by the same chain in handleCharacter.
     */
    public static final int AR_1 = 0xfff8;
    public static final int AR_2 = 0xfff9;
    public static final int AR_3 = 0xfffa;

    /**
     * Source of the focused view for every key, and of the resources, package name, window and
     * input method service.
     */
    private Activity mHostActivity;
    private LatinKeyboardView mKeyboardView;
    /**
     * The most recently posted show task, kept so that a later show or hide can cancel it before
     * it runs.
     */
    private Runnable pendingShow;

    /**
     * The four layouts of the active language: letters, shifted letters, symbols and shifted
     * symbols. handleShift and the mode key compare the view's current keyboard against these
     * exact instances, so only these objects may be given to setKeyboard.
     */
    private Keyboard latinKeyboardQwerty;
    private Keyboard latinKeyboardQwertyShift;
    private Keyboard latinKeyboardSymbols;
    private Keyboard latinKeyboardSymbolsShift;
    /**
     * Read once in the constructor; isWordSeparator searches it on every key press.
     */
    private String mWordSeparators;

    /**
     * Any exception is printed and swallowed, so the object is returned even if setup stopped
     * partway, and later calls may then meet unset layouts.
     */
    public CustomKeyboard(Activity hostActivity, LatinKeyboardView keyboardView) {
        try {
            mHostActivity = hostActivity;
            mKeyboardView = keyboardView;

            // Registered before the first initKeyboards, so a configuration change of the view
            // rebuilds all four layouts for the new configuration.
            keyboardView.setOnConfigurationChangeListener(new LatinKeyboardView.OnConfigurationChangeListener() {

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    initKeyboards();
                }
            });

            mWordSeparators = hostActivity.getResources().getString(R.string.word_separators);

            initKeyboards();
            // Turns off the enlarged key preview that KeyboardView can show on each press.
            mKeyboardView.setPreviewEnabled(false);
            mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
            // ALWAYS_HIDDEN keeps the system keyboard from opening on its own when the window
            // gains focus; the touch handling in registerEditText covers taps.
            mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the four layouts from the same four XML resources using the class chosen by package
     * suffix, then shows the base layout. If no suffix matches, no field changes and the view
     * keeps its current keyboard.
     */
    private void initKeyboards() {
        try {

            // Only the first matching suffix counts; a package ending in ".hi" fails the six
            // checks before it and builds HindiKeyboard layouts.
            if (mHostActivity.getPackageName().endsWith(".ar")) {

                latinKeyboardQwerty = new ArabicKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new ArabicKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new ArabicKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new ArabicKeyboard(mHostActivity, R.xml.symbols_shift);
                // Each branch ends by showing the base layout, so after a configuration change a
                // shifted or symbols layout is replaced by unshifted letters.
                mKeyboardView.setKeyboard(latinKeyboardQwerty);

            } else if (mHostActivity.getPackageName().endsWith(".bn")) {

                latinKeyboardQwerty = new BanglaKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new BanglaKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new BanglaKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new BanglaKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".gu")) {

                latinKeyboardQwerty = new GujaratiKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new GujaratiKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new GujaratiKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new GujaratiKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".ur")) {

                latinKeyboardQwerty = new UrduKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new UrduKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new UrduKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new UrduKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".mr")) {

                latinKeyboardQwerty = new MarathiKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new MarathiKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new MarathiKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new MarathiKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".ne")) {

                latinKeyboardQwerty = new NepaliKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new NepaliKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new NepaliKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new NepaliKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".hi")) {

                latinKeyboardQwerty = new HindiKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new HindiKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new HindiKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new HindiKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".my")) {

                latinKeyboardQwerty = new MyanmarKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new MyanmarKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new MyanmarKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new MyanmarKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".pa")) {

                latinKeyboardQwerty = new PunjabiKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new PunjabiKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new PunjabiKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new PunjabiKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".km")) {

                latinKeyboardQwerty = new KhmerKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new KhmerKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new KhmerKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new KhmerKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".ta")) {

                latinKeyboardQwerty = new TamilKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new TamilKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new TamilKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new TamilKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".te")) {

                latinKeyboardQwerty = new TeluguKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new TeluguKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new TeluguKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new TeluguKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".th")) {

                latinKeyboardQwerty = new ThaiKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new ThaiKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new ThaiKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new ThaiKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            } else if (mHostActivity.getPackageName().endsWith(".kn")) {

                latinKeyboardQwerty = new KannadaKeyboard(mHostActivity, R.xml.qwerty);
                latinKeyboardQwertyShift = new KannadaKeyboard(mHostActivity, R.xml.qwerty_shift);
                latinKeyboardSymbols = new KannadaKeyboard(mHostActivity, R.xml.symbols);
                latinKeyboardSymbolsShift = new KannadaKeyboard(mHostActivity, R.xml.symbols_shift);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every key from the view and routes it by code. Each text edit goes to the field
     * that currently has focus, looked up per key.
     */
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Read only by updateShiftKeyState, together with caps, to decide the shifted state after
        // a separator.
        private boolean mCapsLock;

        private long mLastShiftTime;
        int caps = 0;

        // Returns the focused view only when it is an AutoCompleteTextView; otherwise null, so
        // each handler below returns without acting, as when a plain button has focus.
        private View getCurrentFocus() {
            View v = mHostActivity.getWindow().getCurrentFocus();

            if (v == null || !(v instanceof AutoCompleteTextView)) {
                return null;
            }
            return v;
        }

        // The separator test runs first, so a code present in the separator string takes that path
        // even when a later branch would also match it.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            View v = getCurrentFocus();
            if (v == null) return;
            AutoCompleteTextView et = (AutoCompleteTextView) v;
            Editable editable = et.getText();
            int start = et.getSelectionStart();

            // Separators are sent through sendKey, which turns 10 into Enter and digits into key
            // events, then the letter layouts get their shifted state refreshed.
            if (this.isWordSeparator(primaryCode)) {

                sendKey(primaryCode);
                updateShiftKeyState();

            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {

                // Handle backspace
                if (editable != null && start > 0) {

                    // Removes the one char before the selection start; with the cursor at 3 it
                    // deletes range 2 to 3, and at 0 nothing happens. Only the selection start is
                    // used, so selected text is kept.
                    editable.delete(start - 1, start);
                }

            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {


                handleShift();

            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {

                // Same path as the field losing focus, so a show still waiting to run is cancelled
                // too.
                hideCustomKeyboard();

            } else if (primaryCode == 10) {

                // A down and an up event are both sent so the field and its listeners see a
                // complete Enter press.
                et.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
                et.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));

            } else if (primaryCode == -100) {

                // This key code is ignored

            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mKeyboardView != null) {

                // Toggles between the letter and symbol families: either symbols layout goes to
                // unshifted letters, and anything else, including shifted letters, goes to
                // unshifted symbols.
                Keyboard current = mKeyboardView.getKeyboard();

                Keyboard next;

                if (current == latinKeyboardSymbols || current == latinKeyboardSymbolsShift) {
                    next = latinKeyboardQwerty;
                } else {
                    next = latinKeyboardSymbols;
                }
                mKeyboardView.setKeyboard(next);
                // Clears any shifted flag left on the symbols layout; the letters layout keeps
                // whatever flag it had.
                if (next == latinKeyboardSymbols) {
                    next.setShifted(false);
                }
            } else {

                // Any other code is treated as text and inserted at the cursor.
                handleCharacter(primaryCode, keyCodes);
            }

        }

        // Each press flips between a layout and its shifted partner. The old layout is marked, the
        // view swaps, and the new layout is marked, so both members of a pair agree after the
        // swap. A layout outside the four is left alone.
        private void handleShift() {

            if (mKeyboardView == null) return;

            Keyboard currentKeyboard = mKeyboardView.getKeyboard();
            if (currentKeyboard == latinKeyboardQwerty) {
                // Alphabet keyboard

                latinKeyboardQwerty.setShifted(true);
                mKeyboardView.setKeyboard(latinKeyboardQwertyShift);
                latinKeyboardQwertyShift.setShifted(true);

            } else if (currentKeyboard == latinKeyboardQwertyShift) {


                latinKeyboardQwertyShift.setShifted(false);
                mKeyboardView.setKeyboard(latinKeyboardQwerty);
                latinKeyboardQwerty.setShifted(false);

            } else if (currentKeyboard == latinKeyboardSymbols) {

                latinKeyboardSymbols.setShifted(true);
                mKeyboardView.setKeyboard(latinKeyboardSymbolsShift);
                latinKeyboardSymbolsShift.setShifted(true);

            } else if (currentKeyboard == latinKeyboardSymbolsShift) {

                latinKeyboardSymbolsShift.setShifted(false);
                mKeyboardView.setKeyboard(latinKeyboardSymbols);
                latinKeyboardSymbols.setShifted(false);
            }
        }

        // Inserts text for one key at the selection start. Each insert at the same index pushes
        // earlier inserts to the right, so chars written as a, b, c in three calls read c, b, a in
        // the field.
        private void handleCharacter(int primaryCode, int[] keyCodes) {

            View v = getCurrentFocus();
            if (v == null) return;
            AutoCompleteTextView et = (AutoCompleteTextView) v;
            Editable editable = et.getText();
            int start = et.getSelectionStart();

            // Shift comes from the view's flag, set by handleShift and updateShiftKeyState, and
            // upper-cases the code before any comparison.
            if (mKeyboardView.isShifted()) {

                primaryCode = Character.toUpperCase(primaryCode);
            }

            // Three single-char inserts at one index: the field ends up reading 0x0995, 0x09cd,
            // 0x09b7, the reverse of the call order.
            if (BN_1 == primaryCode) {

                editable.insert(start, Character.toString((char) 0x09b7));
                editable.insert(start, Character.toString((char) 0x09cd));
                editable.insert(start, Character.toString((char) 0x0995));

            } else if (BN_2 == primaryCode) {

                editable.insert(start, Character.toString((char) 0x099e));
                editable.insert(start, Character.toString((char) 0x09cd));
                editable.insert(start, Character.toString((char) 0x099c));

            } else if (RA_FLA == primaryCode) {

                // Field reads 0x09cd then 0x09b0; REF below inserts the same two chars in the
                // opposite order.
                editable.insert(start, Character.toString((char) 0x09b0));
                editable.insert(start, Character.toString((char) 0x09cd));

            } else if (ZA_FLA == primaryCode) {

                editable.insert(start, Character.toString((char) 0x09af));
                editable.insert(start, Character.toString((char) 0x09cd));

            } else if (REF == primaryCode) {

                // Field reads 0x09b0 then 0x09cd, the reverse of RA_FLA.
                editable.insert(start, Character.toString((char) 0x09cd));
                editable.insert(start, Character.toString((char) 0x09b0));

            } else if (KH_1 == primaryCode) {

                // A single insert of a two-char string, so the chars keep the order written here.
                editable.insert(start, "\u17c1\u17c7");

            } else if (TA_1 == primaryCode) {

                // These branches each insert a whole string literal in one call, so its chars keep
                // their order.
                editable.insert(start, "த்ர");

            } else if (TA_2 == primaryCode) {

                editable.insert(start, "க்ஷ");

            } else if (TA_3 == primaryCode) {

                editable.insert(start, "ஷ்ர");

            } else if (TA_4 == primaryCode) {

                editable.insert(start, "ஸ்ரீ");

            } else if (AR_1 == primaryCode) {

                editable.insert(start, "لأ");

            } else if (AR_2 == primaryCode) {

                editable.insert(start, "لا");

            } else if (AR_3 == primaryCode) {

                editable.insert(start, "لآ");

            } else {

                // The code is cast to one char and inserted at the cursor without replacing any
                // selection.
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }

        private String getWordSeparators() {
            return mWordSeparators;
        }


        // True when the char form of the code occurs anywhere in the separator string loaded from
        // resources.
        public boolean isWordSeparator(int code) {
            String separators = getWordSeparators();
            return separators.contains(String.valueOf((char) code));
        }

        @Override
        public void onPress(int primaryCode) {
            // Provide whatever behavior you'd like here
        }

        @Override
        public void onRelease(int primaryCode) {
        }


        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }

        // Keys that send text instead of a single code have no effect, since this does nothing.
        @Override
        public void onText(CharSequence text) {

        }


        // Sends a down then an up event with the given key code to the focused field; nothing is
        // sent when no AutoCompleteTextView has focus.
        private void keyDownUp(int keyEventCode) {

            View v = getCurrentFocus();
            if (v == null) return;
            AutoCompleteTextView et = (AutoCompleteTextView) v;
            et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        }

        // Send a key press to the listener.

        private void sendKey(int keyCode) {
            // Chooses how a separator reaches the field: 10 becomes Enter, a digit becomes its key
            // event, and any other code is inserted as a char.
            switch (keyCode) {
                case 10:
                    keyDownUp(KeyEvent.KEYCODE_ENTER);
                    break;
                default:
                    // Maps a digit char to its key code by offset; '7' is 55, so 55 - 48 +
                    // KEYCODE_0 gives KEYCODE_7.
                    if (keyCode >= '0' && keyCode <= '9') {

                        keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);

                    } else {

                        View v = getCurrentFocus();
                        if (v == null) return;
                        AutoCompleteTextView et = (AutoCompleteTextView) v;

                        Editable editable = et.getText();
                        int startIndex = et.getSelectionStart();

                        // Inserted at the selection start, the same way handleCharacter inserts
                        // ordinary chars.
                        editable.insert(startIndex, String.valueOf((char) keyCode));
                    }
                    break;
            }
        }

        // Acts only while a letter layout is shown, setting the view's shifted flag from mCapsLock
        // or a nonzero caps; symbols layouts are never changed here.
        private void updateShiftKeyState() {
            if (mKeyboardView != null) {

                if (latinKeyboardQwerty == mKeyboardView.getKeyboard() || latinKeyboardQwertyShift == mKeyboardView.getKeyboard()) {

                    mKeyboardView.setShifted(mCapsLock || caps != 0);
                }
            }

        }
    };

    /*
     * Get the state of custom keyboard
     */
    public boolean isCustomKeyboardVisible() {

        // INVISIBLE and GONE both count as hidden, and the view stays hidden while a show waits
        // out its 200 ms delay.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /*
     * Hide the system keyboard for the given view and open the custom keyboard
     */
    public void showCustomKeyboard(View v) {

        // Uses the given view's window token to close the system keyboard; with a null view this
        // step is skipped but the custom keyboard still opens.
        if (v != null)
            ((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Runs 200 ms later on the view's thread. Each show resets the view to unshifted qwerty,
        // and back-to-back focus and click leave one reset pending, the newest.
        mKeyboardView.removeCallbacks(pendingShow);
        // The task is stored before posting so a later show or hide can remove exactly this
        // pending task.
        mKeyboardView.postDelayed(pendingShow = new Runnable() {
            public void run() {

                // The base layout is set before the view is made visible, then unshifted, so the
                // keyboard never reappears in symbols or shifted state.
                mKeyboardView.setKeyboard(latinKeyboardQwerty);

                mKeyboardView.setVisibility(View.VISIBLE);
                mKeyboardView.setEnabled(true);
                mKeyboardView.setShifted(false);
            }
        }, 200);


    }

    /*
     * Close custom keyboard if it is open
     */
    public void hideCustomKeyboard() {

        // Leaves the current layout set. The next show resets it. A show still pending is dropped.
        mKeyboardView.removeCallbacks(pendingShow);
        // GONE takes the view out of layout, so isCustomKeyboardVisible then returns false.
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    /*
     * register EditText to CustomKeyboard
     */
    public void registerEditText(AutoCompleteTextView editText) {

        // Saves what this method is about to replace so unregisterEditText can restore it.
        // Register a field only once, since a second call would save the values the first call
        // set.
        DefaultValues defaultValues = new DefaultValues();
        defaultValues.onFocusChangeListener = editText.getOnFocusChangeListener();

        // Saved before the no-suggestions flag is added at the end, so unregistering restores the
        // field's earlier type.
        defaultValues.inputType = editText.getInputType();

        // Keyed by the field object itself; unregisterEditText uses this entry to know the field
        // was registered.
        mapping.put(editText, defaultValues);

        // Replaces the saved listener, which is not called while the field is registered.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    showCustomKeyboard(v);

                } else {
                    hideCustomKeyboard();
                }
            }
        });
        // Covers taps on a field that already has focus, where no focus change fires to show the
        // keyboard.
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });

        // Returns true so the field's own touch handling is skipped, and instead calls
        // onTouchEvent itself while the input type is cleared.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    AutoCompleteTextView mEdittext = (AutoCompleteTextView) v;

                    // Handle the touch with input type cleared so the system keyboard does not open
                    int inType = mEdittext.getInputType();
                    // With TYPE_NULL the touch can move the cursor or focus the field without
                    // opening the system keyboard; the saved type is put back right after.
                    mEdittext.setInputType(InputType.TYPE_NULL);
                    mEdittext.onTouchEvent(event);
                    //restore input type
                    mEdittext.setInputType(inType);
                    // ClearableAutoCompleteTextView fields also get the event through
                    // onCustomTouch after the normal handling.
                    if (v instanceof ClearableAutoCompleteTextView) {
                        ClearableAutoCompleteTextView mClearableEdittext = (ClearableAutoCompleteTextView) v;

                        mClearableEdittext.onCustomTouch(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The event counts as consumed even when an exception was printed above.
                return true;
            }
        });
        // Disable suggestions
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /*
     * unregister EditText from CustomKeyboard
     */
    public void unregisterEditText(AutoCompleteTextView editText) {

        // A field with no saved entry, never registered or already unregistered, is left
        // unchanged.
        DefaultValues defaultValues = mapping.get(editText);

        if (defaultValues != null) {
            //putting back default values:
            editText.setOnFocusChangeListener(defaultValues.onFocusChangeListener);

            // Touches are still consumed here but handled with the field's real input type, so the
            // system keyboard can open again.
            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {

                        AutoCompleteTextView mEdittext = (AutoCompleteTextView) v;


                        mEdittext.onTouchEvent(event);

                        if (v instanceof ClearableAutoCompleteTextView) {
                            ClearableAutoCompleteTextView mClearableEdittext = (ClearableAutoCompleteTextView) v;

                            mClearableEdittext.onCustomTouch(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            // The click listener was never saved, so a no-op takes its place.
            editText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Do nothing when clicked
                }
            });
            // Restores the type saved at registration, which drops the added no-suggestions flag.
            editText.setInputType(defaultValues.inputType);
            // Removing the entry makes a second unregister call do nothing.
            mapping.remove(editText);
        }
    }
    // ==================== internal helper code ============================//

    private Map<View, DefaultValues> mapping = new HashMap<View, DefaultValues>();

    /**
     * Holds the focus listener and input type that registerEditText overwrote on one field.
     */
    private class DefaultValues {

        /**
         * May be null if the field had no focus listener; restoring null removes the keyboard's
         * listener.
         */
        View.OnFocusChangeListener onFocusChangeListener;

        /**
         * Input type from before registration, without the no-suggestions flag.
         */
        int inputType;

    }

}
