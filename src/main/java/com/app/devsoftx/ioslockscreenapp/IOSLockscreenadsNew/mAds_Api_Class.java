/*
 * Fetches this app's remote ad and promotion config over HTTP. It stores the result in the shared
 * static list mAppConstant.appManageModelArrayList and in preferences, and it also hosts the rate
 * and exit dialogs for activities that extend it. mGetAppManageData starts the flow: it preloads
 * ads, initialises Unity Ads, writes the default ad sequence, then runs mGetPrivateAdsDialog off
 * the main thread. That task parses the JSON section by section, replacing the defaults when the
 * response carries an ads sequence. It then preloads ads again and sends a broadcast scoped to the
 * package name. onCreate must run first, because prefrence is only created there.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.devsoftx.ioslockscreenapp.R;
import com.loopj.android.http.HttpGet;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.utils.HttpClientUtils;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mAds_Api_Class extends AppCompatActivity {
    /**
     * Stays null until onCreate runs, so mGetAppManageData, the fetch task and the rate button
     * must not be used before then.
     */
    public mAdsPrefUtils prefrence;
    private static final String TAG = "mAds_Api_Class";
    /**
     * Static, so every instance shares it. Each fetch resets it to false at the start and sets it
     * to true when the request or the JSON parsing throws. A successful fetch leaves it false.
     */
    public static boolean responsefailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrence = new mAdsPrefUtils(mAds_Api_Class.this);
    }

    /**
     * Order matters here. The first preload runs before the defaults are written, so it uses
     * whatever sequence was stored last. The defaults are then written before the async fetch
     * starts, so anything reading AdsType sees a usable sequence while the fetch is in flight or
     * after it fails. onPostExecute preloads a second time once the fetched sequence is stored.
     */
    public void mGetAppManageData() {
        mAds_Manage_Class.mPreloadNextTurnAds(mAds_Api_Class.this);
        mAds_Manage_Class.mUnityAdsListener mUnityListener = new mAds_Manage_Class.mUnityAdsListener();
        // The game ID comes from the unityGameID string resource. Test mode follows the static
        // mAppConstant.Unity_TestMode flag.
        UnityAds.initialize(getApplicationContext(), getResources().getString(R.string.unityGameID), mAppConstant.Unity_TestMode);
        UnityAds.addListener(mUnityListener);
        mSetDefaultAds();
        new mGetPrivateAdsDialog().execute();
    }

    /**
     * Writes a one-entry sequence. With AdsType "g", AdsPosition 0 and AdsTotalPosition 1,
     * mAppConstant.mGetNextAds returns "g" at position 0 and sets the position to 1. Every later
     * call then takes the wrap branch and returns "g" again.
     */
    public void mSetDefaultAds() {
        prefrence.putString(mAppConstant.AdsType, "g");
        prefrence.putInt(mAppConstant.AdsPosition, 0);
        prefrence.putInt(mAppConstant.AdsTotalPosition, 1);
    }

    /*
     * shows the rate dialog once every "show_rate" calls
     * */
    public void mRateDialog() {
        final Dialog dialog = new Dialog(this);
        // Not cancelable, so the back button does not close it; only the rate and close buttons
        // do.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_rateapp_dialog);
        TextView rateButton = dialog.findViewById(R.id.btn5StareRate);
        ImageView closeButton = dialog.findViewById(R.id.IV_Close);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.mRateApp(mAds_Api_Class.this, getPackageName());
                // Marking isRated as 1 makes mAppConstant.isShowRate return false from now on.
                prefrence.putInt(mAppConstant.isRated, 1);
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // No dialog while the config (or its show-rate flag) is missing; the list is read once, as a fetch may replace it.
        ArrayList<mApp_Manage_Model> config = mAppConstant.appManageModelArrayList;
        if (config.isEmpty() || config.get(0).getFlags() == null || config.get(0).getFlags().getShow_rate() == null) {
            return;
        }
        // RateValue is static, so the count is shared across activities for the life of the
        // process. Example: with a show_rate value of 3, the first and second calls only count up
        // to 1 and 2. The third call reaches 3, resets the counter to 0 and shows the dialog. A
        // value of 0 or below shows the dialog on every call.
        mAppConstant.RateValue++;
        if (mAppConstant.RateValue >= config.get(0).getFlags().getShow_rate().getValue()) {
            mAppConstant.RateValue = 0;
            dialog.show();
        }
    }

    /*
     * this is used when user want to exit from the app
     * */
    public void exitApp() {
        // Unlike the rate dialog, this one keeps the default cancelable behaviour, so the back
        // button closes it, but taps outside it are ignored.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);
        TextView rate = dialog.findViewById(R.id.btnRate);
        TextView exitapp = dialog.findViewById(R.id.closeApp);
        TextView backpress = dialog.findViewById(R.id.backpress);
        ImageView cancel = dialog.findViewById(R.id.btnContinue);
        exitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity finishes. The home intent then
                // brings the launcher to the front, so the user leaves the app instead of landing
                // on an earlier activity in this task.
                dialog.dismiss();
                finish();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page, but does not dismiss the dialog or record isRated.
                mAppConstant.mRateApp(mAds_Api_Class.this, getPackageName());
            }
        });
        dialog.show();
    }

    /**
     * Runs one fetch per instance; an AsyncTask can only be executed once, and its client is
     * closed at the end of doInBackground.
     */
    public class mGetPrivateAdsDialog extends AsyncTask<String, Void, Void> {
        /**
         * Built when the task object is created and closed quietly after the request, whether the
         * request succeeded or failed.
         */
        HttpClient Client = HttpClientBuilder.create().build();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {
            responsefailed = false;
            try {
                // The package name is appended as the app_id query value of the fixed service URL.
                String adsUrl = mAppConstant.adsManageUrl + getPackageName();
                HttpGet get = new HttpGet(adsUrl);
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the response body as a string. For status codes of
                // 300 and above it throws HttpResponseException, a ClientProtocolException, which
                // the outer catch handles.
                Content = Client.execute(get, responseHandler);
                // The shared list is only replaced after the request succeeds, so a network
                // failure keeps the previous config. A JSON failure leaves this new list empty,
                // and mRateDialog and isShowRate then skip.
                mAppConstant.appManageModelArrayList = new ArrayList<>();
                try {
                    // Each top-level section is optional, because optJSONObject and optJSONArray
                    // return null when the key is absent. Inside a section that is present, every
                    // field is read with getString or getInt. One missing or mistyped field
                    // therefore throws JSONException and ends the whole parse, but preferences
                    // already written by earlier sections stay written.
                    JSONObject object = new JSONObject(Content);
                    mApp_Manage_Model object_model = new mApp_Manage_Model();
                    /*
                     * app details
                     * */
                    JSONObject jObjectAppdetails = object.optJSONObject("App_Details");
                    if (jObjectAppdetails != null) {
                        mApp_Info app_details = new mApp_Info();
                        app_details.setApp_id(jObjectAppdetails.getString("app_id"));
                        app_details.setApp_name(jObjectAppdetails.getString("app_name"));
                        object_model.setApp_Info(app_details);
                    }
                    /*
                    flags
                     */
                    JSONObject jObjectFlags = object.optJSONObject("Flags");
                    mFlags_Model flag = new mFlags_Model();
                    // When Flags is absent, nothing below is written and getFlags() stays null.
                    // The defaults written by mGetAppManageData then remain in effect.
                    if (jObjectFlags != null) {
                        /*
                         * get priority
                         * */
                        JSONObject jObjectProbabilty = jObjectFlags.optJSONObject("ads_priority");
                        if (jObjectProbabilty != null) {
                            mAdsPriority probabilty = new mAdsPriority();
                            probabilty.setSummary(jObjectProbabilty.getString("Summary"));
                            probabilty.setValue(jObjectProbabilty.getInt("value"));
                            flag.setAds_priority(probabilty);
                            // Flag values are also copied into preferences, so other code can read
                            // them without the shared list. ads_type is stored under the
                            // extraparameter key.
                            prefrence.putInt(mAppConstant.Priority, probabilty.getValue());
                        }
                        /*
                        get ads type
                         */
                        JSONObject jObjectAdsType = jObjectFlags.optJSONObject("ads_type");
                        if (jObjectAdsType != null) {
                            mAdsType adsType = new mAdsType();
                            adsType.setSummary(jObjectAdsType.getString("Summary"));
                            adsType.setValue(jObjectAdsType.getInt("value"));
                            flag.setAds_type(adsType);
                            prefrence.putInt(mAppConstant.extraparameter, adsType.getValue());
                        }
                        /*
                         * show rate
                         * */
                        JSONObject jObjectShowRate = jObjectFlags.optJSONObject("show_rate");
                        // show_rate is kept only in the model, not in preferences, so the rate
                        // counter only works after a fetch has succeeded in this process.
                        if (jObjectShowRate != null) {
                            mShowRate showRate = new mShowRate();
                            showRate.setSummary(jObjectShowRate.getString("Summary"));
                            showRate.setValue(jObjectShowRate.getInt("value"));
                            flag.setShow_rate(showRate);
                        }
//                        get started
                        JSONObject jObjectGetStarted = jObjectFlags.optJSONObject("get_started");
                        if (jObjectGetStarted != null) {
                            mGetStarted getStarted = new mGetStarted();
                            getStarted.setSummary(jObjectGetStarted.getString("Summary"));
                            getStarted.setValue(jObjectGetStarted.getInt("value"));
                            flag.setGetStarted(getStarted);
                            prefrence.putInt(mAppConstant.getStarted, getStarted.getValue());
                        }
                        //ads sequence
                        JSONObject jObjectAdsSequence = jObjectFlags.optJSONObject("ads_sequence");
                        // The value is a comma-separated list of ad codes. Example: "g,f,g" is
                        // stored as AdsType with AdsPosition 0 and AdsTotalPosition 3. mGetNextAds
                        // then returns g, f, g and starts again from the first entry.
                        if (jObjectAdsSequence != null) {
                            mAds_Sequence adsSequence = new mAds_Sequence();
                            adsSequence.setSummary(jObjectAdsSequence.getString("Summary"));
                            adsSequence.setValue(jObjectAdsSequence.getString("value"));
                            flag.setAds_sequence(adsSequence);
                            //check string is empty or not, if empty set defaults
                            //if not empty split it
                            if (adsSequence.getValue() == null || adsSequence.getValue().equals("")) {
                                mSetDefaultAds();
                            } else {
                                String arrayOfAds[] = adsSequence.getValue().split(",");
                                // split drops trailing empty strings, so a value made only of
                                // commas, such as ",,", gives an empty array and falls back to the
                                // defaults.
                                if (arrayOfAds != null && arrayOfAds.length > 0) {
                                    prefrence.putString(mAppConstant.AdsType, adsSequence.getValue());
                                    prefrence.putInt(mAppConstant.AdsPosition, 0);
                                    prefrence.putInt(mAppConstant.AdsTotalPosition, arrayOfAds.length);
                                } else {
                                    mSetDefaultAds();
                                }
                            }
                        } else {
                            //default set ads sequence
                            mSetDefaultAds();
                        }
                        object_model.setFlags(flag);
                    }
                    /*
                     * get popup array
                     * */
                    JSONArray jArrayAdsPopus = object.optJSONArray("Popup_Ads");
                    if (jArrayAdsPopus != null) {
                        ArrayList<mAdsPopup> popuplist = new ArrayList<>();
                        // An empty array still sets an empty list, while a missing array leaves
                        // getPopup_Ads() null.
                        for (int jdx = 0; jdx < jArrayAdsPopus.length(); jdx++) {
                            JSONObject adspopup = jArrayAdsPopus.getJSONObject(jdx);
                            mAdsPopup popup = new mAdsPopup();
                            popup.setApp_id(adspopup.getString("app_id"));
                            popup.setApp_name(adspopup.getString("app_name"));
                            popup.setApp_description(adspopup.getString("app_description"));
                            popup.setApp_icon(adspopup.getString("app_icon"));
                            popup.setAds_image(adspopup.getString("ads_image"));
                            popup.setIs_redirect(adspopup.getInt("is_redirect"));
                            popuplist.add(popup);
                        }
                        object_model.setPopup_Ads(popuplist);
                    }
                    /*
                     * get Trending_Apps array
                     * */
                    JSONArray jArray_Trending = object.optJSONArray("Trending_Apps");
                    // Each app_icon here is later appended to mAppConstant.halfUrl by
                    // mSplashAdapter when it loads the icon.
                    if (jArray_Trending != null) {
                        ArrayList<mTrending_Apps_Model> list = new ArrayList<>();
                        for (int jdx = 0; jdx < jArray_Trending.length(); jdx++) {
                            JSONObject obj = jArray_Trending.getJSONObject(jdx);
                            mTrending_Apps_Model trnd = new mTrending_Apps_Model();
                            trnd.setApp_id(obj.getString("app_id"));
                            trnd.setApp_name(obj.getString("app_name"));
                            trnd.setApp_description(obj.getString("app_description"));
                            trnd.setApp_icon(obj.getString("app_icon"));
                            list.add(trnd);
                        }
                        object_model.setTrending_Apps(list);
                    }
                    // Exactly one model is added, so readers take index 0.
                    mAppConstant.appManageModelArrayList.add(object_model);
                    Log.e(TAG, "doInBackground:Complate Ads Responce " );
                } catch (JSONException e) {
                    e.printStackTrace();
                    responsefailed=true;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                responsefailed=true;
            } catch (IOException e) {
                e.printStackTrace();
                responsefailed=true;

            }
            HttpClientUtils.closeQuietly(Client);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every fetch, whether it failed or not. The preload now
            // sees the newly stored sequence. Receivers of the broadcast can tell a failed fetch
            // from a good one only through responsefailed or the shared list.
            mAds_Manage_Class.mPreloadNextTurnAds(mAds_Api_Class.this);

            Intent intent = new Intent(getPackageName() + ".USER_ACTION");
            sendBroadcast(intent);
        }
    }
}
