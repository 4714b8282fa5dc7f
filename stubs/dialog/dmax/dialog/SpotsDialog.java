package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the SpotsDialog library's 1.x Builder, which no registry here serves: a plain
 * loading dialog ("Loading…") built with the platform's AlertDialog.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context)
                    .setMessage("Loading…")
                    .setCancelable(cancelable)
                    .create();
        }
    }
}
