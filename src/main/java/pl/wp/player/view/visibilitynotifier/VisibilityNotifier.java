package pl.wp.player.view.visibilitynotifier;

public interface VisibilityNotifier {

    /**
     * Method should be called from {@link android.support.v4.app.Fragment#onResume()}
     */
    void onScreenLifecycleResume();

    /**
     * Method should be called from {@link android.support.v4.app.Fragment#onPause()}
     */
    void onScreenLifecyclePause();

    /**
     * Method should be called from {@link android.support.v4.app.Fragment#onDestroyView()}
     */
    void onDestroyView();

    /**
     * The callbacks are meant to mark transitions between visible and not visible.
     */
    interface Listener {
        /**
         * Called when wp player view become visible
         */
        void onChangeToVisible();

        /**
         * Called when wp player view become not visible
         */
        void onChangeToInvisible();
    }

    /**
     * No-op implementation, so callers can hold a notifier without null checks.
     */
    VisibilityNotifier NULL = new VisibilityNotifier() {
        @Override
        public void onScreenLifecycleResume() {
            // Null object
        }

        @Override
        public void onScreenLifecyclePause() {
            // Null object
        }

        @Override
        public void onDestroyView() {
            // Null object
        }
    };
}
