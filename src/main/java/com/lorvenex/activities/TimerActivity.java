package com.lorvenex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;

import com.lorvenex.R;
import com.lorvenex.services.Timer_Service;
import com.lorvenex.utils.SharedPrefsUtils;

/**
 * Sleep timer screen, opened from the home screen for request code 1. Start keeps the chosen
 * hours and minutes, starts Timer_Service and returns them in "MyData"; stop stops the service
 * and returns an empty "MyData", so the home screen hides its timer label.
 */
public class TimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        final NumberPicker hoursPicker = findViewById(R.id.hoursPicker);
        final NumberPicker minutesPicker = findViewById(R.id.minutesPicker);
        hoursPicker.setMaxValue(23);
        minutesPicker.setMaxValue(59);

        findViewById(R.id.startTimerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", String.valueOf(hoursPicker.getValue()));
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", String.valueOf(minutesPicker.getValue()));
                startService(new Intent(TimerActivity.this, Timer_Service.class));
                finishWithData(hoursPicker.getValue() + ":" + minutesPicker.getValue());
            }
        });

        findViewById(R.id.stopTimerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopService(new Intent(TimerActivity.this, Timer_Service.class));
                finishWithData("");
            }
        });
    }

    private void finishWithData(String data) {
        Intent result = new Intent();
        result.putExtra("MyData", data);
        setResult(RESULT_OK, result);
        finish();
    }
}
