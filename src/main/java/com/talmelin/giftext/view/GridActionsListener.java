/*
 * Callbacks a grid adapter uses to report selection, favorite toggles and recent additions.
 */
package com.talmelin.giftext.view;

public interface GridActionsListener {

    void onSelectItem(String imagePath);
    void onDeselectItem(String imagePath);
    void onFavoriteSelected(String imagePath);
    void onAddRecent(String imagePath);
}
