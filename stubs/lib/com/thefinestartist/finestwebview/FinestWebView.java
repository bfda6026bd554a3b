// Stand-in for FinestWebView (com.thefinestartist:finestwebview), which no registry serves: show(url) opens the page in the device's browser through an ACTION_VIEW intent.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        // The colour setters style the library's own browser screen; the device's browser
        // keeps its own colours, so they only keep the chain going.
        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder iconDefaultColor(int color) {
            return this;
        }

        public Builder urlColor(int color) {
            return this;
        }

        public Builder toolbarColor(int color) {
            return this;
        }

        public void show(String url) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
