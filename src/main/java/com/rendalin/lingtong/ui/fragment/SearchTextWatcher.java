/*
 * Filters offline-map cities as the user types. Non-empty text hides the offline layout, and every
 * change reruns the city search and redraws its results. The search layout is shown only when
 * results exist.
 */
package com.rendalin.lingtong.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final UnDownloadMapFragment fragment;

    SearchTextWatcher(UnDownloadMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            fragment.offlineLayout.setVisibility(View.GONE);
        } else {
            fragment.offlineLayout.setVisibility(View.VISIBLE);
        }

        String keyword = s.toString();

        fragment.searchCities(keyword);

        fragment.refreshSearchCities(fragment.searchResults);

        // Null and empty results are treated alike and hide the search layout.
        if (fragment.searchResults != null && fragment.searchResults.size() > 0) {
            fragment.searchLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.searchLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only onTextChanged reacts; the before and after callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
