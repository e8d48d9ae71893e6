package quatero.ui.slidingtabs;

/**
 * Marker type taken (and ignored) by the TabColors constructor.
 */
class InitMarker {
}
