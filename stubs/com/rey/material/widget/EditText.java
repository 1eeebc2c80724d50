// Stand-in for com.rey.material's EditText (its library needs appcompat-v7, not served): the framework EditText.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
