/*
 * Builds the passcode page from passcode_view and checks typed digits against the stored code. The
 * key grid's touch listener turns key tags into digits for addDigit(). addDigit() appends each
 * digit until the entry is as long as the code, capped at six, or six long when no code is set,
 * and then compares. A match clears the entry, calls callback.unlock() and reports success to the
 * theme. A miss empties the entry, shows "Wrong Passcode" and shakes the dots. setPasscode() sets
 * both the code and how many dots show, and two flags switch key vibration and the unlock sound.
 */
package com.app.devsoftx.ioslockscreenapp.View;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.Adapter.IOSLockPasscodeAdapter;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockServiceInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.R;

/**
 * Passcode page of both lock-screen themes: six dots, the 12-key pad, a delete/cancel key and an
 * Emergency button. Only as many dots show as the stored code has characters.
 */
public class IOSLockPassCodeViewClass {
    Context context;
    IOSLockServiceInterface callback;
    IOSLockScreenThemeInterface theme;
    View rootView;
    View padLayout;
    View dotsLayout;
    /**
     * Filled in order by updateDots(); the entry's length decides how many are drawn as selected.
     */
    View[] dots = new View[6];
    TextView hintText;
    TextView deleteText;
    String passcode = "";
    /**
     * Digits typed so far, one character per key. It is reset by clearEntry() and after every
     * full-length entry.
     */
    String entry = "";
    boolean vibrateOn;
    boolean unlockSoundOn;

    public IOSLockPassCodeViewClass(Context context, IOSLockServiceInterface callback, IOSLockScreenThemeInterface theme) {
        this.context = context;
        this.callback = callback;
        this.theme = theme;
        rootView = LayoutInflater.from(context).inflate(R.layout.passcode_view, null);
        padLayout = rootView.findViewById(R.id.passcode_content);
        dotsLayout = rootView.findViewById(R.id.passcode_dots);
        hintText = rootView.findViewById(R.id.passcode_hint);
        deleteText = rootView.findViewById(R.id.passcode_delete);
        int[] dotIds = {R.id.passcode_dot1, R.id.passcode_dot2, R.id.passcode_dot3, R.id.passcode_dot4, R.id.passcode_dot5, R.id.passcode_dot6};
        for (int i = 0; i < 6; i++) {
            dots[i] = rootView.findViewById(dotIds[i]);
        }
        GridView grid = rootView.findViewById(R.id.passcode_grid);
        grid.setAdapter(new IOSLockPasscodeAdapter(context, new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes DOWN, so this view also receives the UP or CANCEL that
                // undoes the 0.4 alpha dim. Only UP enters a digit.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.4f);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        // Tags 0-8 are the digits 1-9 and tag 10 is 0.
                        int position = (Integer) view.getTag();
                        // For example, tag 4 enters 5 and tag 10 enters 0.
                        addDigit(position == 10 ? 0 : position + 1);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1.0f);
                        break;
                }
                return true;
            }
        }));
        // With digits typed the key deletes the last one; with none it cancels back to HOME and
        // drops whatever was waiting for the passcode.
        deleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (entry.length() > 0) {
                    entry = entry.substring(0, entry.length() - 1);
                    updateDots();
                } else {
                    IOSLockPassCodeViewClass.this.theme.onPasscodeDone(false);
                    IOSLockPassCodeViewClass.this.theme.setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.HOME);
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * The code to match. Dots beyond its length are hidden; an empty code keeps all six.
     */
    public void setPasscode(String code) {
        passcode = code;
        for (int i = 0; i < 6; i++) {
            // For example, a four-character code shows dots 0 to 3 and hides dots 4 and 5. GONE
            // takes the hidden dots out of the row's layout.
            dots[i].setVisibility(code.length() == 0 || i < code.length() ? View.VISIBLE : View.GONE);
        }
        // Digits typed against the previous code are dropped and the hint goes back to "Enter
        // Passcode".
        clearEntry();
    }

    public void setVibrationEnabled(boolean vibration) {
        vibrateOn = vibration;
    }

    public void setUnlockSoundEnabled(boolean unlockSound) {
        unlockSoundOn = unlockSound;
    }

    public void clearEntry() {
        entry = "";
        hintText.setText("Enter Passcode");
        updateDots();
    }

    public void setPadVisibility(int visibility) {
        padLayout.setVisibility(visibility);
    }

    /**
     * Shows the pad part, fading it in while it shrinks from 1.2x to its size.
     */
    public void showPad() {
        setPadVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(padLayout,
                android.animation.PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f),
                android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f),
                android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f));
        anim.setDuration(300);
        anim.start();
    }

    /**
     * The Emergency button opens the emergency dialer through IOSLockTransparentActivity; nothing
     * waiting for the passcode survives it.
     */
    public void setupEmergencyButton(final IOSLockScreenThemeInterface themeCallback) {
        rootView.findViewById(R.id.passcode_emergency).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                themeCallback.onPasscodeDone(false);
                Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 1);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    void addDigit(int digit) {
        // For example, the code "1234" gives 4, so the fourth digit triggers the check; an
        // eight-character code gives 6.
        int length = passcode.length() == 0 ? 6 : Math.min(passcode.length(), 6);
        if (entry.length() >= length) {
            return;
        }
        // A 30 ms pulse runs for each accepted digit, but not for keys ignored by the guard above.
        if (vibrateOn) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
        entry = entry + digit;
        updateDots();
        if (entry.length() < length) {
            return;
        }
        // This is an exact string match against an entry of at most six digits. So it can succeed
        // only for codes of one to six digit characters.
        if (entry.equals(passcode)) {
            if (unlockSoundOn) {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, 1.0f);
            }
            // The dots and hint are reset before unlocking, so the page is fresh the next time it
            // shows. Only then does the service unlock and the theme hear of success.
            clearEntry();
            callback.unlock();
            theme.onPasscodeDone(true);
        } else {
            // The entry is emptied at once, so the next key starts a new attempt while the dots
            // row shakes. It swings 30, 15 and then 6 pixels each way over 500 ms and ends back at
            // 0.
            entry = "";
            updateDots();
            hintText.setText("Wrong Passcode");
            ObjectAnimator shake = ObjectAnimator.ofFloat(dotsLayout, "translationX", 0, 30, -30, 30, -30, 15, -15, 6, -6, 0);
            shake.setDuration(500);
            shake.start();
        }
    }

    void updateDots() {
        for (int i = 0; i < 6; i++) {
            // For example, with two digits typed, dots 0 and 1 are filled and the rest are empty.
            dots[i].setBackgroundResource(i < entry.length() ? R.drawable.ic_selection_pin_dot : R.drawable.ic_unselection_pin_dot);
        }
        // The label tracks what the key will do: "Delete" removes the last digit, and "Cancel"
        // returns to HOME.
        deleteText.setText(entry.length() > 0 ? "Delete" : "Cancel");
    }
}
