// Stand-in of MVdWPlaceholderAPI: one request for a placeholder's text; the plug-in reads nothing from it.
package be.maximvdw.placeholderapi;

public class PlaceholderReplaceEvent {
}
