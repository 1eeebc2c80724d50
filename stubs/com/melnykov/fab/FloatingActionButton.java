// Stand-in for com.melnykov.fab's FloatingActionButton (served, but it can't load without recyclerview-v7): an ImageButton.
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
