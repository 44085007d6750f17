package hv;

import android.app.AlertDialog;
import android.content.Context;

/** Holds the builder of the app's confirm dialogs. */
public final class AlertDialogBuilderHolder {

    public static class AlertDialogBuilder extends AlertDialog.Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
