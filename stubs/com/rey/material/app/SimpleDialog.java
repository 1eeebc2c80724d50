// Stand-in for com.rey.material's SimpleDialog (the library needs appcompat-v7, not served): its Builder adds a message.
package com.rey.material.app;

public class SimpleDialog {

    public static class Builder extends Dialog.Builder {

        public Builder(int styleId) {
            super(styleId);
        }

        public Builder d(String message) {
            this.message = message;
            return this;
        }
    }
}
