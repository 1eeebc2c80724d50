// Stand-in for com.rey.material's DialogFragment (the library needs appcompat-v7, not served): a framework DialogFragment showing its Builder's dialog.
package com.rey.material.app;

import android.app.FragmentManager;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {
    private Dialog.Builder builder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.build(this);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public Dialog b() {
        return (Dialog) getDialog();
    }
}
