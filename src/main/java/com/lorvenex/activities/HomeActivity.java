/*
 * Runs the radio's main screen: a play/pause control, a volume bar and contact links. Playback and
 * schedule updates live in two bound services, MediaPlayerService and UpdateProgramNamesService,
 * which call back into this activity through the listener interfaces it implements. The schedule
 * lists and stream URL arrive as static fields set by navigate before the activity starts. Those
 * fields are read in onCreate and by the play path. A one-off scrape of a status page fills the
 * program name at start-up, and a polling thread refreshes it while the user has playback toggled
 * on. A connectivity receiver tears the player down when the network drops and recreates the
 * screen when it returns.
 */
package com.lorvenex.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvenex.R;
import com.lorvenex.customviews.PlayPauseButton;
import com.lorvenex.fragments.HomeFragment;
import com.lorvenex.interfaces.AlarmManagerListener;
import com.lorvenex.interfaces.App_pause;
import com.lorvenex.interfaces.PlayPauseListener;
import com.lorvenex.interfaces.ServiceCallBacks;
import com.lorvenex.interfaces.UpdatePlayListListener;
import com.lorvenex.interfaces.VolumeControllerListener;
import com.lorvenex.model.RadioScheduleEvent;
import com.lorvenex.model.RadioScheduleModel;
import com.lorvenex.model.RadioUpcomingModel;
import com.lorvenex.receivers.ReminderReceiver;
import com.lorvenex.services.MediaPlayerService;
import com.lorvenex.services.Timer_Service;
import com.lorvenex.services.UpdateProgramNamesService;
import com.lorvenex.utils.BasicUtils;
import com.lorvenex.utils.Constants;
import com.lorvenex.utils.LocaleHelper;
import com.lorvenex.utils.SharedPrefsUtils;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Main screen with the radio play/pause control, volume bar and contact links.
 */
