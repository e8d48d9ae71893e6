package quatero.ui.slidingtabs;

/**
 * Marker type taken (and ignored) by the listener constructors of this package;
 * it is always passed as null.
 */
class AccessMarker {
}
