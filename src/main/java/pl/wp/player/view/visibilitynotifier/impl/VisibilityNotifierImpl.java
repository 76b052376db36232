/*
 * Polls a WPPlayerView's on-screen area while the screen is resumed and tells a Listener when the
 * view switches between visible and invisible. Resume starts a self-rescheduling loop on a
 * Handler: each check posts the next delayed message, and handleMessage runs the next check. Pause
 * and view destruction remove pending messages, which ends the loop. The view counts as visible
 * when at least 0.6 of its area is shown. The visible flag, which starts false, makes sure the
 * listener hears only transitions.
 */
package pl.wp.player.view.visibilitynotifier.impl;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import pl.wp.player.view.WPPlayerView;
import pl.wp.player.view.visibilitynotifier.VisibilityNotifier;

public final class VisibilityNotifierImpl implements VisibilityNotifier, Handler.Callback {

    private static final int MSG_ID_CHECK_VISIBILITY = 496;
    private static final long DELAY_MILLIS = 496;
    private static double AUTO_PLAY_MINIMUM_VISIBILITY_PERCENTAGE = 0.6;

    private final WPPlayerView view;
    private final Listener listener;

    private final Handler handler = new Handler(this);
    private final Rect rect = new Rect();

    /**
     * Last state reported to the listener. It is kept across pause and resume, so after a resume
     * only a real change is reported.
     */
    private boolean visible;

    public VisibilityNotifierImpl(WPPlayerView view, Listener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onScreenLifecycleResume() {
        // Call this once per pause: each call posts one more delayed message, so resuming twice
        // without a pause leaves two check loops running.
        checkVisibilityPeriodically();
    }

    @Override
    public void onScreenLifecyclePause() {
        // Removing messages by this id stops the loop, because the next check is only ever
        // scheduled through these messages.
        handler.removeMessages(MSG_ID_CHECK_VISIBILITY);
    }

    @Override
    public void onDestroyView() {
        onScreenLifecyclePause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled, so the Handler does no further processing
        // of it.
        checkVisibilityPeriodically();
        return true;
    }

    private void checkVisibilityPeriodically() {
        checkVisibility();
        // The next check is posted after the current one, so checks keep repeating every
        // DELAY_MILLIS until messages are removed.
        handler.sendEmptyMessageDelayed(MSG_ID_CHECK_VISIBILITY, DELAY_MILLIS);
    }

    private void checkVisibility() {
        // getGlobalVisibleRect fills rect with the shown part of the view in screen coordinates
        // and returns false when no part of the view is shown.
        boolean visible = view.getGlobalVisibleRect(rect);
        if (!visible) {
            notifyAboutChangeToInvisibleIfNeeded();
        } else {
            handleRectVisibilityPercentage();
        }
    }

    private void handleRectVisibilityPercentage() {
        if (calculateVisibilityPercentage() < AUTO_PLAY_MINIMUM_VISIBILITY_PERCENTAGE) {
            notifyAboutChangeToInvisibleIfNeeded();
        } else {
            notifyAboutChangeToVisibleIfNeeded();
        }
    }

    private double calculateVisibilityPercentage() {
        // Example: a 1000×500 view whose visible rect is 1000×300 gives 300000 / 500000 = 0.6.
        // That counts as visible, because only ratios below 0.6 report invisible.
        double visibleArea = rect.width() * rect.height();
        double totalArea = view.getWidth() * view.getHeight();
        return visibleArea / totalArea;
    }

    private void notifyAboutChangeToInvisibleIfNeeded() {
        if (visible) {
            listener.onChangeToInvisible();
            visible = false;
        }
    }

    private void notifyAboutChangeToVisibleIfNeeded() {
        if (!visible) {
            listener.onChangeToVisible();
            visible = true;
        }
    }
}
