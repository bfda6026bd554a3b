// Stand-in for Tooltip of the target-tooltip-library (it.sephiroth.android.library.tooltip 1.3.x), which no registry here serves: only what DashboardActivity.showTooltip calls; it pops the text in a small window below the anchor and hides it on a tap or when the close timeout ends.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public enum Gravity {
        BOTTOM
    }

    public interface TooltipView {
        void show();

        void hide();

        boolean isShown();
    }

    public static final class ClosePolicy {
        boolean inside;
        boolean outside;

        /**
         * The consume flag is ignored here; in the library it decides whether the closing touch is
         * also consumed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            inside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outside = close;
            return this;
        }
    }

    /** The floating animation is not drawn here. */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long showDelay;
        CharSequence text;
        int maxWidth;
        int styleId;

        /**
         * The id is dropped here; the library keeps it as the tooltip's id.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            closeTimeout = milliseconds;
            return this;
        }

        /** Taps close the tooltip at once here. */
        public Builder activateDelay(long milliseconds) {
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** The window has no arrow. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** No overlay is drawn. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /** The style's android:textColor, background, padding and textSize dress the text. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class TooltipViewImpl implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Runnable showRunnable = this::showNow;
        private final Runnable hideRunnable = this::hide;

        TooltipViewImpl(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);
            if (builder.closePolicy.inside) textView.setOnClickListener(v -> hide());
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(builder.closePolicy.outside);
        }

        @Override
        public void show() {
            builder.anchor.postDelayed(showRunnable, builder.showDelay);
        }

        private void showNow() {
            popup.showAsDropDown(builder.anchor);
            if (builder.closeTimeout > 0) builder.anchor.postDelayed(hideRunnable, builder.closeTimeout);
        }

        @Override
        public void hide() {
            builder.anchor.removeCallbacks(showRunnable);
            builder.anchor.removeCallbacks(hideRunnable);
            popup.dismiss();
        }

        @Override
        public boolean isShown() {
            return popup.isShowing();
        }
    }
}
