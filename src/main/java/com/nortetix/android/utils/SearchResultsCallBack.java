/*
 * Callback that delivers a SearchResultsAdapter and separately signals a response.
 */
package com.nortetix.android.utils;

import com.nortetix.android.activities.adapter.SearchResultsAdapter;

public interface SearchResultsCallBack {
    void mAdapterData(SearchResultsAdapter mAdapter);

    void mResponse();
}
