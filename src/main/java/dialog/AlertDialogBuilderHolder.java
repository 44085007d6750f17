package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Holds the app's confirm-dialog builder, with a positive button that answers a ConfirmListener. */
public final class AlertDialogBuilderHolder {

    public static final class AlertDialogBuilder extends AlertDialog.Builder {

        /** The positive button's answer, with the button. */
        public interface ConfirmListener {
            void onClick(DialogInterface dialog, View view);
        }

        public AlertDialogBuilder(Context context) {
            super(context);
        }

        public AlertDialogBuilder setPositiveButton(int textId, final ConfirmListener listener) {
            setPositiveButton(textId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick(dialog, ((AlertDialog) dialog).getButton(which));
                }
            });
            return this;
        }
    }
}
