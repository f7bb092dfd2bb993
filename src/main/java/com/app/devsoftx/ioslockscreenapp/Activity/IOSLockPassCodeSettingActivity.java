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

/**
 * If a passcode is already saved under "pass_code", it must be typed first. A new code of 4 to 6
 * characters is then entered and typed again to confirm. It is saved only when the confirmation
 * matches.
 */
public class IOSLockPassCodeSettingActivity extends AppCompatActivity {
    public SharedPreferences.Editor editor;
    public boolean isConfirmStep;
    public boolean isNewPasscodeMode;
    private TextView passcodehinte;
    public EditText passcodesetinginputd;
    public TextView passcodesetnext;
    private TextView pascodesetcancle;
    public String newPasscode;
    public String savedPasscode;
    private TextView settingfailedf;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setting);
        sharedPreferences = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        passcodesetinginputd = (EditText) findViewById(R.id.passcode_settings_input);
        // After 300 ms, a synthetic touch down (action 0) and up (action 1) at 0,0 is sent to the
        // input, as if the user had tapped it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                IOSLockPassCodeSettingActivity.this.passcodesetinginputd.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                IOSLockPassCodeSettingActivity.this.passcodesetinginputd.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
            }
        }, 300);
        passcodehinte = (TextView) findViewById(R.id.passcode_settings_hint);
        settingfailedf = (TextView) findViewById(R.id.passcode_settings_failed_hint);
        pascodesetcancle = (TextView) findViewById(R.id.passcode_settings_cancel);
        pascodesetcancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPassCodeSettingActivity.this.finish();
            }
        });
        isConfirmStep = false;
        passcodesetnext = (TextView) findViewById(R.id.passcode_settings_next);
        passcodesetnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPassCodeSettingActivity.this.startConfirmStep();
            }
        });
        // An empty string means no passcode is stored, so the screen goes straight to entering a
        // new one.
        savedPasscode = sharedPreferences.getString("pass_code", "");
        if (!savedPasscode.equals("")) {
            passcodehinte.setText(getString(R.string.passcode_settings_old_hint));
            isNewPasscodeMode = false;
            passcodesetnext.setVisibility(View.GONE);
        } else {
            passcodehinte.setText(getString(R.string.passcode_settings_new_hint));
            isNewPasscodeMode = true;
            passcodesetnext.setVisibility(View.GONE);
        }
        passcodesetinginputd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                if (isNewPasscodeMode) {
                    if (!isConfirmStep) {
                        // Next appears from 4 characters; at 6 characters the confirm step starts
                        // without waiting for Next.
                        if (length >= 4) {
                            passcodesetnext.setVisibility(View.VISIBLE);
                        } else {
                            passcodesetnext.setVisibility(View.GONE);
                        }
                        if (length == 6) {
                            startConfirmStep();
                        }
                    } else if (length == newPasscode.length()) {
                        if (charSequence.toString().equals(newPasscode)) {
                            editor.putString("pass_code", newPasscode);
                            editor.apply();
                            finish();
                            return;
                        }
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
     * Clearing the text fires onTextChanged with length 0, which only hides Next in this mode.
     */
    public void resetNewPasscodeEntry() {
        passcodehinte.setText(getString(R.string.passcode_settings_new_hint));
        passcodesetinginputd.setText("");
        settingfailedf.setText("");
        isNewPasscodeMode = true;
        isConfirmStep = false;
        passcodesetnext.setVisibility(View.GONE);
    }

    public void startConfirmStep() {
        passcodehinte.setText(getString(R.string.passcode_settings_re_new_hint));
        // The first entry must be read before the field is cleared below.
        newPasscode = passcodesetinginputd.getText().toString();
        settingfailedf.setText("");
        passcodesetinginputd.setText("");
        isConfirmStep = true;
        passcodesetnext.setVisibility(View.GONE);
    }

    /**
     * isConfirmStep and newPasscode stay as they were, so the next attempt is compared with the
     * same first entry again.
     */
    public void showNewPasscodeMismatch() {
        passcodehinte.setText(getString(R.string.passcode_settings_re_new_hint));
        settingfailedf.setText(getString(R.string.passcode_settings_new_failed_hint));
        passcodesetinginputd.setText("");
    }

    public void showOldPasscodeMismatch() {
        passcodehinte.setText(getString(R.string.passcode_settings_old_hint));
        settingfailedf.setText(getString(R.string.passcode_settings_old_failed_hint));
        passcodesetinginputd.setText("");
        isConfirmStep = false;
        passcodesetnext.setVisibility(View.GONE);
    }
}
