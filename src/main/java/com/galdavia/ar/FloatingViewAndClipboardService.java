/*
 * Service that shows a draggable icon over other apps and also listens for clipboard changes.
 * onCreate inflates the icon and adds it to the window manager at an offset saved in the default
 * shared preferences. Its touch listener moves the window while dragging and saves the final
 * offset on release; a release that barely moved counts as a tap and opens the popup or the main
 * dictionary screen. Copied text opens the same screens as in ClipboardService. A preference
 * listener re-applies icon size and opacity, and onDestroy removes the view and both listeners.
 */
package com.galdavia.ar;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.zalnotor.utils.Utils;

import java.io.File;

public class FloatingViewAndClipboardService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Preference keys for the saved window offset, in pixels.
     */
    private static final String FVS_X = "FVS_X";
    private static final String FVS_Y = "FVS_Y";
    /**
     * With the gravity set in onCreate, the default places the icon 20 px from the left edge and
     * centred vertically; onActionUp also uses this value as its tap threshold.
     */
    private static final int FVS_DEFAULT_X = 20;
    private static final int FVS_DEFAULT_Y = 0;

    /**
     * Kept so the touch listener can move the window and onDestroy can remove it.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private View mCollapsedView;
    private View mCollapsedImage;
    /**
     * Default shared preferences; they store the icon offset, icon look and copy scanner options,
     * and this service listens to them.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Kept for removal in onDestroy, which needs the same instance.
     */
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;

    @Override
    public void onCreate()
    {
        try
        {
            // super.onCreate is inside the try, so a failure there is also only printed.
            super.onCreate();
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            int windowType;
            // Overlay windows need TYPE_APPLICATION_OVERLAY from API level O; older versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            else
            {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath while the icon is shown.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);


            // With this gravity, x is measured from the left edge and y from the vertical centre,
            // so y 0 centres the icon.
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params.x = sharedPreferences.getInt(FVS_X, FVS_DEFAULT_X);
            params.y = sharedPreferences.getInt(FVS_Y, FVS_DEFAULT_Y);

            //Add the view to the window manager
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // If adding the window throws, the catch below skips all remaining setup, clipboard
            // listener included.
            mWindowManager.addView(mFloatingView, params);

            //The root collapsed element
            mCollapsedView = mFloatingView.findViewById(R.id.collapse_view);
            mCollapsedImage = mFloatingView.findViewById(R.id.iv_collapse);

            final float scale = getResources().getDisplayMetrics().density;
            // The icon's look is set from the preferences and the screen density; the change
            // listener registered next applies it again when those preferences change.
            Utils.setIconProperties(mCollapsedImage, sharedPreferences, scale);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            // The collapsed view is made visible 500 ms later through the view's own message
            // queue.
            mCollapsedView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        mCollapsedView.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 500);

            mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener()
            {
                // Values captured at ACTION_DOWN; each later event moves the window relative to
                // them, not relative to the previous event.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private long pressTime;

                @SuppressLint("ApplySharedPref")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    try
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                // Press start, used on release to tell a short tap from a long
                                // press.
                                pressTime = System.currentTimeMillis();
                                //remember the initial position.
                                initialX = params.x;
                                initialY = params.y;
                                //get the touch location
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                // Returning true for ACTION_DOWN is what lets this listener
                                // receive the following MOVE and UP events.
                                return true;

                            case MotionEvent.ACTION_UP:
                                // The final offset is the start offset plus the raw finger
                                // movement. Example: params.x 20 at press, finger from raw x 100
                                // to 160 gives Xdiff 60 and finalX 80.
                                int Xdiff = (int) (event.getRawX() - initialTouchX);
                                int Ydiff = (int) (event.getRawY() - initialTouchY);
                                int finalX = initialX + (int) (event.getRawX() - initialTouchX);
                                int finalY = initialY + (int) (event.getRawY() - initialTouchY);

                                // The offset is saved on every release, taps included, so the next
                                // onCreate places the icon where it was left.
                                sharedPreferences.edit().putInt(FVS_X, finalX).putInt(FVS_Y, finalY).commit();
                                // Press length in milliseconds, narrowed to int.
                                onActionUp(Xdiff, Ydiff, (int) (System.currentTimeMillis() - pressTime));
                                return true;

                            case MotionEvent.ACTION_MOVE:
                                // Each move recomputes the offset from the press values and
                                // relayouts the window so the icon follows the finger.
                                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                mWindowManager.updateViewLayout(mFloatingView, params);
                                return true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Other actions, such as cancel, are not consumed.
                    return false;
                }
            });

            if (onPrimaryClipChangedListener == null)
            {
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener()
                {
                    @Override
                    public void onPrimaryClipChanged()
                    {
                        try
                        {
                            // Unlike ClipboardService, this listener does not check for other
                            // clipboard services and does not write KEY_FINISH_MAIN_APP before
                            // opening the popup.
                            if (sharedPreferences.getBoolean("ENABLE_COPY_SCANNER", true))
                            {
                                String text = Utils.getClipboardText(clipboard, FloatingViewAndClipboardService.this, sharedPreferences, false);
                                if (text != null)
                                {
                                    long currentTime = System.currentTimeMillis();
                                    sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true)
                                            .putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", currentTime)
                                            .putLong("LAST_COPY_SCANNER_START_TIME", currentTime).commit();

                                    if(sharedPreferences.getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true))
                                    {
                                        Intent popup = new Intent(FloatingViewAndClipboardService.this, PopupActivity.class);
                                        popup.setAction(Intent.ACTION_SEND);
                                        popup.putExtra(Intent.EXTRA_TEXT, text);
                                        popup.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", true);
                                        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(popup);
                                    }
                                    else
                                    {
                                        Intent dic = new Intent(FloatingViewAndClipboardService.this, DictionaryActivity.class);
                                        dic.setAction(Intent.ACTION_SEND);
                                        dic.putExtra(Intent.EXTRA_TEXT, text);
                                        dic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(dic);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Log.i("DREG", Utils.getException(e));
                            e.printStackTrace();
                        }
                    }
                };

                clipboard.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Acts on a release only when both offsets are under FVS_DEFAULT_X (20 px); a longer drag just
     * repositions the icon. A tap under 500 ms with the scanner enabled opens the popup; any other
     * tap opens DictionaryActivity. Example: 10 px and 300 ms opens the popup; the same at 700 ms
     * opens DictionaryActivity.
     */
    private void onActionUp(int Xdiff, int Ydiff, int pressedTime)
    {
            // treat only a small movement as a tap
            if (Math.abs(Xdiff) < FVS_DEFAULT_X && Math.abs(Ydiff) < FVS_DEFAULT_X)
            {
                try
                {
                    boolean isCopyScannerEnabled = sharedPreferences.getBoolean("ENABLE_COPY_SCANNER", true);
                    if (pressedTime < 500 && isCopyScannerEnabled)
                    {
                        // Both branches mark a popup request pending and reset
                        // KEY_POPUP_WINDOW_ALERT_COUNT to 0; only this branch also stamps
                        // KEY_FINISH_MAIN_APP.
                        sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true)
                                .putInt("KEY_POPUP_WINDOW_ALERT_COUNT", 0)
                                .putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", System.currentTimeMillis())
                                .putLong("KEY_FINISH_MAIN_APP", System.currentTimeMillis()).commit();
                        Intent popup = new Intent(this, PopupActivity.class);
                        // The custom action and a false KEY_FROM_COPY_SCANNER_SERVICE tell the
                        // popup it was opened by tapping the icon, not by a copy.
                        popup.setAction("com.dictionary.ur.action.clipboard_popup");
                        popup.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", false);
                        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(popup);
                    }
                    else
                    {
                        sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true)
                                .putInt("KEY_POPUP_WINDOW_ALERT_COUNT", 0)
                                .putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", System.currentTimeMillis()).commit();
                        Intent mainActivity = new Intent(this, DictionaryActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing DictionaryActivity to the
                        // front instead of stacking a new one on it.
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The clipboard action is set only when the scanner is enabled; otherwise
                        // the screen starts without an action.
                        if (isCopyScannerEnabled)
                            mainActivity.setAction("com.dictionary.ur.action.clipboard_popup");
                        startActivity(mainActivity);
                    }
                }
                catch (Exception e)
                {
                    // Failures here are only logged, not rethrown.
                    Log.i("DREG", Utils.getException(e));
                }
            }
    }

    /**
     * Only changes to icon opacity or size re-apply the icon's look; all other keys are ignored.
     * The parameter hides the field of the same name and refers to the changed preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        try
        {
            if ("KEY_FLOATING_ICON_OPACITY".equals(key) || "KEY_FLOATING_ICON_SIZE".equals(key))
            {
                float scale = getResources().getDisplayMetrics().density;
                Utils.setIconProperties(mCollapsedImage, sharedPreferences, scale);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            super.onDestroy();
            // The view is removed only if it was inflated; the listeners are unregistered after
            // it.
            if (mFloatingView != null)
                mWindowManager.removeView(mFloatingView);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    /**
     * Database lookups made through this service go to the application object's getDatabasePath,
     * so they follow its override instead of the service context's default path.
     */
    @Override
    public File getDatabasePath(String name) {
        return getApplication().getDatabasePath(name);
    }
}
