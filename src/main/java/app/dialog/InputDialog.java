/*
 * Builds an AlertDialog whose only content is one EditText. When the positive button is pressed
 * the typed text is copied into the EditText's tag as a String and the EditText is handed to the
 * ConfirmListener, which reads the text with v.getTag().
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/** A dialog that asks for a line of text. */
public final class InputDialog {

    public static final class AlertDialogBuilder {
        private final AlertDialog.Builder builder;
        private final EditText input;

        public interface ConfirmListener {
            /** v carries the typed text as its tag. */
            void onClick(DialogInterface dialog, View v);
        }

        public AlertDialogBuilder(Context context) {
            input = new EditText(context);
            // One EditText per builder, set as the dialog's view; setMessage and setPositiveButton
            // only add to the same builder, so they chain in any order before create.
            builder = new AlertDialog.Builder(context).setView(input);
        }

        public AlertDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, final ConfirmListener listener) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set at click time, so the tag holds the text as it was when the button was
                    // pressed.
                    input.setTag(input.getText().toString());
                    // Called without a null check, so setPositiveButton needs a listener.
                    listener.onClick(dialog, input);
                }
            });
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
