/*
 * Runs the passcode set-or-change flow, stored as the "pass_code" string in the
 * "lockscreen_setting" preferences. Two flags drive the flow: isNewPasscodeMode is false while an
 * existing code must be typed first, and isConfirmStep is true once a new code has been captured.
 * All progress happens in the TextWatcher. A correct old code calls resetNewPasscodeEntry. Four to
 * six characters can be taken by startConfirmStep, and a matching re-entry saves the code and
 * finishes. Each helper clears the input, which calls the watcher again with an empty string.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockPassCodeSettingActivity extends AppCompatActivity {
    public SharedPreferences.Editor editor;
    /**
     * True after startConfirmStep has captured the first entry of a new passcode and is waiting
     * for it to be typed again.
     */
    public boolean isConfirmStep;
    /**
     * False while the user must first match the stored passcode; becomes true once they have
     * matched it, or at once when none is stored.
     */
    public boolean isNewPasscodeMode;
    private TextView passcodeHint;
    public EditText passcodeInput;
    public TextView passcodeNext;
    private TextView passcodeCancel;
    /**
     * The first entry of the new passcode, set only by startConfirmStep and compared against the
     * second entry.
     */
    public String newPasscode;
    /**
     * Empty string when no passcode has been stored yet, which selects new-passcode mode below.
     */
    public String savedPasscode;
    private TextView failedHint;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setting);
        sharedPreferences = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        passcodeInput = (EditText) findViewById(R.id.passcode_settings_input);
        // After 300 ms, a synthetic touch down and up at 0,0 is sent to the
        // input, as if the user had tapped it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                IOSLockPassCodeSettingActivity.this.passcodeInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                IOSLockPassCodeSettingActivity.this.passcodeInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            }
        }, 300);
        passcodeHint = (TextView) findViewById(R.id.passcode_settings_hint);
        failedHint = (TextView) findViewById(R.id.passcode_settings_failed_hint);
        passcodeCancel = (TextView) findViewById(R.id.passcode_settings_cancel);
        passcodeCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPassCodeSettingActivity.this.finish();
            }
        });
        isConfirmStep = false;
        passcodeNext = (TextView) findViewById(R.id.passcode_settings_next);
        passcodeNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPassCodeSettingActivity.this.startConfirmStep();
            }
        });
        savedPasscode = sharedPreferences.getString("pass_code", "");
        // A stored code means the old one must be matched first. The Next button starts hidden in
        // both modes and appears only after four characters of a new code.
        if (!savedPasscode.equals("")) {
            passcodeHint.setText(getString(R.string.passcode_settings_old_hint));
            isNewPasscodeMode = false;
            passcodeNext.setVisibility(View.GONE);
        } else {
            passcodeHint.setText(getString(R.string.passcode_settings_new_hint));
            isNewPasscodeMode = true;
            passcodeNext.setVisibility(View.GONE);
        }
        passcodeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int length = charSequence.length();
                if (isNewPasscodeMode) {
                    if (!isConfirmStep) {
                        // For example, typing "1234" shows Next, and deleting back to "123" hides
                        // it again.
                        if (length >= 4) {
                            passcodeNext.setVisibility(View.VISIBLE);
                        } else {
                            passcodeNext.setVisibility(View.GONE);
                        }
                        // A sixth character advances without pressing Next. startConfirmStep
                        // clears the input before setting isConfirmStep, so the callback that
                        // clearing triggers sees length 0 in the first step and only hides Next.
                        if (length == 6) {
                            startConfirmStep();
                        }
                    } else if (length == newPasscode.length()) {
                        if (charSequence.toString().equals(newPasscode)) {
                            // apply writes the preference in the background; finish follows
                            // immediately.
                            editor.putString("pass_code", newPasscode);
                            editor.apply();
                            finish();
                            return;
                        }
                        // A mismatch clears the input and keeps the confirm step, so the user
                        // re-types against the same newPasscode.
                        showNewPasscodeMismatch();
                    }
                } else if (length == savedPasscode.length()) {
                    if (charSequence.toString().equals(savedPasscode)) {
                        resetNewPasscodeEntry();
                    } else {
                        showOldPasscodeMismatch();
                    }
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Switches from verifying the old code to entering a new one. The input is cleared while
     * isNewPasscodeMode is still false, so the resulting empty-text callback matches nothing.
     */
    public void resetNewPasscodeEntry() {
        passcodeHint.setText(getString(R.string.passcode_settings_new_hint));
        passcodeInput.setText("");
        failedHint.setText("");
        isNewPasscodeMode = true;
        isConfirmStep = false;
        passcodeNext.setVisibility(View.GONE);
    }

    /**
     * Captures the current text as the first entry, then clears the field for the re-entry. Both
     * the Next button and a six-character entry call it.
     */
    public void startConfirmStep() {
        passcodeHint.setText(getString(R.string.passcode_settings_re_new_hint));
        newPasscode = passcodeInput.getText().toString();
        failedHint.setText("");
        passcodeInput.setText("");
        isConfirmStep = true;
        passcodeNext.setVisibility(View.GONE);
    }

    /**
     * Leaves isConfirmStep and newPasscode unchanged, so only the second entry has to be typed
     * again.
     */
    public void showNewPasscodeMismatch() {
        passcodeHint.setText(getString(R.string.passcode_settings_re_new_hint));
        failedHint.setText(getString(R.string.passcode_settings_new_failed_hint));
        passcodeInput.setText("");
    }

    /**
     * Clears the input and stays in verify mode; the next attempt is checked again against
     * savedPasscode.
     */
    public void showOldPasscodeMismatch() {
        passcodeHint.setText(getString(R.string.passcode_settings_old_hint));
        failedHint.setText(getString(R.string.passcode_settings_old_failed_hint));
        passcodeInput.setText("");
        isConfirmStep = false;
        passcodeNext.setVisibility(View.GONE);
    }
}
