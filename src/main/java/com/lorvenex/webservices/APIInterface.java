/*
 * Each method returns a Retrofit Call that the caller runs. APIClient's Gson converter turns the
 * JSON array in each answer into a list of the model type.
 */
package com.lorvenex.webservices;

import com.lorvenex.AppController;
import com.lorvenex.model.RadioScheduleModel;
import com.lorvenex.model.RadioURLModel;
import com.lorvenex.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The station's services, each on the endpoint AppController configures for it.
 */
public interface APIInterface {

    @GET(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT)
    Call<List<RadioURLModel>> getURL();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();
}
