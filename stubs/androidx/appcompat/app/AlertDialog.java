// Stand-in for AppCompat's AlertDialog: its Builder fills a framework AlertDialog.Builder, and the dialog shown is the framework one.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        // setTitle.
        public Builder m(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        // setMessage.
        public Builder h(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        // setCancelable.
        public Builder d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        // setPositiveButton.
        public Builder k(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        // setNegativeButton.
        public Builder i(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        // setItems.
        public Builder g(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        // create.
        public AlertDialog a() {
            return new AlertDialog(builder.create());
        }

        // show.
        public AlertDialog o() {
            AlertDialog dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
