package ma.diai.fruit.wice;

/**
 * The {@code Id} of all the {@code Tracker}s available
 */
public enum TrackerIds {
    APP_TRACKER,
    GLOBAL_TRACKER,
    /**
     * getTracker builds this value, and any value added later, from the ecommerce tracker config.
     */
    ECOMMERCE_TRACKER,
}
