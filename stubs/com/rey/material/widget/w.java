// Stand-in for the com.rey.material widget (shrunk name w) that z.java reads: its field f and that field's flag f.
package com.rey.material.widget;

class w {
    Popup f;

    static class Popup {
        boolean f;
    }
}
