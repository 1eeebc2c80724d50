/*
 * Item-selection listener: choosing any position other than -1 sets a.f.f to false when a.f
 * exists, and clearing the selection does nothing.
 */
package com.rey.material.widget;

import android.view.View;
import android.widget.AdapterView;

class z implements AdapterView.OnItemSelectedListener
{
    final w a;

    z(w owner)
    {
        this.a = owner;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (position != -1 && a.f != null)
        {
            a.f.f = false;
        }
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
