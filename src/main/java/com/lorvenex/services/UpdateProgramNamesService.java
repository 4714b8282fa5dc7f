/*
 * A bound service that also runs on its own. Each start restarts a loop on the main-thread
 * handler: every round sends one asynchronous Retrofit call and schedules the next round at once,
 * without waiting for the answer. The activity sets the listener through the binder, and the
 * bodies of 200 answers go to it. cancelCallService, which onDestroy also calls, ends the loop.
 */
package com.lorvenex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lorvenex.interfaces.UpdatePlayListListener;
import com.lorvenex.model.RadioUpcomingModel;
import com.lorvenex.webservices.APIClient;
import com.lorvenex.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the upcoming programmes when started and again every minute, and hands each list to its
 * listener. A failed call waits for the next round.
 */
public class UpdateProgramNamesService extends Service {

    /**
     * One minute in milliseconds: the gap between rounds.
     */
    public static final long REFRESH_INTERVAL = 60 * 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler();
    /**
     * Built once for each service instance, on the upcoming-programmes base URL.
     */
    private final APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
    private UpdatePlayListListener updatePlayListListener;
    /**
     * Only the latest round's call is kept, so cancelCallService can cancel only that one.
     */
    private Call<List<RadioUpcomingModel>> upcomingCall;

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    private final Runnable callService = new Runnable() {
        @Override
        public void run() {
            upcomingCall = apiInterface.getUpcoming();
            upcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                    // Any other status, or no listener yet, drops the answer, and the next round
                    // fetches again. On Android, Retrofit runs this callback on the main thread.
                    if (response.code() == 200 && updatePlayListListener != null) {
                        updatePlayListListener.updatePlayList(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
            // The next round is scheduled whatever the call's outcome, so the refresh keeps going
            // after failures.
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any pending round is cleared first, so a repeated start resets the schedule instead of
        // adding a second loop.
        handler.removeCallbacks(callService);
        handler.post(callService);
        // After killing the service, the system restarts it; this method ignores the intent, so
        // the loop resumes.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener listener) {
        updatePlayListListener = listener;
    }

    /**
     * Cancels the call in flight and the rounds still to come.
     */
    public void cancelCallService() {
        handler.removeCallbacks(callService);
        if (upcomingCall != null) {
            upcomingCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();
    }
}
