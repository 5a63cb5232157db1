/*
 * Stand-in for the tooltip library it.sephiroth.android.library.tooltip (target-tooltip-library 1.x), which no
 * registry serves, written from this app's caller (com.garrorel.utils.TooltipUtils). Only the members it calls exist.
 *
 * What it really does: after the show delay it puts the text in a PopupWindow by its anchor (above, below or over
 * it, as the gravity says), styled by the style id, fading in; it goes away after the close policy's
 * duration, on a touch as the inside/outside policies say, or through remove(context, id).
 * What it leaves out: the arrow and the overlay are not drawn.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity { TOP, BOTTOM, CENTER }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final SparseArray<TooltipView> shown = new SparseArray<>();

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /** Removes the tooltip with this id, shown or still waiting for its delay. */
    public static boolean remove(Context context, int id) {
        TooltipView view = shown.get(id);
        if (view == null)
            return false;
        view.hide();
        return true;
    }

    public static final class ClosePolicy {
        boolean insideClose, insideConsume, outsideClose;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        /** A touch outside can close the tooltip; it is never consumed, the popup is not modal. */
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.CENTER;
        ClosePolicy policy = new ClosePolicy();
        long duration, showDelay, fadeDuration;
        CharSequence text;
        int styleId;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** duration 0 keeps the tooltip until a touch or remove(). */
        public Builder closePolicy(ClosePolicy policy, long duration) {
            this.policy = policy;
            this.duration = duration;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder showDelay(long delay) {
            showDelay = delay;
            return this;
        }

        public Builder fadeDuration(long duration) {
            fadeDuration = duration;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Runnable showRunnable = this::showNow;
        private final Runnable hideRunnable = this::hide;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView text = new TextView(context, null, 0, builder.styleId);
            text.setText(builder.text);
            popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.policy.outsideClose);
            text.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN && builder.policy.insideClose)
                    hide();
                return builder.policy.insideConsume;
            });
        }

        public void show() {
            shown.put(builder.id, this);
            handler.postDelayed(showRunnable, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor.getWindowToken() == null) {
                shown.remove(builder.id);
                return;
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
            int[] pos = new int[2];
            anchor.getLocationInWindow(pos);
            int x = pos[0] + (anchor.getWidth() - w) / 2, y = pos[1] + (anchor.getHeight() - h) / 2;
            switch (builder.gravity) {
                case TOP: y = pos[1] - h; break;
                case BOTTOM: y = pos[1] + anchor.getHeight(); break;
                default: break;
            }
            content.setAlpha(0f);
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
            content.animate().alpha(1f).setDuration(builder.fadeDuration);
            if (builder.duration > 0)
                handler.postDelayed(hideRunnable, builder.duration);
        }

        void hide() {
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(hideRunnable);
            if (shown.get(builder.id) == this)
                shown.remove(builder.id);
            popup.dismiss();
        }
    }
}
