/*
 * Callbacks for a chosen search location and for clearing the search.
 */
package app.ui.adapter;

import com.ralrefen.openlauncher.model.SearchLocation;

public interface SearchLocationListener {
    void onLocationSelected(SearchLocation location);

    void onSearchCleared();
}
