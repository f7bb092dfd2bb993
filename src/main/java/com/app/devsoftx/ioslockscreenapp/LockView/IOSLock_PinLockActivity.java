/*
 * Lets the user choose a six-digit passcode by entering it twice. The first six taps are held in
 * tempPassword, and the next six are compared with them. On a match, the digits are joined into
 * one string and written under "pass_code" in the private "lockscreen_setting" preferences, and
 * then the screen closes. The password list holds the digits entered so far, and its size decides
 * which of the six dot buttons is filled or emptied, so checkPassword and clearPassword must keep
 * the list and the dots in step. The confirmPassword flag switches checkPassword from storing a
 * first entry to checking it; once set it stays set, so a mismatch only restarts the confirmation.
 */
package com.app.devsoftx.ioslockscreenapp.LockView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;

import java.util.ArrayList;

public class IOSLock_PinLockActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PinLockActivity";
    private RelativeLayout main;
    private LinearLayout subView;
    private Button hidePin1;
    private Button hidePin2;
    private Button hidePin3;
    private Button hidePin4;
    private Button hidePin5;
    private Button hidePin6;
    private TextView btnClearNumber;
    private TextView txtHintTextPassword;
    private ImageView btnBack;
    ImageView btndeletepassword;
    private ImageView btnNumber1;
    private ImageView btnNumber2;
    private ImageView btnNumber3;
    private ImageView btnNumber4;
    private ImageView btnNumber5;
    private ImageView btnNumber6;
    private ImageView btnNumber7;
    private ImageView btnNumber8;
    private ImageView btnNumber9;
    private ImageView btnNumber0;
    private LinearLayout layoutShakeAnimation;
    /**
     * Digits of the entry in progress, one string per tap, in tap order; its size is the number of
     * filled dots.
     */
    private ArrayList<String> password;
    /**
     * Copy of the first complete six-digit entry, the value the confirmation must equal.
     */
    private ArrayList<String> tempPassword;
    /**
     * False while the first entry is taken; true once it is stored, after which a full entry is
     * compared rather than stored.
     */
    private boolean confirmPassword = false;
    private SharedPreferences sharepref;
    public SharedPreferences.Editor editor;

    /**
     * Read from the launching intent in findViews, and false when the extra is absent.
     */
    boolean isfromhomeact;
    /**
     * Six-digit passcode built on a successful match; it stays empty until then.
     */
    String keypass = "";


    String securequetion, securequetion_ans, securequetion_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a window
        // without the status bar.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pinlock_activityddd);
        // Both lists must exist before any digit tap, since checkPassword and clearPassword use
        // them without null checks.
        password = new ArrayList();
        tempPassword = new ArrayList();
        sharepref = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        // One editor is kept for the activity and reused when the passcode is saved.
        editor = sharepref.edit();
        findViews();
        mAds_Manage_Class.loadFacebookNativeBanner(IOSLock_PinLockActivity.this);
    }

    private void findViews() {
        Intent intent = getIntent();
        isfromhomeact = intent.getBooleanExtra("isfromhomeact", false);


        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        btndeletepassword = findViewById(R.id.btndeletepassword);
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.layoutShakeAnimation = (LinearLayout) findViewById(R.id.layoutShakeAnimation);
        this.main = (RelativeLayout) findViewById(R.id.main);
        this.subView = (LinearLayout) findViewById(R.id.subView);
        this.txtHintTextPassword = (TextView) findViewById(R.id.txtHintTextPassword);
        this.hidePin1 = (Button) findViewById(R.id.hidePin1);
        this.hidePin2 = (Button) findViewById(R.id.hidePin2);
        this.hidePin3 = (Button) findViewById(R.id.hidePin3);
        this.hidePin4 = (Button) findViewById(R.id.hidePin4);
        this.hidePin5 = (Button) findViewById(R.id.hidePin5);
        this.hidePin6 = (Button) findViewById(R.id.hidePin6);
        this.btnNumber1 = (ImageView) findViewById(R.id.btnNumber1);
        this.btnNumber2 = (ImageView) findViewById(R.id.btnNumber2);
        this.btnNumber3 = (ImageView) findViewById(R.id.btnNumber3);
        this.btnNumber4 = (ImageView) findViewById(R.id.btnNumber4);
        this.btnNumber5 = (ImageView) findViewById(R.id.btnNumber5);
        this.btnNumber6 = (ImageView) findViewById(R.id.btnNumber6);
        this.btnNumber7 = (ImageView) findViewById(R.id.btnNumber7);
        this.btnNumber8 = (ImageView) findViewById(R.id.btnNumber8);
        this.btnNumber9 = (ImageView) findViewById(R.id.btnNumber9);
        this.btnNumber0 = (ImageView) findViewById(R.id.btnNumber0);
        this.btnClearNumber = (TextView) findViewById(R.id.btnClearNumber);
        // The back image closes through onBackPressed, which finishes without saving anything.
        this.btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                IOSLock_PinLockActivity.this.onBackPressed();
            }
        });
        this.btnClearNumber.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                IOSLock_PinLockActivity.this.clearPassword();
            }
        });

        // Wipes the whole entry at once and empties all six dots, unlike the clear text, which
        // drops only the last digit. The confirmPassword flag and tempPassword are left unchanged,
        // so a second-stage entry is still treated as a confirmation.
        btndeletepassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                password.clear();

                hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnNumber0:
                checkPassword("0");
                return;
            case R.id.btnNumber1:
                checkPassword("1");
                return;
            case R.id.btnNumber2:
                checkPassword("2");
                return;
            case R.id.btnNumber3:
                checkPassword("3");
                return;
            case R.id.btnNumber4:
                checkPassword("4");
                return;
            case R.id.btnNumber5:
                checkPassword("5");
                return;
            case R.id.btnNumber6:
                checkPassword("6");
                return;
            case R.id.btnNumber7:
                checkPassword("7");
                return;
            case R.id.btnNumber8:
                checkPassword("8");
                return;
            case R.id.btnNumber9:
                checkPassword("9");
                return;
            default:
                return;
        }
    }

    /**
     * Drops the last digit and empties the dot at that position. For example, with three digits
     * entered, hidePin3 is emptied and the list shrinks to two. With nothing entered, it only
     * resets the hint to the first-entry prompt, even during the confirmation stage.
     */
    private void clearPassword() {
        if (password.size() == 0) {
            this.txtHintTextPassword.setText("Enter PassCode.");
            this.password.clear();
        } else if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 6) {
            hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        }
    }

    /**
     * Appends a digit and fills the dot matching the new count, so the fourth tap fills hidePin4.
     * Only the sixth digit completes an entry, which is then either stored as the first entry or
     * compared, depending on confirmPassword.
     */
    private void checkPassword(String number) {
        password.add(number);
        if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 2) {

            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 3) {

            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 6) {

            hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
            if (this.confirmPassword) {
                Log.e(TAG, " oldPassord check PassCode : " + password.size());
                // ArrayList.equals compares element by element in order, so 1,2,3,4,5,6 matches
                // only the same digits in the same order.
                if (password.equals(this.tempPassword)) {

                    // Joins the six strings in order; for example, 1,2,3,4,5,6 becomes "123456".
                    keypass = password.get(0) + "" + password.get(1) + password.get(2)
                            + password.get(3) + password.get(4) + password.get(5);
                    editor.putString("pass_code", keypass);
                    // apply writes asynchronously and finish follows right away;
                    // overridePendingTransition(0, 0) removes the closing animation.
                    editor.apply();
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(this, "No match PassCode.", Toast.LENGTH_SHORT).show();
                    // On a mismatch the stage does not go back to the first entry; the next six
                    // digits are checked against the same tempPassword.
                    this.txtHintTextPassword.setText("Confirm PassCode.");
                    password.clear();
                    hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));


                    // The flag is already true on this path; setting it again keeps the screen in
                    // the confirmation stage.
                    this.confirmPassword = true;
                }
            } else {
                Log.e(TAG, "save PassCode: " + password.size());
                // A new list is copied because password is cleared on the next line; sharing the
                // same reference would empty the stored first entry too.
                this.tempPassword = new ArrayList(password);
                password.clear();
                this.txtHintTextPassword.setText("Confirm PassCode.");
                // Empties the dots and turns on the confirmation stage so the next full entry is
                // compared.
                confirmPassword();
            }

        }
    }

    /**
     * Only the dots and the flag change here. Callers must clear the password list and set the
     * hint themselves, as checkPassword does just before calling it.
     */
    public void confirmPassword() {
        hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));


        confirmPassword = true;
    }


    /**
     * Closes without saving; nothing is written unless a confirmation matched.
     */
    public void onBackPressed() {
        finish();
    }

    public void onPause() {
        super.onPause();
        Log.e(TAG, "onpause: helo");

    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Walks the view tree depth first, recursing into each ViewGroup and setting textColor on each
     * TextView leaf. A Button is a TextView, so it gets the color too. An exception is printed and
     * ends the walk at the level where it was thrown.
     */
    public void findViews(View v, int textColor) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    findViews(vg.getChildAt(i), textColor);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same recursive walk and coloring as findViews(View, int), applied to whatever root view is
     * passed in.
     */
    public void findSubViews(View v, int textColor) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    findSubViews(vg.getChildAt(i), textColor);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
