// Stand-in of MVdWPlaceholderAPI: gives the text for one placeholder.
package be.maximvdw.placeholderapi;

public interface PlaceholderReplacer {
	String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