@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements
        ServiceCallBacks,
        PlayPauseListener,
        UpdatePlayListListener, AlarmManagerListener, App_pause, VolumeControllerListener {

    /**
     * Set to the newest instance in onCreate and returned by getInstance; being static, it keeps
     * pointing at that instance until another onCreate replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomeActivity instance;
    /**
     * Null until serviceConnection connects, because binding completes asynchronously after
     * bindService returns; callers check it before use.
     */
    private MediaPlayerService mediaPlayerService;
    private PlayPauseListener playPauseListener;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * Loop flag for GetDataThread. The click handler writes it on the UI thread and the worker
     * thread reads it, hence volatile; onDestroy clears it so the thread ends.
     */
    private volatile boolean isPlayingNow = false;
    /**
     * Chooses the play path in playPauseClick: false starts and binds a new MediaPlayerService,
     * true resumes the bound one. Teardown code clears it itself because unbinding does not
     * trigger onServiceDisconnected.
     */
    private boolean serviceBound = false;
    private boolean backgroundServiceBound = false;
    private PlayPauseButton mPlayPauseButton;
    private TextView mPlayPauseText, volView;
    private View mInvisibleLayout;
    private TextView mTextNowPlaying;
    private TextView mNextProgramTextView;
    private TextView mProgramTimeTextView, running_time;
    private TextView mProgramNameTextView;
    private Handler mHandler;
    /**
     * Set only by the start callback, so it stays false while the stream is still loading; pause
     * and resume both require it.
     */
    private boolean isStarted = false;
    /**
     * Set as soon as a play request is made, before the service has started, and cleared on pause;
     * a click with isPlay true but isStarted false does nothing.
     */
    private boolean isPlay = false;
    AlertDialog loadingDialog;
    private volatile String CurrentPlaying = "Community Radio";
    private int mProgressStatus;
    private int mStartAngle;
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Static so navigate can hand data to an instance that does not exist yet; onCreate passes
     * this list to HomeFragment and setShowNameFromSchedule reads it.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromLocal;
    /**
     * Its first entry supplies the now-playing title saved in playAudio.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * Stream URL used by playPauseClick; null or empty shows a toast instead of playing.
     */
    private static String mRadioUrl;
    /**
     * The HomeFragment in R.id.container; cast to HomeFragment wherever the activity forwards
     * volume, timer or selection changes.
     */
    private Fragment fragment;
    private AudioManager mAudioManager;
    SeekBar mVolumeSeekBar;
    /**
     * The lost-connection dialog. It is non-null from showNetworkCheckingDialog until the receiver
     * or onDestroy dismisses and clears it.
     */
    private android.support.v7.app.AlertDialog mDialog;


    /**
     * {@link ServiceConnection} which is used to bind activity to service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because MediaPlayerService hands out its LocalBinder, which gives
            // direct access to the service object in this process.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            // Registers this activity so the service can drive the UI through play, pause, start
            // and close.
            mediaPlayerService.setCallbacks(HomeActivity.this); // register
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, and mediaPlayerService is left as it was.
            serviceBound = false;
        }
    };

    /**
     * {@link ServiceConnection} which is used to bind activity to service.
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            // From here on the service can push new upcoming lists into updatePlayList.
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;
        }
    };

    /**
     * Stores the lists and URL in static fields before starting the activity, so the new
     * instance's onCreate can read them. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it, and a calling splash screen is finished so back does not return to it.
     */
    public void navigate(Context context, List<RadioScheduleModel> mRadioScheduleModelListFromAPI, List<RadioUpcomingModel> mRadioUpcomingModelList, String mRadioUrl) {
        HomeActivity.mRadioScheduleModelListFromAPI = mRadioScheduleModelListFromAPI;
        HomeActivity.mRadioUpcomingModelList = mRadioUpcomingModelList;
        HomeActivity.mRadioUrl = mRadioUrl;
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            if (context instanceof SplashScreenActivity) {
                ((SplashScreenActivity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-off scrape run from onCreate. It shows the second-to-last bold text on the status page
     * as the program name, and "Community Radio" if the request throws IOException or the page has
     * fewer than two bold texts.
     */
    public class GettingDataAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Collects the text of every bold element in document order; the program name is
            // picked from this list after parsing.
            ArrayList<String> boldTexts = new ArrayList();
            boldTexts.clear();
            try {
                // In jsoup, maxBodySize(0) removes the body size limit and timeout is in
                // milliseconds.
                Document document = Jsoup.connect("http://203.0.113.10:9300/")
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36")
                        .maxBodySize(0)
                        .timeout(10000000)
                        .get();
                org.jsoup.select.Elements boldElements = document.getElementsByTag("b");
                for (Element element : boldElements) {
                    Log.d("SCRAPPED DATE", "loaded FIRST: " + element.text());
                    boldTexts.add(element.text());
                }
                Log.d("ITEMS NUMBER", "num: "+boldTexts.size());
            } catch (IOException e) {
                e.printStackTrace();
                return "Community Radio";
            }
            // For example, bold texts ["A", "B", "C"] give size 3 and index 1, so "B" is returned.
            return boldTexts.size() < 2 ? "Community Radio" : boldTexts.get(boldTexts.size() - 2);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the TextView can be updated directly.
            mProgramNameTextView.setText(s);
        }
    }

    /**
     * Background poller started by the play/pause click. While isPlayingNow stays true it fetches
     * the status page, picks the second-to-last bold text the same way as GettingDataAsyncTask,
     * and shows it. The flag is checked only at the top of the loop, so a thread in the middle of
     * a request or its sleep finishes that round before exiting.
     */
    public class GetDataThread extends Thread {
        @Override
        public void run() {
            // Poll while playing
            while (isPlayingNow) {

                // Connect to detect change
                ArrayList<String> boldTexts = new ArrayList();
                boldTexts.clear();

                try {
                    Document document = Jsoup.connect("http://203.0.113.10:9300/").
                            header("Accept-Encoding", "gzip, deflate")
                            .userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36")
                            .maxBodySize(0)
                            .timeout(10000000)
                            .get();
                    org.jsoup.select.Elements boldElements = document.getElementsByTag("b");
                    for (Element element : boldElements) {
                        Log.d("SCRAPPED DATE", "loaded FIRST: " + element.text());
                        boldTexts.add(element.text());
                    }
                    Log.d("ITEMS NUMBER", "num: "+boldTexts.size());
                    // Falls back to "Community Radio" when the page has fewer than two bold texts;
                    // for example, one bold text gives size 1 and the fallback.
                    final String programName = boldTexts.size() < 2 ? "Community Radio" : boldTexts.get(boldTexts.size() - 2);

                    // Update Data
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be touched on the UI thread, so the update is posted
                            // there from this worker thread.
                            mProgramNameTextView.setText(programName);
                        }
                    });

                    // Sets the polling interval; it runs only after a successful fetch, inside the
                    // try.
                    SystemClock.sleep(10000); // sleep for 10 seconds.

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called in onCreate before the background service is bound, so a new instance starts with
     * every connection and playback flag false.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlay = false;
        isStarted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_now_playing_tab);
        // The Now Playing tab; after a recreate the fragment manager has restored it already.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            // Only on first creation; after a recreate the restored fragment keeps the arguments
            // it was built with.
            fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Paired with unregisterReceiver in onDestroy; the receiver shows or clears the
        // lost-connection dialog.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Non-cancelable spinner shown by playPauseClick while the stream loads; the start
        // callback dismisses it.
        loadingDialog = new SpotsDialog.Builder().setContext(this).setCancelable(false).build();
        initialize();
        instance = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Without a network the background service is not started here. When connectivity returns
        // while the lost-connection dialog is showing, the receiver calls recreate, and that new
        // onCreate starts it.
        if (isNetworkAvailable()) {
            if (!"http://schedule.example/wp-json/schedule/v1/".equals("")) {
                if (!"upcoming".equals("")) {
                    if (!backgroundServiceBound) {
                        //Start the service that updates the program names.
                        Intent backgroundServiceIntent = new Intent(this, UpdateProgramNamesService.class);
                        // startService keeps the service running on its own; bindService then
                        // connects it to backgroundServiceConnection, which registers the playlist
                        // listener.
                        startService(backgroundServiceIntent);
                        bindService(backgroundServiceIntent, backgroundServiceConnection, BIND_AUTO_CREATE);
                    }
                }
            } else {
                //Check if local schedule.json exist, if yes then use it.
                try {
                    getAssets().open("schedule.json");
                    Intent backgroundServiceIntent = new Intent(this, UpdateProgramNamesService.class);
                    startService(backgroundServiceIntent);
                    bindService(backgroundServiceIntent, backgroundServiceConnection, BIND_AUTO_CREATE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mPlayPauseButton = findViewById(R.id.play_pause_view);
        mPlayPauseText = findViewById(R.id.playPauseText);
        volView = findViewById(R.id.volView);
        mNextProgramTextView = findViewById(R.id.nextProgramTextView);
        mTextNowPlaying = findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = findViewById(R.id.programNameTextView);
        mProgramTimeTextView = findViewById(R.id.programTimeTextView);
        running_time = findViewById(R.id.running_time);
        mInvisibleLayout = findViewById(R.id.invisibleLayout);
        mVolumeSeekBar = findViewById(R.id.volume_seek_bar);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The seek bar's range equals STREAM_MUSIC's index range, so a progress value is used
        // directly as the volume index; with a maximum of 15, progress 7 sets index 7.
        mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mTextNowPlaying.setTypeface(tf, Typeface.BOLD);
        mNextProgramTextView.setTypeface(tf, Typeface.BOLD);
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Flags 0 means no system volume panel or sound. Programmatic setProgress calls
                // from volumeChange also land here and write back the level just read.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Check if the Activity implements PlayPauseListener
        if (this instanceof PlayPauseListener) {
            // The activity handles its own button clicks through playPauseClick.
            playPauseListener = this;
        } else {
            throw new RuntimeException(getApplicationContext().toString() + " must implement PlayPauseListener");
        }

        // Set the onClickListener to run onPlayClick
        // in PlayPauseListener implementation
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is handled first; the lines after it then toggle name polling on the
                // separate isPlayingNow flag.
                playPauseListener.playPauseClick(mPlayPauseButton, mPlayPauseText);

                if (isPlayingNow) {
                    // Stop Checking
                    isPlayingNow = false;
                } else if (!isPlayingNow) {
                    // Start Checking
                    isPlayingNow = true;
                    // A new poller is started on each switch from off to on; an earlier one exits
                    // at its next loop check once the flag is false.
                    GetDataThread d = new GetDataThread();
                    d.start();
                }

            }
        });

        InitOpenViews();

        // Do a scrape...
        GettingDataAsyncTask task = new GettingDataAsyncTask();
        // Fills the program name once at start-up without waiting for playback to begin.
        task.execute("http://203.0.113.10:9300/");


    }

    @Override
    public void volumeChange() {
        // Syncs the seek bar to the current STREAM_MUSIC level, then forwards the change to the
        // fragment. It is called by the volume-key handlers and the VolumeControllerListener
        // callback.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mVolumeSeekBar != null) {
            mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        if (fragment != null) {
            ((HomeFragment) fragment).volumeChange();
        }
    }

    /**
     * Wires each contact icon to an external intent; the activity only launches them and handles
     * no result.
     */
    private void InitOpenViews() {
        ImageView facebook = findViewById(R.id.open_facebook);
        ImageView twitter = findViewById(R.id.open_twitter);
        ImageView call = findViewById(R.id.open_phone);
        ImageView website = findViewById(R.id.open_website);
        ImageView email = findViewById(R.id.open_email);
        ImageView share = findViewById(R.id.open_share);

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleRadio/")));
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradio")));
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+15550100100"));
                startActivity(callIntent);
            }
        });
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio.example/")));
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI limits the choice to email apps and fills in
                // the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@radio.example"));
                startActivity(emailIntent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the store link as plain text through ACTION_SEND.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lorvenex");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

    }

    /**
     * Returns the static instance field; null until the first onCreate.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Saves data for {@link #onRestoreInstanceState(Bundle)}.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores both bound flags; onRestoreInstanceState only uses them to clear flags, never to
        // set them.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        savedInstanceState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved flags describe the old instance's connections, which its onDestroy released.
        // This instance's connections set its flags when they connect, after this call, so a saved
        // flag may clear one here but never set it.
        serviceBound &= savedInstanceState.getBoolean("ServiceState");
        backgroundServiceBound &= savedInstanceState.getBoolean("backgroundServiceBound");
    }

    /**
     * Called after onStop().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer_Service is stopped here even though this activity does not start it in the code
        // shown.
        stopService(new Intent(this, Timer_Service.class));
        unregisterReceiver(mConnectivityChangeReceiver);
        // Lets a running GetDataThread exit at its next loop check.
        isPlayingNow = false;
        // Dismisses the lost-connection dialog so it does not outlive the activity.
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        // Only connections this instance holds are released, since unbinding a connection that was
        // never bound throws IllegalArgumentException.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                // Stops the service and clears its callbacks before unbinding, so the service
                // holds no reference back to this destroyed activity.
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));
        }
        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                // Cancels the service's pending schedule work, then stops it and drops the
                // listener reference before unbinding.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            unbindService(backgroundServiceConnection);
            stopService(new Intent(this, UpdateProgramNamesService.class));
        }
    }

    /**
     * Starts and binds MediaPlayerService for the given URL only when no player is bound yet; a
     * bound player is left alone. An empty URL shows a toast instead.
     */
    private void playAudio(String media) {
        if (!media.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                if (mRadioUpcomingModelList != null) {
                    if (mRadioUpcomingModelList.size() > 0) {
                        // Saves the title of the first upcoming show, prefixed with the
                        // now-playing label, for the service to read from shared preferences.
                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
                    }
                }
                // The show extra is whatever name the scrape last put on screen.
                playerIntent.putExtra("show", mProgramNameTextView.getText().toString());

                startService(playerIntent);
                bindService(playerIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void pause() {
        // Player callback: shows the play state and clears isPlay so the next click resumes
        // through playMedia.
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        // Player callback for resumed playback; the button is made visible again in case it was
        // hidden.
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    @Override
    public void start() {
        // Player callback when the stream first starts. It sets isStarted, which pause and resume
        // both need, and dismisses the loading dialog shown in playPauseClick.
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));
        loadingDialog.dismiss();
        mPlayPauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {

        // Player callback that ends this activity; onDestroy then releases the services.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles request code 1: when a result comes back RESULT_OK with a null or empty MyData
        // extra, the fragment's timer is set.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("MyData");
                if (result == null || result.equals("")) {
                    if (fragment != null) {
                        ((HomeFragment) fragment).setTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so the activity and
        // playback stay alive.
        minimizeApp();
    }

    /**
     * Resets the progress fields to a start value of 10 and an angle of 0 before a new play
     * request.
     */
    public void startProgress() {
        mProgressStatus = 10;
        mStartAngle = 0;
    }


    @Override
    public void pause_method(String time) {
        // Timer callback: only the string "0:0:0" (compared ignoring case) pauses, and only when
        // playback is both requested and started.
        if (time.equalsIgnoreCase("0:0:0")) {
            if (isPlay && isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        }
    }

    private void displayView(int position) {
        // home fragment
        if (position == 0 && fragment != null) {
            ((HomeFragment) fragment).setSelection(0);
        }
    }

    /**
     * Tries the store app through the market: scheme first; if no app handles it, startActivity
     * throws ActivityNotFoundException and the web URL is opened instead.
     */
    private void openPlayStore() {
        String package_name = Constants.GET_PACKAGE_NAME(getApplicationContext());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
            startActivity(intent);
        }
    }


    @Override
    public void updatePlayList(final List<RadioUpcomingModel> radioUpcomingModels) {
        // Looks the fragment up in the container rather than using the field; the cast assumes it
        // is a HomeFragment.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        homeFragment.updatePlayList(radioUpcomingModels);
        if (null != mediaPlayerService) {
            // Refreshes the now-playing title only while a player service is connected, then
            // pushes the stored title to it. setShowNameFromSchedule changes the title only when
            // the list is empty; otherwise the previously saved title is sent.
            setShowNameFromSchedule(radioUpcomingModels);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys return false, so the system still applies the volume change. The seek bar is
        // synced here and again in onKeyUp, where the new level has taken effect.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and sends the app to the home screen, the same as onBackPressed.
            minimizeApp();
            return true;
        }
        // Every other key is reported as handled and gets no default processing.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reads the volume after the key press has been applied, so the seek bar catches up with
        // the system level.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeChange();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeChange();
            return false;
        }
        return true;
    }

    /**
     * Schedules a weekly reminder broadcast to ReminderReceiver carrying showName. The time must
     * be H:mm or HH:mm, since only the first two colon-separated parts are parsed; the day goes
     * through BasicUtils.getDay and is used as a Calendar.DAY_OF_WEEK value. Fewer than two parts
     * or non-numeric parts throw.
     */
    @Override
    public void setAlarm(int requestCode, String time, String day, String showName) {


        Intent alarmIntent = new Intent(this, ReminderReceiver.class);
        alarmIntent.putExtra("showName", showName);
        String[] separated = time.split(":");
        String hourStr = separated[0];
        String minuteStr = separated[1];
        int hour = Integer.parseInt(hourStr);
        int minutes = Integer.parseInt(minuteStr);
        int weekDay = BasicUtils.getDay(day);
        // get a Calendar object with current time
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to that weekday within the current calendar week at the given hour
        // and minute, with seconds and milliseconds cleared.
        cal.set(Calendar.DAY_OF_WEEK, weekDay);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // because it's have to be in the next week
        if (cal.getTimeInMillis() <= now.getTimeInMillis()) {
            cal.setTimeInMillis(cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);
        } else {
            cal.setTimeInMillis(cal.getTimeInMillis());
        }


        // requestCode identifies the alarm. FLAG_UPDATE_CURRENT makes a second setAlarm with the
        // same code replace the earlier schedule and update the showName extra.
        PendingIntent alarmPendingIntent = PendingIntent
                .getBroadcast(this, requestCode, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // repeat weekly
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7,
                alarmPendingIntent);
    }

    @Override
    public void cancelAlarm(int requestCode) {
        // PendingIntent matching ignores extras, so an intent to the same receiver with the same
        // requestCode finds the alarm made by setAlarm.
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(this, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Called when connectivity is lost. It stops any started playback and releases the player
     * service, so the next play starts a fresh service. It then shows a non-cancelable dialog that
     * only the connectivity receiver or onDestroy removes.
     */
    private void showNetworkCheckingDialog() {
        if (isPlay && isStarted) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopMedia();
            }
            isPlay = false;
            isStarted = false;
        }
        // serviceBound is cleared here because unbindService does not call onServiceDisconnected.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));
            serviceBound = false;
        }

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.lost_internet));
        alertDialogBuilder.setMessage(getString(R.string.no_internet));
        alertDialogBuilder.setCancelable(false);
        mDialog = alertDialogBuilder.create();
        mDialog.show();
    }


    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every connectivity broadcast is rechecked here, so a broadcast for one network
            // changing does not raise the dialog while another is still connected.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();

            } else {
                if (null != mDialog) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        // Recreating the activity rebuilds the screen and runs onCreate again,
                        // which starts the background service now that the network is back. The
                        // dialog is cleared whether or not it was showing.
                        recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before it is attached, then the locale
        // is set to "en" for this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, "en");
    }

    public void minimizeApp() {
        {
            // Starts the home screen as a new task; this activity stays in the background rather
            // than finishing.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }


    /**
     * Reads the bundled schedule.json as UTF-8 in one read sized by available(); returns null if
     * the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("schedule.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public void setRadioScheduleModelListFromLocal() {

        // Parses the bundled schedule only when the API list is null or empty. The expected shape
        // is {"schedule":[{"day":...,
        // "events":[{"show_id","show_time","show_time_end","show_title"}]}]}, with one
        // RadioScheduleModel built per day entry.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());

                JSONArray m_jArry = obj.getJSONArray("schedule");
                // A new list is assigned only after the top-level object and its schedule array
                // parse, so an earlier failure leaves the previous list in place.
                mRadioScheduleModelListFromLocal = new ArrayList<>();

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    Log.d("day-->", jo_inside.getString("day"));
                    String day = jo_inside.getString("day");
                    JSONArray eventsJsonArray = jo_inside.getJSONArray("events");

                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();
                    for (int j = 0; j < eventsJsonArray.length(); j++) {
                        JSONObject eventsJsonObject = eventsJsonArray.getJSONObject(j);
                        String showId = eventsJsonObject.getString("show_id");
                        String showTime = eventsJsonObject.getString("show_time");
                        String showTimeEnd = eventsJsonObject.getString("show_time_end");
                        String showTitle = eventsJsonObject.getString("show_title");

                        RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                        radioScheduleEvent.setShowId(showId);
                        radioScheduleEvent.setShowTime(showTime);
                        radioScheduleEvent.setShowTimeEnd(showTimeEnd);
                        radioScheduleEvent.setShowTitle(showTitle);
                        radioScheduleEventList.add(radioScheduleEvent);
                    }
                    radioScheduleModel.setEvents(radioScheduleEventList);
                    mRadioScheduleModelListFromLocal.add(radioScheduleModel);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    private void setShowNameFromSchedule(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Acts only when the given upcoming list is null or empty; otherwise the stored
        // now-playing title is left unchanged. It uses the API schedule when that has entries and
        // falls back to the bundled schedule.
        if (radioUpcomingModelList == null || radioUpcomingModelList.size() <= 0) {
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
                if (mRadioScheduleModelListFromAPI != null) {
                    if (mRadioScheduleModelListFromAPI.size() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        int dayIntValue = calendar.get(Calendar.DAY_OF_WEEK);
                        String dayValue = "";
                        // Maps Calendar's weekday constants to English names, which are matched
                        // ignoring case against each schedule entry's day.
                        switch (dayIntValue) {
                            case Calendar.SUNDAY:
                                dayValue = "Sunday";
                                break;
                            case Calendar.MONDAY:
                                dayValue = "Monday";
                                break;
                            case Calendar.TUESDAY:
                                dayValue = "Tuesday";
                                break;
                            case Calendar.WEDNESDAY:
                                dayValue = "Wednesday";
                                break;
                            case Calendar.THURSDAY:
                                dayValue = "Thursday";
                                break;
                            case Calendar.FRIDAY:
                                dayValue = "Friday";
                                break;
                            case Calendar.SATURDAY:
                                dayValue = "Saturday";
                                break;
                            default:
                                break;
                        }

                        // Both the current time and the show times are parsed as HH:mm on the same
                        // base day, so only the clock times are compared.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        String currentTime = sdf.format(calendar.getTime());
                        for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                            if (radioScheduleModel.getDay().equalsIgnoreCase(dayValue)) {
                                for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                    String showTime = radioScheduleEvent.getShowTime();
                                    String showTimeEnd = radioScheduleEvent.getShowTimeEnd();
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    try {
                                        Date date1 = format.parse(showTime);
                                        Date date2 = format.parse(showTimeEnd);
                                        Date date3 = format.parse(currentTime);
                                        // the show is on if the current time lies between its start and end
                                        long difference1 = date3.getTime() - date1.getTime();
                                        long difference2 = date2.getTime() - date3.getTime();

                                        // Start and end are both inclusive. For example, at 14:05
                                        // a 14:00 to 15:00 show gives 5 and 55 minutes, both
                                        // non-negative, so its title is saved. When several shows
                                        // match, the last one in the list wins.
                                        if ((difference1 >= 0 && difference2 >= 0)) {
                                            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Fills the local list from the asset before it is read; with a non-empty API list
                // this does nothing.
                setRadioScheduleModelListFromLocal();
                if (mRadioScheduleModelListFromLocal != null) {
                    if (mRadioScheduleModelListFromLocal.size() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        int dayIntValue = calendar.get(Calendar.DAY_OF_WEEK);
                        String dayValue = "";
                        switch (dayIntValue) {
                            case Calendar.SUNDAY:
                                dayValue = "Sunday";
                                break;
                            case Calendar.MONDAY:
                                dayValue = "Monday";
                                break;
                            case Calendar.TUESDAY:
                                dayValue = "Tuesday";
                                break;
                            case Calendar.WEDNESDAY:
                                dayValue = "Wednesday";
                                break;
                            case Calendar.THURSDAY:
                                dayValue = "Thursday";
                                break;
                            case Calendar.FRIDAY:
                                dayValue = "Friday";
                                break;
                            case Calendar.SATURDAY:
                                dayValue = "Saturday";
                                break;
                            default:
                                break;
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        String currentTime = sdf.format(calendar.getTime());
                        for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromLocal) {
                            if (radioScheduleModel.getDay().equalsIgnoreCase(dayValue)) {
                                for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                    String showTime = radioScheduleEvent.getShowTime();
                                    String showTimeEnd = radioScheduleEvent.getShowTimeEnd();
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    try {
                                        Date date1 = format.parse(showTime);
                                        Date date2 = format.parse(showTimeEnd);
                                        Date date3 = format.parse(currentTime);
                                        // the show is on if the current time lies between its start and end
                                        long difference1 = date3.getTime() - date1.getTime();
                                        long difference2 = date2.getTime() - date3.getTime();

                                        if ((difference1 >= 0 && difference2 >= 0)) {
                                            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void playPauseClick(PlayPauseButton view, TextView playPauseText) {

        // Keeps the button passed in, which is the same view onCreate wired up.
        mPlayPauseButton = view;
        if (isPlay) {
            // While loading (isPlay true, isStarted false) a click does nothing; once started, it
            // pauses the stream.
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            if (!serviceBound) {
                if (mRadioUrl != null) {
                    if (!mRadioUrl.equals("")) {

                        // Shows the spinner and requests playback. isPlay is set now, before the
                        // service reports start, so repeated clicks during loading go to the pause
                        // branch, which does nothing.
                        loadingDialog.show();
                        mHandler = new Handler();
                        startProgress();
                        playAudio(mRadioUrl);
                        isPlay = true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With a service already bound and started, the stream is resumed in place instead
                // of starting a new one.
                if (isStarted) {
                    mediaPlayerService.playMedia();
                    isPlay = true;
                }
            }
        }
    }

    public String getCurrentPlaying() {
        // Returns the text currently shown, which is either the scraped name or the "Community
        // Radio" fallback.
        return mProgramNameTextView.getText().toString();
    }
}
