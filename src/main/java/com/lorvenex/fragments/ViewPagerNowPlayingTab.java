/*
 * Drives the radio's now-playing screen: a fragment that shows the current and next program, two
 * volume controls, a sleep-timer readout and icons that open outside pages. The current program
 * comes from an upcoming list handed in by the caller or, failing that, from matching the device's
 * weekday and HH:mm time against a weekly schedule taken from the API or parsed from a bundled
 * JSON asset, and updatePlayList repeats that choice later. Both schedule lists are static, so
 * every instance shares them. A play click starts GetDataTask, which scrapes a page for the
 * program name and starts the next task when it finishes, so the name keeps refreshing. The host
 * activity must implement PlayPauseListener, and the timer broadcast also casts it to App_pause.
 */
package com.lorvenex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvenex.R;
import com.lorvenex.customviews.PlayPauseButton;
import com.lorvenex.customviews.ProgressArc;
import com.lorvenex.customviews.SeekArc;
import com.lorvenex.interfaces.App_pause;
import com.lorvenex.interfaces.PlayPauseListener;
import com.lorvenex.interfaces.UpdatePlayListListener;
import com.lorvenex.interfaces.VolumeControllerListener;
import com.lorvenex.model.RadioScheduleEvent;
import com.lorvenex.model.RadioScheduleModel;
import com.lorvenex.model.RadioUpcomingModel;
import com.lorvenex.services.Timer_Service;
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
import org.jsoup.select.Elements;

/**
 * Silences the lint warning for the SimpleDateFormat instances built without an explicit locale,
 * which the class uses for every HH:mm time it formats or parses.
 */
