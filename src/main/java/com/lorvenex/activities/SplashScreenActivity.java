/*
 * Shows a full-screen splash while gathering three inputs for the home screen: a stream URL, a
 * schedule list and an upcoming-programs list. Each input comes either from a fixed setting in
 * AppController, when its service pair is empty, or from an asynchronous Retrofit call. Three
 * completion flags shared by all branches and callbacks gate the hand-off, so whichever step
 * finishes last calls HomeActivity.navigate with the gathered data. If none of the three services
 * is configured, the screen simply waits three seconds before handing off. A failed stream URL
 * fetch shows a Retry dialog that resets the flags and reruns the load, and a connectivity
 * receiver shows a blocking dialog while offline and recreates the activity when the network
 * returns with a dialog still showing.
 */
package com.lorvenex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvenex.AppController;
import com.lorvenex.R;
import com.lorvenex.model.RadioScheduleModel;
import com.lorvenex.model.RadioURLModel;
import com.lorvenex.model.RadioUpcomingModel;
import com.lorvenex.utils.LocaleHelper;
import com.lorvenex.utils.SharedPrefsUtils;
import com.lorvenex.webservices.APIClient;
import com.lorvenex.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Holds whichever dialog was shown last, either the Retry dialog or the offline notice, so the
     * connectivity receiver and onDestroy can dismiss it.
     */
    private AlertDialog mDialog;
    /**
     * Stream URL handed to the home screen; every branch that sets it uses an empty string when no
     * URL is available.
     */
    private String mRadioUrl;
    /**
     * Raw result of the URL request; only the URL of its first element is used.
     */
    private List<RadioURLModel> mRadioURLModelList;
    /**
     * These lists are set only from a 200 response body and reset to null when their service is
     * skipped; navigate receives them as they stand, possibly null.
     */
    private List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    /**
     * Navigation happens only once all three flags are true. Each branch or callback sets its own
     * flag and then tests the conjunction, so the step that finishes last performs the hand-off.
     */
    private boolean getScheduleCallCompleted = false;
    private boolean getUpcomingCallCompleted = false;
    private boolean getRadioUrlCompleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // initialize runs before loadActivity so the flags start false; the Retry button repeats
        // this same pair of calls.
        initialize();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadActivity();
    }

    private void initialize() {
        // The flags are reset here as well as at declaration because Retry reuses this same
        // instance.
        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;
    }

    private void loadActivity() {
        // These shared preference keys are reset on every load, including a Retry, before any data
        // is fetched.
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");
        RelativeLayout layout = findViewById(R.id.splashScreenLayout);
        // The receiver is registered before the availability check, so when the device is offline
        // it is the receiver that reacts to later connectivity changes; onDestroy unregisters it.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // When offline, nothing is fetched and no navigation is scheduled here; the screen waits
        // for the connectivity receiver.
        if (isNetworkAvailable()) {

            // No web service is configured: open the home screen after a short delay
            if (("".equals(AppController.GET_STREAMING_URL_SERVICE_BASE_URL)
                    || "".equals(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT))
                    && ("".equals(AppController.GET_SCHEDULE_SERVICE_BASE_URL)
                    || "".equals(AppController.GET_SCHEDULE_SERVICE_ENDPOINT))
                    && ("".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL)
                    || "".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT))) {

                // new Handler() binds to the looper of the thread running onCreate, the main
                // thread, and the three-second delay keeps the splash visible. The lists are never
                // assigned on this path, so navigate receives them as null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!AppController.STREAMING_URL.equals("")){
                            mRadioUrl = AppController.STREAMING_URL;
                        }else{
                            mRadioUrl = "";
                        }
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }
                }, 3000);
            } else {

                //If the streaming URL service base URL or endpoint is empty, use the fixed streaming URL
                if (("".equals(AppController.GET_STREAMING_URL_SERVICE_BASE_URL)
                        || "".equals(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT))) {

                    // With the AppController values shown, this branch runs: the URL comes from
                    // STREAMING_URL, the schedule step is skipped as well, and the callback of the
                    // upcoming-programs request is what finally navigates.
                    getRadioUrlCompleted = true;
                    if(!AppController.STREAMING_URL.equals("")){
                        mRadioUrl = AppController.STREAMING_URL;
                    }else{
                        mRadioUrl = "";
                    }
                    // This check is always false here, since the schedule and upcoming steps run
                    // after this one; it is repeated where those steps complete.
                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }

                } else {
                    // The request is asynchronous: the method goes straight on to the schedule
                    // step while it is in flight, so the configured requests run concurrently.
                    APIClient
                            .getRadioUrl()
                            .create(APIInterface.class)
                            .getURL()
                            .enqueue(new Callback<List<RadioURLModel>>() {
                                @Override
                                public void onResponse(Call<List<RadioURLModel>> call, Response<List<RadioURLModel>> response) {
                                    // Only a 200 response sets getRadioUrlCompleted; other codes
                                    // show the Retry dialog, as a failed fetch does.
                                    if (response.code() == 200) {
                                        // The body may be null. Both null and an empty list leave
                                        // mRadioUrl empty; otherwise the first entry wins, so a
                                        // two-item list yields the URL of item 0.
                                        mRadioURLModelList = response.body();

                                        if (mRadioURLModelList != null && mRadioURLModelList.size() > 0) {
                                            mRadioUrl = mRadioURLModelList.get(0).getUrl();
                                        }else{
                                            mRadioUrl = "";
                                        }

                                        getRadioUrlCompleted = true;

                                        if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                            new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                        }
                                    } else {
                                        showDialog();
                                    }
                                }
                                @Override
                                public void onFailure(Call<List<RadioURLModel>> call, Throwable t) {
                                    call.cancel();
                                    // getRadioUrlCompleted stays false after a failure, so the
                                    // hand-off waits until Retry reruns the whole load.
                                    showDialog();

                                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                    }
                                }
                            });
                }

                //If the schedule service base URL or endpoint is empty, skip the schedule call
                if (("".equals(AppController.GET_SCHEDULE_SERVICE_BASE_URL)
                        || "".equals(AppController.GET_SCHEDULE_SERVICE_ENDPOINT))) {

                    // The step is marked done without a request, and the schedule list is passed
                    // on as null.
                    getScheduleCallCompleted = true;
                    mRadioScheduleModelList = null;

                } else {
                    // This request runs alongside the URL request; unlike that one, its failure
                    // does not hold up navigation.
                    APIClient
                            .getRadioSchedule()
                            .create(APIInterface.class)
                            .getSchedule()
                            .enqueue(new Callback<List<RadioScheduleModel>>() {
                                @Override
                                public void onResponse(Call<List<RadioScheduleModel>> call, Response<List<RadioScheduleModel>> response) {
                                    // A non-200 response completes the schedule step without a
                                    // list, as a failed call does.
                                    if (response.code() == 200) {
                                        mRadioScheduleModelList = response.body();
                                    }
                                    getScheduleCallCompleted = true;

                                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                    }
                                }
                                @Override
                                public void onFailure(Call<List<RadioScheduleModel>> call, Throwable t) {
                                    call.cancel();
                                    // A failed schedule fetch still completes the step, so the
                                    // home screen opens without a schedule rather than waiting.
                                    getScheduleCallCompleted = true;
                                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                    }
                                }
                            });
                }

                //If the upcoming programs service base URL or endpoint is empty, skip the upcoming programs call
                if (("".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL)
                        || "".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT))) {

                    getUpcomingCallCompleted = true;
                    mRadioUpcomingModelList = null;

                    // This is where navigation happens when the upcoming step is skipped and the
                    // earlier two finished without any request, because neither a URL nor a
                    // schedule call was made.
                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }
                } else {
                    APIClient
                            .getRadioUpcomingPrograms()
                            .create(APIInterface.class)
                            .getUpcoming()
                            .enqueue(new Callback<List<RadioUpcomingModel>>() {
                                @Override
                                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                                    // As with the schedule, a non-200 response completes the step
                                    // without a list.
                                    if (response.code() == 200) {
                                        mRadioUpcomingModelList = response.body();
                                    }
                                    getUpcomingCallCompleted = true;

                                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                    }
                                }
                                @Override
                                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                                    call.cancel();
                                    // As with the schedule, a failure completes the step, so only
                                    // the stream URL request can hold up navigation.
                                    getUpcomingCallCompleted = true;

                                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                    }
                                }
                            });
                }
            }

        }
    }

    /**
     * Retry clears the flags and reruns loadActivity on the same instance, so navigation waits for
     * all three steps again. A fetch that ends after the screen is gone shows nothing.
     */
    private void showDialog() {
        if (isDestroyed()) {
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SplashScreenActivity.this);
        mBuilder.setTitle("Unable to fetch URL");
        mBuilder.setMessage("Failed to fetch url from the server. Check internet connection and retry");
        mBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initialize();
                loadActivity();
            }
        });

        // Because the dialog cannot be cancelled, the way out is Retry, or the connectivity
        // receiver dismissing it when the network comes back.
        mBuilder.setCancelable(false);

        // The dialog is stored in mDialog, replacing any earlier reference, so the receiver can
        // dismiss it once the network returns.
        mDialog = mBuilder.create();
        mDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both null and a
        // not-connected network count as offline.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The receiver reacts to each connectivity broadcast. When offline it shows the blocking
     * notice; when back online, a dialog that is still showing is dismissed and the activity
     * recreated, which reruns onCreate and therefore the whole load.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {

                // This is called on every offline broadcast; each call builds a new dialog and
                // overwrites mDialog.
                showNetworkCheckingDialog();

            } else if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    // recreate destroys this instance, so onDestroy unregisters this receiver and
                    // the new instance registers its own.
                    recreate();
                }
                // The reference is cleared even when the dialog was already closed, so a later
                // reconnect does not recreate the activity again.
                mDialog = null;
            }
        }

    };

    private void showNetworkCheckingDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(this.getString(R.string.lost_internet));
        mBuilder.setMessage(this.getString(R.string.no_internet));
        // The notice stays on screen until the receiver dismisses it on reconnect.
        mBuilder.setCancelable(false);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        // This pairs with the registerReceiver call in loadActivity.
        unregisterReceiver(mConnectivityChangeReceiver);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the context returned by LocaleHelper.onAttach
        // is in place before the layout and string resources are loaded.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        //Apply the app's configured language
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
