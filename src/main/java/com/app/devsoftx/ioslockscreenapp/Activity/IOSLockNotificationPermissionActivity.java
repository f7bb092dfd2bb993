/*
 * Briefly demonstrates turning on the notification and music control switches, then closes itself.
 * Both switches are checked at once, a single TranslateAnimation slides both finger images
 * sideways, and the activity finishes when that animation ends. IOSLockPermissionActivity opens it
 * on top of the system notification listener settings.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Switch;

import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockNotificationPermissionActivity extends Activity {
    private ImageView notificationFingerImage;
    private Switch notificationSwitch;
    private Switch musicControlSwitch;
    private ImageView window_music_control_finger_imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        this.window_music_control_finger_imageView = (ImageView) findViewById(R.id.window_music_control_finger_imageView);
        this.notificationFingerImage = (ImageView) findViewById(R.id.window_notification_finger_imageView);
        this.musicControlSwitch = (Switch) findViewById(R.id.window_music_control_switchButton);
        this.notificationSwitch = (Switch) findViewById(R.id.window_notification_switchButton);
        // Moves 32 pixels to the right along x, with no vertical movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 32.0f, 0.0f, 0.0f);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing here makes the screen last about as long as the animation, 1000 ms,
                // and then uncovers the settings page beneath it.
                IOSLockNotificationPermissionActivity.this.finish();
            }
        });
        translateAnimation.setDuration(1000);
        // Keeps the fingers at their end position instead of jumping back before the activity
        // closes.
        translateAnimation.setFillAfter(true);
        this.musicControlSwitch.setChecked(true);
        this.notificationSwitch.setChecked(true);
        this.window_music_control_finger_imageView.startAnimation(translateAnimation);
        // Both views share one animation instance, so they move in step and end together.
        this.notificationFingerImage.startAnimation(translateAnimation);
    }
}