@SuppressLint("SimpleDateFormat")
public class ViewPagerNowPlayingTab extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    private ProgressArc progressArc;
    /**
     * Upcoming programs from the caller: entry 0 is shown as the current program and entry 1 as
     * the next. When this list is null or empty, the schedule lists decide what is shown.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private PlayPauseButton mPlayPauseButton;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so the play button depends
     * on the fragment being attached when it is clicked.
     */
    private PlayPauseListener playPauseListener;
    private SeekArc seekArc;
    /**
     * running_time shows the sleep-timer countdown, and volView shows the arc's volume percentage
     * while the arc is being dragged.
     */
    private TextView mNextProgramTextView, mPlayPauseText, volView, mProgramNameTextView, mProgramTimeTextView, mTextNowPlaying, running_time;
    SeekBar mVolumeSeekBar;
    private AudioManager mAudioManager;
    private View mInvisibleLayout;
    /**
     * Static, so a schedule set through any instance is seen by all of them and outlives the
     * fragment. The setter only ever replaces it with a non-empty list.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    /**
     * Schedule parsed from the bundled asset. It is also static and is filled only while no API
     * schedule is held.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Flipped by each play click and read by MyThread on another thread, which is why it is
     * volatile.
     */
    private volatile boolean isPlayingNow = false;
    /**
     * Last program name produced by GetDataTask. It starts at the same default name that the task
     * falls back to.
     */
    private volatile String CurrentPlaying="Masjid Live";
    AlertDialog loadingDialog;


    /**
     * Builds the fragment without an argument bundle. The upcoming list is stored as given, even
     * when it is null, while the schedule goes into the shared static field only when it holds at
     * least one day, so an empty list leaves any earlier schedule in place.
     */
    public static ViewPagerNowPlayingTab newInstance(List<RadioScheduleModel> mRadioScheduleModelList, List<RadioUpcomingModel> mRadioUpcomingModelList) {
        ViewPagerNowPlayingTab fragment = new ViewPagerNowPlayingTab();
        fragment.setRadioUpcomingModelList(mRadioUpcomingModelList);
        if (mRadioScheduleModelList != null) {
            if (mRadioScheduleModelList.size() > 0) {
                fragment.setRadioScheduleModelListFromAPI(mRadioScheduleModelList);
            }
        }

        return fragment;
    }

    /**
     * Stores the reference only. updatePlayList never writes this field, so it keeps the list
     * passed at creation.
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> mRadioUpcomingModelList) {
        this.mRadioUpcomingModelList = mRadioUpcomingModelList;
    }


    /**
     * Writes the static field through the instance, so the change is also seen by every other
     * instance. Null or empty input is ignored and the old schedule stays.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> mRadioScheduleModelList) {
        if (mRadioScheduleModelList != null) {
            if (mRadioScheduleModelList.size() > 0) {
                this.mRadioScheduleModelListFromAPI = mRadioScheduleModelList;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so timer ticks arrive for the
        // whole life of the fragment and not only while it is visible.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    /**
     * Inflates the layout, sets up both volume controls and the play button, and then fills the
     * program block from the upcoming list, the API schedule or the asset schedule, in that order
     * of preference. It finishes by wiring the link icons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);

        loadingDialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setCancelable(false)
                .build();

        seekArc = mView.findViewById(R.id.seekArc);
        progressArc = mView.findViewById(R.id.progressArc);
        mPlayPauseButton = mView.findViewById(R.id.play_pause_view);
        mPlayPauseText = mView.findViewById(R.id.playPauseText);
        volView = mView.findViewById(R.id.volView);
        mNextProgramTextView = mView.findViewById(R.id.nextProgramTextView);

        mTextNowPlaying=mView.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = mView.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = mView.findViewById(R.id.programTimeTextView);
        running_time = mView.findViewById(R.id.running_time);


        mInvisibleLayout = mView.findViewById(R.id.invisibleLayout);



        mVolumeSeekBar = mView.findViewById(R.id.volume_seek_bar);

        // Both volume controls take their range and their starting position from the music stream,
        // so each step on either control is one system volume step.
        mAudioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);

        mVolumeSeekBar.setMax(mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar.setProgress(mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        seekArc.setMax(mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekArc.setProgress(mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));


        // Loads the font from the app's assets and applies it in bold to the now-playing label and
        // to the next-program label.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mTextNowPlaying.setTypeface(typeface, Typeface.BOLD);
        mNextProgramTextView.setTypeface(typeface, Typeface.BOLD);

        // Moving this bar writes straight to the music stream. Flag 0 sets the volume without
        // showing the system volume panel and without playing a sound.
        mVolumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                progress, 0);
                    }
                });

        // The arc drives the same stream as the bar and also updates a percentage label, which is
        // visible only while the arc is being dragged.
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Hides the percentage again when the touch ends, so changes made to the arc by
                // code never show the label.
                volView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                volView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                // The divisor is the stream maximum, the arc's own maximum. With a maximum of 15,
                // progress 9 gives (9 / 15) * 100 = 60%, and the top of the arc shows 100%.
                int volumePercent=(int)(((float)progress/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))* 100.0f);

                volView.setText(getString(R.string.label_vol)+" "+volumePercent+"%");
            }

        });

        // The fetch starts before the listener toggles playback, so a name is requested on both
        // play and pause clicks. Each finished GetDataTask starts another one, so every click adds
        // one more chain of repeating fetches.
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDataRegularly();
                playPauseListener.playPauseClick(mPlayPauseButton, mPlayPauseText);

                // The inner check always holds when it is reached, so this is a plain toggle of
                // the flag. Only MyThread reads the flag.
                if (isPlayingNow) {
                    isPlayingNow = false;
                } else {
                    if (!isPlayingNow) {
                        isPlayingNow = true;
                    }
                }
            }
        });

        // First source is the caller's upcoming list. Entry 1, when it exists and has a title,
        // fills the next label. With a single entry the next label keeps its layout text.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {

            if (mRadioUpcomingModelList != null) {
                if (mRadioUpcomingModelList.size() > 1) {
                    if (mRadioUpcomingModelList.get(1).getShowTitle() != null)
                        mNextProgramTextView.setText(getString(R.string.label_next) + mRadioUpcomingModelList.get(1).getShowTitle());
                }
            }

            // When entry 0 has a title, the placeholder layout is hidden and the label, the name
            // and the time range are shown; the time range is shown only when both start and end
            // are present. When entry 0 has no title, the placeholder is shown instead.
            if (mRadioUpcomingModelList.get(0).getShowTitle() != null) {
                mInvisibleLayout.setVisibility(View.GONE);
                mTextNowPlaying.setVisibility(View.VISIBLE);
                mProgramNameTextView.setText(mRadioUpcomingModelList.get(0).getShowTitle());
                if (mRadioUpcomingModelList.get(0).getShowTime() != null && mRadioUpcomingModelList.get(0).getShowTimeEnd() != null) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mProgramTimeTextView.setText(mRadioUpcomingModelList.get(0).getShowTime() + "   -   " + mRadioUpcomingModelList.get(0).getShowTimeEnd());
                }
                // The stored value is the now-playing prefix string followed by the show title,
                // kept in shared preferences through SharedPrefsUtils.
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
            } else {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mTextNowPlaying.setVisibility(View.GONE);
            }
        } else {

            // Second source is the weekly schedule. The device weekday becomes an English day
            // name, which is compared case-insensitively with each model's day, so a day written
            // as "monday" in the data still matches Monday.
            String currentDay = "";
            if (mRadioScheduleModelListFromAPI != null) {
                if (mRadioScheduleModelListFromAPI.size() > 0) {
                    Calendar c = Calendar.getInstance();
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    switch (dayOfWeek) {
                        case Calendar.SUNDAY:
                            currentDay = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            currentDay = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            currentDay = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            currentDay = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            currentDay = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            currentDay = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            currentDay = "Saturday";
                            break;
                    }

                    // The current time is cut down to hours and minutes, so it can be parsed back
                    // with the same pattern as the show times.
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    String nowTime = df.format(c.getTime());

                    boolean isEventFound = false;
                    // Only the model whose day equals today is searched for events. Every model,
                    // matching or not, runs the visibility update at the end of the loop body.
                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                            List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                            boolean isNext = false;
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                String mTime = radioScheduleEvent.getShowTime();
                                String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                // All three times are parsed with HH:mm, so they fall on the same
                                // base date and only their time of day is compared. Example: for a
                                // show from 09:00 to 10:30, the time 09:45 gives 45 minutes on
                                // each side, which is a match. At exactly 10:30 the end difference
                                // is 0 and still matches, so both bounds are inclusive.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                Date mStartDate;
                                Date mEndDate;
                                Date now;
                                try {
                                    mStartDate = simpleDateFormat.parse(mTime);
                                    mEndDate = simpleDateFormat.parse(mTimeEnd);
                                    now = simpleDateFormat.parse(nowTime);
                                    // The end of a show from 23:00 to 01:00 parses as 01:00 on the
                                    // base date, so at 23:30 the end difference is negative and
                                    // that show does not match.
                                    long mStartDuration = now.getTime() - mStartDate.getTime();
                                    long mEndDuration = mEndDate.getTime() - now.getTime();
                                    // isNext was set when the previous event matched, so the event
                                    // that directly follows the current show in list order becomes
                                    // the next program. When the match is the last event of the
                                    // day, the next label is left as it was.
                                    if (isNext) {
                                        isNext = false;
                                        mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                    }

                                    // Several overlapping events can match. Each match overwrites
                                    // the name, the time range and the stored title, so the last
                                    // match in list order wins.
                                    if (mStartDuration >= 0 && mEndDuration >= 0) {
                                        isEventFound = true;
                                        isNext = true;


                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mTextNowPlaying.setVisibility(View.VISIBLE);
                                        mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                        if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                            mInvisibleLayout.setVisibility(View.GONE);
                                            mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                        }
                                    }
                                } catch (ParseException e) {
                                    // An event whose start or end time does not parse is skipped,
                                    // and the loop goes on with the remaining events.
                                    e.printStackTrace();
                                }

                            }

                            // Settles the visibility for today's model once all its events are
                            // checked. With no match, the stored now-playing title is cleared to
                            // an empty string.
                            if (isEventFound) {
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                            } else {
                                mInvisibleLayout.setVisibility(View.VISIBLE);
                                mTextNowPlaying.setVisibility(View.GONE);

                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                            }
                        }

                        // This runs for every day model, not only today's. isEventFound is kept
                        // across them, so the day models after today's keep its match shown.
                        if (isEventFound) {
                            mInvisibleLayout.setVisibility(View.GONE);
                            mTextNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);

                        }

                    }
                } else if (mRadioScheduleModelListFromAPI.size() >= 1) {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                } else {

                    // Reached when the API list exists but holds no days. The bundled asset is
                    // parsed, and the same today-only search runs against it.
                    setRadioScheduleModelListFromLocal();

                    if (mRadioScheduleModelList != null) {
                        if (mRadioScheduleModelList.size() > 0) {
                            Calendar c = Calendar.getInstance();
                            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                            switch (dayOfWeek) {
                                case Calendar.SUNDAY:
                                    currentDay = "Sunday";
                                    break;
                                case Calendar.MONDAY:
                                    currentDay = "Monday";
                                    break;
                                case Calendar.TUESDAY:
                                    currentDay = "Tuesday";
                                    break;
                                case Calendar.WEDNESDAY:
                                    currentDay = "Wednesday";
                                    break;
                                case Calendar.THURSDAY:
                                    currentDay = "Thursday";
                                    break;
                                case Calendar.FRIDAY:
                                    currentDay = "Friday";
                                    break;
                                case Calendar.SATURDAY:
                                    currentDay = "Saturday";
                                    break;
                            }

                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            String nowTime = df.format(c.getTime());

                            boolean isEventFound = false;
                            // Same today-only search as for the API schedule, here over the days
                            // parsed from the asset.
                            for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                                if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                                    List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                                    boolean isNext = false;
                                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                        String mTime = radioScheduleEvent.getShowTime();
                                        String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                        Date mStartDate;
                                        Date mEndDate;
                                        Date now;
                                        try {
                                            mStartDate = simpleDateFormat.parse(mTime);
                                            mEndDate = simpleDateFormat.parse(mTimeEnd);
                                            now = simpleDateFormat.parse(nowTime);
                                            long mStartDuration = now.getTime() - mStartDate.getTime();
                                            long mEndDuration = mEndDate.getTime() - now.getTime();
                                            if (isNext) {
                                                isNext = false;
                                                mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                            }

                                            if (mStartDuration >= 0 && mEndDuration >= 0) {
                                                isEventFound = true;
                                                isNext = true;


                                                mInvisibleLayout.setVisibility(View.GONE);
                                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                                mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                                if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                                    mInvisibleLayout.setVisibility(View.GONE);
                                                    mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                                }
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    if (isEventFound) {
                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mTextNowPlaying.setVisibility(View.VISIBLE);
                                    } else {
                                        mInvisibleLayout.setVisibility(View.VISIBLE);
                                        mTextNowPlaying.setVisibility(View.GONE);

                                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                                    }
                                }

                                if (isEventFound) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                } else {
                                    mInvisibleLayout.setVisibility(View.VISIBLE);
                                    mTextNowPlaying.setVisibility(View.GONE);

                                }

                            }
                        } else {
                            // The asset held no days, so the placeholder is shown and the stored
                            // title is cleared.
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);
                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                        }
                    } else {
                        // The asset could not be turned into a list, so the display falls back to
                        // the placeholder with an empty stored title.
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                }
            } else {
                // No API schedule is held at all, so the schedule comes from the bundled asset
                // before the same matching runs.
                setRadioScheduleModelListFromLocal();
                if (mRadioScheduleModelList != null) {
                    if (mRadioScheduleModelList.size() > 0) {
                        Calendar c = Calendar.getInstance();
                        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                        switch (dayOfWeek) {
                            case Calendar.SUNDAY:
                                currentDay = "Sunday";
                                break;
                            case Calendar.MONDAY:
                                currentDay = "Monday";
                                break;
                            case Calendar.TUESDAY:
                                currentDay = "Tuesday";
                                break;
                            case Calendar.WEDNESDAY:
                                currentDay = "Wednesday";
                                break;
                            case Calendar.THURSDAY:
                                currentDay = "Thursday";
                                break;
                            case Calendar.FRIDAY:
                                currentDay = "Friday";
                                break;
                            case Calendar.SATURDAY:
                                currentDay = "Saturday";
                                break;
                        }

                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        String nowTime = df.format(c.getTime());

                        boolean isEventFound = false;
                        for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                            if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                                List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                                boolean isNext = false;
                                for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                    String mTime = radioScheduleEvent.getShowTime();
                                    String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    Date mStartDate;
                                    Date mEndDate;
                                    Date now;
                                    try {
                                        mStartDate = simpleDateFormat.parse(mTime);
                                        mEndDate = simpleDateFormat.parse(mTimeEnd);
                                        now = simpleDateFormat.parse(nowTime);
                                        long mStartDuration = now.getTime() - mStartDate.getTime();
                                        long mEndDuration = mEndDate.getTime() - now.getTime();
                                        if (isNext) {
                                            isNext = false;
                                            mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                        }

                                        if (mStartDuration >= 0 && mEndDuration >= 0) {
                                            isEventFound = true;
                                            isNext = true;


                                            mInvisibleLayout.setVisibility(View.GONE);
                                            mTextNowPlaying.setVisibility(View.VISIBLE);
                                            mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                            if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                                mInvisibleLayout.setVisibility(View.GONE);
                                                mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                if (isEventFound) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                } else {
                                    mInvisibleLayout.setVisibility(View.VISIBLE);
                                    mTextNowPlaying.setVisibility(View.GONE);

                                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                                }
                            }

                            if (isEventFound) {
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                            } else {
                                mInvisibleLayout.setVisibility(View.VISIBLE);
                                mTextNowPlaying.setVisibility(View.GONE);

                            }

                        }
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                }
            }
        }

        // Runs after every branch above, so the name view always starts with the default name and
        // replaces any title matched from the upcoming list or the schedule. That title survives
        // only in shared preferences until GetDataTask sets the scraped name.
        mProgramNameTextView.setText("Masjid Live");


        InitOpenViews(mView);

        return mView;
    }

    /**
     * Receives ticks from Timer_Service that carry the remaining time as a string in the "time"
     * extra, and shows it after the running-timer label.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String timerTimeString = intent.getStringExtra("time");
            // The readout is made visible on every tick, so it reappears even after setTimer has
            // hidden it.
            running_time.setVisibility(View.VISIBLE);
            String timer = getString(R.string.label_timer_running);
            timer += timerTimeString;

            running_time.setText(timer);


            // Only the exact string 00:00:01 counts as the end, compared ignoring case. The host
            // activity is then asked to pause and the readout is removed. If the host does not
            // implement App_pause, the cast throws ClassCastException.
            if (timerTimeString.equalsIgnoreCase("00:00:01")) {
                ((App_pause) getActivity()).pause_method("0:0:0");

                running_time.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fails at once with a RuntimeException when the host does not implement PlayPauseListener, so
     * the play button has a listener whenever the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayPauseListener) {
            playPauseListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PlayPauseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so that the activity is not held after detach. A play click after
        // this point would find no listener.
        playPauseListener = null;
    }

    /**
     * Makes the same choice as onCreateView for later updates. Unlike onCreateView, it does not
     * reset the name view to the default at the end, so a title matched from the schedule here
     * stays on screen.
     */
    @Override
    public void updatePlayList(List<RadioUpcomingModel> mRadioUpcomingModelList) {
        // The parameter shadows the field and is never stored, so the field keeps the list given
        // to newInstance.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {

            if (mRadioUpcomingModelList != null) {
                if (mRadioUpcomingModelList.size() > 1) {
                    if (mRadioUpcomingModelList.get(1).getShowTitle() != null)
                        mNextProgramTextView.setText(getString(R.string.label_next) + mRadioUpcomingModelList.get(1).getShowTitle());
                }
            }

            // Shows the "now playing" label, entry 0's time range when both its start and end are
            // present, and stores its title as the now-playing title. The name view is left to
            // GetDataTask.
            if (mRadioUpcomingModelList.get(0).getShowTitle() != null) {
                mTextNowPlaying.setVisibility(View.VISIBLE);

                if (mRadioUpcomingModelList.get(0).getShowTime() != null && mRadioUpcomingModelList.get(0).getShowTimeEnd() != null) {
                    mProgramTimeTextView.setText(mRadioUpcomingModelList.get(0).getShowTime() + "   -   " + mRadioUpcomingModelList.get(0).getShowTimeEnd());
                }
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
            } else {
                // Only the now-playing label is hidden here. The placeholder layout keeps whatever
                // visibility it already had.
                mTextNowPlaying.setVisibility(View.GONE);
            }
        } else {

            // Used when the new upcoming list is null or empty. It picks the API schedule first
            // and the asset schedule second, and matches by weekday and time in the same way as
            // the initial display.
            String currentDay = "";
            if (mRadioScheduleModelListFromAPI != null) {
                if (mRadioScheduleModelListFromAPI.size() > 0) {
                    Calendar c = Calendar.getInstance();
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    switch (dayOfWeek) {
                        case Calendar.SUNDAY:
                            currentDay = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            currentDay = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            currentDay = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            currentDay = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            currentDay = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            currentDay = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            currentDay = "Saturday";
                            break;
                    }

                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    String nowTime = df.format(c.getTime());

                    boolean isEventFound = false;
                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                            List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                            boolean isNext = false;
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                String mTime = radioScheduleEvent.getShowTime();
                                String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                Date mStartDate;
                                Date mEndDate;
                                Date now;
                                try {
                                    mStartDate = simpleDateFormat.parse(mTime);
                                    mEndDate = simpleDateFormat.parse(mTimeEnd);
                                    now = simpleDateFormat.parse(nowTime);
                                    long mStartDuration = now.getTime() - mStartDate.getTime();
                                    long mEndDuration = mEndDate.getTime() - now.getTime();
                                    if (isNext) {
                                        isNext = false;
                                        mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                    }

                                    if (mStartDuration >= 0 && mEndDuration >= 0) {
                                        isEventFound = true;
                                        isNext = true;


                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mTextNowPlaying.setVisibility(View.VISIBLE);
                                        mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                        if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                            mInvisibleLayout.setVisibility(View.GONE);
                                            mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (isEventFound) {
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                            } else {
                                mInvisibleLayout.setVisibility(View.VISIBLE);
                                mTextNowPlaying.setVisibility(View.GONE);

                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                            }
                        }

                        if (isEventFound) {
                            mInvisibleLayout.setVisibility(View.GONE);
                            mTextNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);

                        }

                    }
                } else if (mRadioScheduleModelListFromAPI.size() >= 1) {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                } else {

                    // The API list is present but empty here, so the asset is parsed before
                    // matching.
                    setRadioScheduleModelListFromLocal();

                    if (mRadioScheduleModelList != null) {
                        if (mRadioScheduleModelList.size() > 0) {
                            Calendar c = Calendar.getInstance();
                            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                            switch (dayOfWeek) {
                                case Calendar.SUNDAY:
                                    currentDay = "Sunday";
                                    break;
                                case Calendar.MONDAY:
                                    currentDay = "Monday";
                                    break;
                                case Calendar.TUESDAY:
                                    currentDay = "Tuesday";
                                    break;
                                case Calendar.WEDNESDAY:
                                    currentDay = "Wednesday";
                                    break;
                                case Calendar.THURSDAY:
                                    currentDay = "Thursday";
                                    break;
                                case Calendar.FRIDAY:
                                    currentDay = "Friday";
                                    break;
                                case Calendar.SATURDAY:
                                    currentDay = "Saturday";
                                    break;
                            }

                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            String nowTime = df.format(c.getTime());

                            boolean isEventFound = false;
                            for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                                if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                                    List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                                    boolean isNext = false;
                                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                        String mTime = radioScheduleEvent.getShowTime();
                                        String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                        Date mStartDate;
                                        Date mEndDate;
                                        Date now;
                                        try {
                                            mStartDate = simpleDateFormat.parse(mTime);
                                            mEndDate = simpleDateFormat.parse(mTimeEnd);
                                            now = simpleDateFormat.parse(nowTime);
                                            long mStartDuration = now.getTime() - mStartDate.getTime();
                                            long mEndDuration = mEndDate.getTime() - now.getTime();
                                            if (isNext) {
                                                isNext = false;
                                                mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                            }

                                            if (mStartDuration >= 0 && mEndDuration >= 0) {
                                                isEventFound = true;
                                                isNext = true;


                                                mInvisibleLayout.setVisibility(View.GONE);
                                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                                mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                                if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                                    mInvisibleLayout.setVisibility(View.GONE);
                                                    mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                                }
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    if (isEventFound) {
                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mTextNowPlaying.setVisibility(View.VISIBLE);
                                    } else {
                                        mInvisibleLayout.setVisibility(View.VISIBLE);
                                        mTextNowPlaying.setVisibility(View.GONE);

                                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                                    }
                                }

                                if (isEventFound) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                } else {
                                    mInvisibleLayout.setVisibility(View.VISIBLE);
                                    mTextNowPlaying.setVisibility(View.GONE);

                                }

                            }
                        } else {
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);
                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                        }
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                }
            } else {
                // With no API schedule, this update also parses the asset each time it runs, and
                // the parsed list replaces the previous static one.
                setRadioScheduleModelListFromLocal();
                if (mRadioScheduleModelList != null) {
                    if (mRadioScheduleModelList.size() > 0) {
                        Calendar c = Calendar.getInstance();
                        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                        switch (dayOfWeek) {
                            case Calendar.SUNDAY:
                                currentDay = "Sunday";
                                break;
                            case Calendar.MONDAY:
                                currentDay = "Monday";
                                break;
                            case Calendar.TUESDAY:
                                currentDay = "Tuesday";
                                break;
                            case Calendar.WEDNESDAY:
                                currentDay = "Wednesday";
                                break;
                            case Calendar.THURSDAY:
                                currentDay = "Thursday";
                                break;
                            case Calendar.FRIDAY:
                                currentDay = "Friday";
                                break;
                            case Calendar.SATURDAY:
                                currentDay = "Saturday";
                                break;
                        }

                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        String nowTime = df.format(c.getTime());

                        boolean isEventFound = false;
                        for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                            if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                                List<RadioScheduleEvent> radioScheduleEventList = radioScheduleModel.getEvents();
                                boolean isNext = false;
                                for (RadioScheduleEvent radioScheduleEvent : radioScheduleEventList) {
                                    String mTime = radioScheduleEvent.getShowTime();
                                    String mTimeEnd = radioScheduleEvent.getShowTimeEnd();


                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    Date mStartDate;
                                    Date mEndDate;
                                    Date now;
                                    try {
                                        mStartDate = simpleDateFormat.parse(mTime);
                                        mEndDate = simpleDateFormat.parse(mTimeEnd);
                                        now = simpleDateFormat.parse(nowTime);
                                        long mStartDuration = now.getTime() - mStartDate.getTime();
                                        long mEndDuration = mEndDate.getTime() - now.getTime();
                                        if (isNext) {
                                            isNext = false;
                                            mNextProgramTextView.setText(getString(R.string.label_next) + radioScheduleEvent.getShowTitle());
                                        }

                                        if (mStartDuration >= 0 && mEndDuration >= 0) {
                                            isEventFound = true;
                                            isNext = true;


                                            mInvisibleLayout.setVisibility(View.GONE);
                                            mTextNowPlaying.setVisibility(View.VISIBLE);
                                            mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                            if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                                mInvisibleLayout.setVisibility(View.GONE);
                                                mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                if (isEventFound) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                } else {
                                    mInvisibleLayout.setVisibility(View.VISIBLE);
                                    mTextNowPlaying.setVisibility(View.GONE);

                                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");

                                }
                            }

                            if (isEventFound) {
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                            } else {
                                mInvisibleLayout.setVisibility(View.VISIBLE);
                                mTextNowPlaying.setVisibility(View.GONE);

                            }

                        }
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                }
            }
        }
    }

    /**
     * Reads the music stream volume back into the straight bar only; the arc is not updated.
     * Setting the progress fires the bar's listener, which writes the same value back to the
     * stream.
     */
    @Override
    public void volumeChange() {
        mAudioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        // The bar exists only after onCreateView. Before that, this call only fetches the audio
        // manager again.
        if (mVolumeSeekBar != null)
            mVolumeSeekBar.setProgress(mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is removed together with the
        // fragment.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }


    /**
     * Hides the timer readout with INVISIBLE, which keeps its space in the layout, unlike the GONE
     * used when the countdown ends.
     */
    public void setTimer() {
        running_time.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the whole bundled schedule.json asset into a string. It returns null when the asset
     * cannot be opened or read.
     */
    public String loadJSONFromAsset() {

        String json = null;
        try {

            InputStream is = getActivity().getAssets().open("schedule.json");

            // The buffer is sized from available(), the number of bytes the stream reports it can
            // give without blocking, and is then filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 whatever the device's default charset is.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /**
     * Parses the asset into mRadioScheduleModelList, but only while no API schedule is held. The
     * expected shape is a top-level "schedule" array of objects, each with a "day" string and an
     * "events" array whose entries carry show_id, show_time, show_time_end and show_title. A
     * missing key throws JSONException.
     */
    public void setRadioScheduleModelListFromLocal() {
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray m_jArry = obj.getJSONArray("schedule");
                // The list is replaced before any day is read, so an error partway through leaves
                // only the days parsed so far. An error before this line keeps the previous static
                // list.
                mRadioScheduleModelList = new ArrayList<>();

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    Log.d("day-->", jo_inside.getString("day"));
                    String day = jo_inside.getString("day");


                    JSONArray m_jArry_events = jo_inside.getJSONArray("events");

                    RadioScheduleModel mRadioScheduleModel = new RadioScheduleModel();
                    mRadioScheduleModel.setDay(day);

                    List<RadioScheduleEvent> eventList = new ArrayList<>();

                    // Events are kept in asset order, which is the order the next-program logic
                    // relies on when it picks the event after the current one.
                    for (int i2 = 0; i2 < m_jArry_events.length(); i2++) {
                        JSONObject jo_inside_events = m_jArry_events.getJSONObject(i2);

                        String show_id = jo_inside_events.getString("show_id");
                        String show_time = jo_inside_events.getString("show_time");
                        String show_time_end = jo_inside_events.getString("show_time_end");
                        String show_title = jo_inside_events.getString("show_title");

                        RadioScheduleEvent mRadioScheduleEvent = new RadioScheduleEvent();
                        mRadioScheduleEvent.setShowId(show_id);
                        mRadioScheduleEvent.setShowTime(show_time);
                        mRadioScheduleEvent.setShowTimeEnd(show_time_end);
                        mRadioScheduleEvent.setShowTitle(show_title);

                        eventList.add(mRadioScheduleEvent);

                    }
                    // A day model is added even when it has no events. Such a day can match today,
                    // but it never yields a show.
                    mRadioScheduleModel.setEvents(eventList);
                    mRadioScheduleModelList.add(mRadioScheduleModel);
                }

            } catch (JSONException | NullPointerException e) {
                // Both exception types are printed and swallowed, so callers go on to test the
                // list for null or empty.
                e.printStackTrace();
            }
        }

    }

    /**
     * Wires six icons to outside actions: two social pages in the browser, the phone dialer, the
     * station website, an email composer and a plain-text share sheet. Each click starts whatever
     * activity the system picks for the intent.
     */
    private void InitOpenViews(View mView) {
        ImageView mOpenFb = mView.findViewById(R.id.open_facebook);
        ImageView mOpenTw = mView.findViewById(R.id.open_twitter);
        ImageView mOpenPhone = mView.findViewById(R.id.open_phone);
        ImageView mOpenWebsite = mView.findViewById(R.id.open_website);
        ImageView mOpenEmail = mView.findViewById(R.id.open_email);
        ImageView mOpenShare = mView.findViewById(R.id.open_share);


        mOpenFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleRadioPage/"));
                startActivity(browserIntent);
            }
        });

        mOpenTw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradiopage"));
                startActivity(browserIntent);
            }
        });

        mOpenPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:+440000000000"));
                startActivity(phoneIntent);
            }
        });

        mOpenWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio.example/"));
                startActivity(browserIntent);
            }
        });

        mOpenEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@radio.example"));
                startActivity(i);
            }
        });

        mOpenShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with text/plain lets the user pick any app that accepts text. The
                // extra text is the message that gets shared.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }


    /**
     * Starts one scrape. That task's completion then starts the next one through getDataRegularly.
     */
    private void getDataFromSite() {
        GetDataTask getDataTask=new GetDataTask();
        getDataTask.execute("http://203.0.113.9:9300");
    }

    /**
     * Called by the play button and by every finished GetDataTask. After the first call, fetches
     * follow one another as soon as each one completes, with no delay between them.
     */
    public void getDataRegularly() {
        Log.d("START GETTING DATA", "run: Getting data");
        GetDataTask getDataTask=new GetDataTask();
        getDataTask.execute("http://203.0.113.9:9300");

    }

    /**
     * Runs once: when playback is flagged on, it starts a single GetDataTask and then ends. It
     * does not loop.
     */
    public class MyThread extends Thread {

        @Override
        public void run() {
            Log.d("THREAD STARTED", "run: Start Thread");

            // The flag is read once at the start of run, so a later toggle has no effect on this
            // thread.
            if (isPlayingNow) {
                Log.d("START GETTING DATA", "run: Getting data");
                GetDataTask getDataTask=new GetDataTask();
                getDataTask.execute("http://203.0.113.9:9300");
            }

            Log.d("THREAD STOPPED", "run: Stop Thread");
        }
    }

    /**
     * Fetches a status page in the background and returns one text from it as the program name.
     * onPostExecute then shows that name on the main thread.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {

        public GetDataTask() {
        }

        @Override
        protected String doInBackground(String... strings) {

            List<String> mList=new ArrayList<>();
            try {
                // maxBodySize(0) lets Jsoup read the whole page with no size cap. The timeout is
                // in milliseconds, so 10000000 allows close to three hours before the request
                // gives up.
                Document document = Jsoup.connect("http://203.0.113.9:9300/")
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36")
                        .maxBodySize(0)
                        .timeout(10000000)
                        .get();

                // Collects the text of every bold element in document order.
                Elements boldElements = document.getElementsByTag("b");


                for (Element element :boldElements
                        ) {
                    Log.d("SCRAPPED DATE", "loaded FIRST: "+element.text());
                    mList.add(element.text());
                }

                // Example: bold texts A, B and C give a size of 3, so index 1 is used and B is
                // returned.
                Log.d("ITEMS NUMBER", "num: "+mList.size());
                // Returns the text of the second-to-last bold element on the page, and the
                // default name when the page holds fewer than two of them. With exactly two
                // elements, index 0 is returned.
                return mList.size() < 2 ? "Masjid Live" : mList.get(mList.size() - 2);

            } catch (IOException e) {
                // Network and HTTP failures, which Jsoup reports as IOException, also return the
                // default name, so onPostExecute always gets a value and the fetch chain goes on.
                e.printStackTrace();
                return "Masjid Live";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The field and the name view are updated on the main thread, and the next fetch
            // starts straight away.
            CurrentPlaying=s;
            mProgramNameTextView.setText(CurrentPlaying);
            getDataRegularly();
        }
    }

}
