package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.view.TipsDialog;

/** Holds the builder of the app's confirm dialog (layout ydy_tips_dialog). */
public final class AlertDialogBuilderHolder {

    public static final class AlertDialogBuilder {
        private final Context context;
        private String message;
        private int positiveText;
        private ConfirmListener positiveListener;

        /** The positive button's answer. */
        public interface ConfirmListener {
            void onClick(DialogInterface dialog, View view);
        }

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, ConfirmListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        /** The dialog: the message, a cancel button that closes it and the positive button. */
        public Dialog create() {
            final TipsDialog dialog = new TipsDialog(context, R.layout.ydy_tips_dialog, null);
            ((TextView) dialog.findViewById(R.id.im_dialog_title)).setText(message);
            dialog.findViewById(R.id.im_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView ok = (TextView) dialog.findViewById(R.id.im_dialog_ok);
            ok.setText(positiveText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    positiveListener.onClick(dialog, v);
                }
            });
            return dialog;
        }
    }
}
