package com.lorvenex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lorvenex.activities.HomeActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not one of the tests: runs the app in its host, Robolectric, as a device would. The
 * station stand-in serves the bundled schedule.json at this machine's time; the splash screen is
 * launched as the launcher does; Device does the system's part (the services, the stream for
 * Robolectric's MediaPlayer). It taps play, prints what the home screen shows and writes a
 * screenshot to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        Device device = new Device();
        device.startStation(Clock.systemDefaultZone());
        try {
            HomeActivity home = device.launchHome();
            View tab = Device.tab(home);
            Device.idleUntil(() -> text(home.getWindow().getDecorView(), R.id.programNameTextView).length() > 0);
            tab.findViewById(R.id.play_pause_view).performClick();
            device.deliverServiceIntents();
            Device.idleUntil(() -> text(home.getWindow().getDecorView(), R.id.playPauseText).equals(home.getString(R.string.label_pause))
                    && !text(tab, R.id.programNameTextView).equals("Masjid Live"));

            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("\nHome screen\n"
                    + "  programme on air: " + text(screen, R.id.programNameTextView) + "\n"
                    + "  Now Playing tab:  " + text(tab, R.id.programNameTextView) + ", "
                    + text(tab, R.id.programTimeTextView) + "\n"
                    + "  next programme:   " + text(tab, R.id.nextProgramTextView) + "\n"
                    + "  play label:       " + text(screen, R.id.playPauseText) + "\n"
                    + "  screenshot:       target/home-screen.png\n");
        } finally {
            device.stopStation();
        }
    }
}
