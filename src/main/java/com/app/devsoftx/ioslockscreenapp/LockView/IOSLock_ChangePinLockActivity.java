/*
 * Runs a three-step PIN change screen: the user types the current six-digit code, then a new one,
 * then the new one again. After the third step the new code is written to shared preferences and
 * the screen closes. Each digit from onClick goes to checkPassword, which appends it to the
 * password list and fills one of six dot buttons. On the sixth digit checkPassword compares the
 * entry with the stored "pass_code" and uses the oldPassword and confirmPassword flags to decide
 * which step it is in. The clear button removes the last digit, the delete button empties the
 * entry, and confirmPassword() resets all dots between steps. Two recursive helpers recolor every
 * TextView under a given view.
 */
package com.app.devsoftx.ioslockscreenapp.LockView;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class IOSLock_ChangePinLockActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PinLockActivity";
    private ImageView btnNumber1, btnNumber2, btnNumber3, btnNumber4, btnNumber5;
    private ImageView btnNumber6, btnNumber7, btnNumber8, btnNumber9, btnNumber0;
    private ImageView btnBack;
    private TextView btnClearNumber;
    /**
     * Six dot indicators. Dot n shows the selected drawable while n digits are entered, and it
     * returns to the unselected drawable whenever the entry is cleared.
     */
    private Button hidePin1, hidePin2, hidePin3, hidePin4, hidePin5, hidePin6;
    /**
     * password holds the digits typed in the current step, one string per digit, and never grows
     * past six because every six-digit branch clears it or closes the screen. tempPassword keeps
     * the new PIN from the second step so the third step can compare against it.
     */
    private ArrayList<String> password, tempPassword;
    private RelativeLayout main;
    private LinearLayout subView;
    private SharedPreferences sharepref;
    /**
     * Set by confirmPassword() once the old PIN is accepted, and again after the new PIN is typed.
     * Together with oldPassword being false it marks the final confirm step. While it is false, a
     * non-matching entry is treated as a wrong old PIN.
     */
    private boolean confirmPassword = false;
    private ArrayList<String> currentPassword = new ArrayList<>();
    private LinearLayout layoutShakeAnimation;

    /**
     * Editor taken once in onCreate and reused for the final write of pass_code.
     */
    public SharedPreferences.Editor editor;
    private TextView TopTitle;
    private TextView text_pin;
    private TextView txtHintTextPassword;
    /**
     * True only during the step where the new PIN is typed, which lies between accepting the old
     * PIN and moving to the confirm step.
     */
    private boolean oldPassword = false;

    ImageView btndeletepassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a fullscreen window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pinlock_activityddd);
        password = new ArrayList<>();
        tempPassword = new ArrayList<>();
        // The same preferences file holds the stored PIN under "pass_code", which checkPassword
        // reads and a successful change overwrites.
        sharepref = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        editor = sharepref.edit();
        // findViews runs after setContentView because its lookups can only return views from the
        // inflated layout.
        findViews();

        mAds_Manage_Class.loadFacebookNativeBanner(IOSLock_ChangePinLockActivity.this);

    }

    /**
     * Binds the keypad, dots and hint views, sets the first-step hint, and attaches the back,
     * clear and delete listeners.
     */
    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        layoutShakeAnimation = (LinearLayout) findViewById(R.id.layoutShakeAnimation);

        main = (RelativeLayout) findViewById(R.id.main);
        subView = (LinearLayout) findViewById(R.id.subView);
        txtHintTextPassword = (TextView) findViewById(R.id.txtHintTextPassword);
        hidePin1 = (Button) findViewById(R.id.hidePin1);
        hidePin2 = (Button) findViewById(R.id.hidePin2);
        hidePin3 = (Button) findViewById(R.id.hidePin3);
        hidePin4 = (Button) findViewById(R.id.hidePin4);
        hidePin5 = (Button) findViewById(R.id.hidePin5);
        hidePin6 = (Button) findViewById(R.id.hidePin6);
        btnNumber1 = (ImageView) findViewById(R.id.btnNumber1);
        btnNumber2 = (ImageView) findViewById(R.id.btnNumber2);
        btnNumber3 = (ImageView) findViewById(R.id.btnNumber3);
        btnNumber4 = (ImageView) findViewById(R.id.btnNumber4);
        btnNumber5 = (ImageView) findViewById(R.id.btnNumber5);
        btnNumber6 =  findViewById(R.id.btnNumber6);
        btnNumber7 =  findViewById(R.id.btnNumber7);
        btnNumber8 =  findViewById(R.id.btnNumber8);
        btnNumber9 =  findViewById(R.id.btnNumber9);
        btnNumber0 =  findViewById(R.id.btnNumber0);

        btnClearNumber =  findViewById(R.id.btnClearNumber);

        btndeletepassword = findViewById(R.id.btndeletepassword);

        TopTitle = (TextView) findViewById(R.id.TopTitle);

        // The screen starts on the old-PIN step, which matches both flags starting out false.
        txtHintTextPassword.setText("Enter Old PassCode.");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnClearNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPassword();
            }
        });
        // Unlike btnClearNumber, which removes one digit, this empties the whole entry for the
        // current step and unfills all six dots. The step flags are left unchanged, so the user
        // retypes within the same step.
        btndeletepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.clear();
                hidePin1.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));
                hidePin2.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));
                hidePin3.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));
                hidePin4.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));
                hidePin5.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));
                hidePin6.setBackground(getResources().getDrawable(R.drawable
                        .ic_unselection_pin_dot));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each keypad view id to its digit. Ids not listed here are ignored, so only the ten
        // number keys and back do anything in this handler.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnNumber0:
                checkPassword("0");
                break;
            case R.id.btnNumber1:
                checkPassword("1");
                break;
            case R.id.btnNumber2:
                checkPassword("2");
                break;
            case R.id.btnNumber3:
                checkPassword("3");
                break;
            case R.id.btnNumber4:
                checkPassword("4");
                break;
            case R.id.btnNumber5:
                checkPassword("5");
                break;
            case R.id.btnNumber6:
                checkPassword("6");
                break;
            case R.id.btnNumber7:
                checkPassword("7");
                break;
            case R.id.btnNumber8:
                checkPassword("8");
                break;
            case R.id.btnNumber9:
                checkPassword("9");
                break;
        }

    }


    // Removes the most recently entered digit and clears its dot
    private void clearPassword() {
        // With nothing entered there is nothing to remove, so only the hint changes: it becomes
        // the generic "Enter PassCode." whichever step is active.
        if (password.size() == 0) {
            txtHintTextPassword.setText("Enter PassCode.");
            password.clear();
        } else if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 6) {
            hidePin6.setBackground(getResources().getDrawable(R.drawable
                    .ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        }
    }

    /**
     * Adds one digit, fills the dot at the new length, and on the sixth digit decides the outcome
     * of the step. Example with stored "123456": typing 123456 moves to the new-PIN step, then
     * 654321 moves to the confirm step with tempPassword [6,5,4,3,2,1], and typing 654321 again
     * saves "654321" and closes the screen. Typing 654320 at the confirm step keeps the user in
     * that step.
     */
    private void checkPassword(String num) {
        password.add(num);
        if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));
        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));
        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));
        } else if (password.size() == 6) {
            hidePin6.setBackground(getResources().getDrawable(R.drawable
                    .ic_selection_pin_dot));

            // The six single-digit strings are joined in entry order, giving the same form that is
            // stored under pass_code.
            String enteredPin = password.get(0)
                    + password.get(1)
                    + password.get(2)
                    + password.get(3)
                    + password.get(4)
                    + password.get(5);

            String storedPin = sharepref.getString("pass_code", null);
            // A match with the stored PIN means different things per step. At the start it accepts
            // the old PIN, and during the new-PIN step it rejects reusing the same code. During
            // the confirm step oldPassword is false, so the match is handled like a first-step
            // match and returns the user to the new-PIN step.
            if (storedPin.equals(enteredPin)) {
                if (!oldPassword) {
                    // This copy of the old PIN is replaced once the new PIN is typed, so only the
                    // list built in the next step takes part in the confirm comparison.
                    tempPassword = new ArrayList<String>(password);
                    password.clear();
                    oldPassword = true;
                    txtHintTextPassword.setText("Enter New PassCode.");
                    // Resets the dots and sets confirmPassword. Because oldPassword is now true,
                    // the next six digits are taken as the new PIN.
                    confirmPassword();
                    return;
                } else {
                    // The new PIN equals the stored one. The entry is wiped, and the user stays in
                    // the new-PIN step because oldPassword is still true.
                    hidePin1.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    hidePin2.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    hidePin3.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    hidePin4.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    hidePin5.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    hidePin6.setBackground(getResources().getDrawable(R.drawable
                            .ic_unselection_pin_dot));
                    txtHintTextPassword.setText("Enter New PassCode.");
                    password.clear();
                    Toast.makeText(this, "try Different PassCode.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Any non-matching entry while oldPassword is true is accepted as the candidate
                // new PIN.
                if (oldPassword) {
                    Log.e(TAG, "save password: " + password.size());
                    tempPassword = new ArrayList<String>(password);
                    password.clear();
                    txtHintTextPassword.setText("Confirm PassCode.");
                    confirmPassword();
                    // Clearing oldPassword while confirmPassword stays true moves the flow to the
                    // confirm step. confirmPassword() has already set confirmPassword, so the next
                    // assignment repeats that value.
                    oldPassword = false;
                    confirmPassword = true;
                    return;
                } else {
                    if (confirmPassword) {
                        // ArrayList equality compares the digits one by one in order, so this
                        // holds only when the confirm entry matches the new PIN exactly.
                        if (password.equals(tempPassword)) {
                            String newPin = password.get(0)
                                    + password.get(1)
                                    + password.get(2)
                                    + password.get(3)
                                    + password.get(4)
                                    + password.get(5);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so the new code is readable as soon as this
                            // returns.
                            editor.putString("pass_code", newPin);
                            editor.apply();
                            finish();
                            // Passing 0 for both animations closes the screen without a
                            // transition.
                            overridePendingTransition(0, 0);
                            return;
                        } else {
                            // On a mismatch the candidate in tempPassword is kept, so the user
                            // retries the confirmation rather than choosing a new PIN again.
                            Toast.makeText(this, "No match PassCode.", Toast.LENGTH_SHORT).show();
                            txtHintTextPassword.setText("Confirm PassCode.");
                            password.clear();
                            hidePin1.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));
                            hidePin2.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));
                            hidePin3.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));
                            hidePin4.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));
                            hidePin5.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));
                            hidePin6.setBackground(getResources().getDrawable(R.drawable
                                    .ic_unselection_pin_dot));

                            confirmPassword = true;
                            return;
                        }
                    } else {
                        // Both flags being false means the first step failed. The entry is cleared
                        // and the old PIN is asked for again.
                        Toast.makeText(this, "Incorrect PassCode.", Toast.LENGTH_SHORT).show();
                        password.clear();
                        txtHintTextPassword.setText("Enter Old PassCode.");
                        hidePin1.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        hidePin2.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        hidePin3.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        hidePin4.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        hidePin5.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        hidePin6.setBackground(getResources().getDrawable(R.drawable
                                .ic_unselection_pin_dot));
                        confirmPassword = false;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Unfills all six dots and records that a step has been passed; it is called when moving from
     * the old-PIN step to the new-PIN step and from the new-PIN step to confirm. It leaves
     * password untouched, so each caller clears the list before calling it.
     */
    public void confirmPassword() {

        hidePin1.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        hidePin2.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        hidePin3.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        hidePin4.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        hidePin5.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        hidePin6.setBackground(getResources().getDrawable(R.drawable
                .ic_unselection_pin_dot));
        confirmPassword = true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onpause: helo");
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Walks the view tree depth-first and sets the given color on every TextView leaf; since
     * Button extends TextView, buttons are recolored too. Each call has its own try, so an
     * exception inside a child's call is caught there and the loop over that child's siblings
     * continues.
     */
    public void findViews(View view, int color) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                for (int i = 0; i < g.getChildCount(); i++) {
                    findViews(g.getChildAt(i), color);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same depth-first recoloring of TextView leaves as findViews(View, int), but
     * recurses through itself, and exceptions are likewise caught per call.
     */
    public void findSubViews(View view, int color) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                for (int i = 0; i < g.getChildCount(); i++) {
                    findSubViews(g.getChildAt(i), color);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
