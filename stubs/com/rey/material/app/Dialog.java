// Stand-in for com.rey.material's Dialog and its Builder (the library needs appcompat-v7, not served): a framework AlertDialog.
package com.rey.material.app;

import android.app.AlertDialog;
import android.content.Context;

public class Dialog extends AlertDialog {

    Dialog(Context context, int styleId) {
        super(context, styleId);
    }

    public void a(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public static class Builder {
        final int styleId;
        String title;
        String message;
        String positive;
        String negative;
        int layoutId;

        public Builder(int styleId) {
            this.styleId = styleId;
        }

        public Builder a(String title) {
            this.title = title;
            return this;
        }

        public Builder b(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder c(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder a(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        protected void a(Dialog dialog) {
        }

        public void a(DialogFragment fragment) {
            fragment.dismiss();
        }

        public void b(DialogFragment fragment) {
            fragment.dismiss();
        }

        Dialog build(DialogFragment fragment) {
            Dialog dialog = new Dialog(fragment.getActivity(), styleId);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (layoutId != 0) {
                dialog.setView(dialog.getLayoutInflater().inflate(layoutId, null));
            }
            dialog.setButton(BUTTON_POSITIVE, positive, (d, which) -> a(fragment));
            dialog.setButton(BUTTON_NEGATIVE, negative, (d, which) -> b(fragment));
            a(dialog);
            return dialog;
        }
    }
}
