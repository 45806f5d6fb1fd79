// Stand-in for material-dialogs (com.afollestad.material-dialogs:core 0.9.6.0; served, but built on the old
// android.support libraries, which are not): the one builder chain SettingsAL uses - title, positive/negative text,
// a text input with its callback, show - done with a plain android AlertDialog and an EditText. The positive button
// hands the input to the callback; both buttons dismiss the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class MaterialDialog extends AlertDialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        final EditText inputEditText = builder.inputCallback == null ? null : new EditText(builder.context);
        if (inputEditText != null) {
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            setView(inputEditText);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (dialog, which) -> {
                if (inputEditText != null) builder.inputCallback.onInput(MaterialDialog.this, inputEditText.getText());
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
