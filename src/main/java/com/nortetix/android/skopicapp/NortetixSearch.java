/*
 * Runs a keyword search over posts, with an optional dialog that narrows the search by content
 * type and community scope, and shows the results in a list. onCreateView binds the views,
 * attaches the listeners and redraws any results kept from an earlier search. A submitted query or
 * a retry tap goes through loadSearchData to executeSearch, which starts a GetSearchResults task;
 * that task's callback installs the adapter it builds. The dialog fills mList with query tokens
 * and, once valid, joins them into mSearchBody and sets AllVariables.isLoadAdvanceSearch, so later
 * searches pass that body to the task.
 */
package com.nortetix.android.skopicapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortetix.android.activities.AsyncTask.GetSearchResults;
import com.nortetix.android.activities.adapter.SearchResultsAdapter;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SearchResultsCallBack;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class NortetixSearch extends Fragment {
    private SearchView mKeyword_Search;
    private ListView mListView;
    private View mView = null;
    private ImageView back;
    private String mSearchBody = null;
    private ImageView noInternetImage;
    private TextView mAdvance_Search, noResults;
    /**
     * Query-string tokens picked in the advanced dialog; the dialog reads this list to restore its
     * checkboxes and rewrites it on Done.
     */
    private ArrayList<String> mList;
    private Button retryInternet, openSettings;

    /**
     * Every field bound here is used by onClickListeners and loadPreviouslyLoadedSearchData, so
     * this must run first or those calls hit null views.
     */
    private void initializations() {

        mKeyword_Search = (SearchView) mView.findViewById(R.id.keyword_searchView);
        mListView = (ListView) mView.findViewById(R.id.lv_seachResults);
        back = (ImageView) mView.findViewById(R.id.search_im_Back);
        mAdvance_Search = (TextView) mView.findViewById(R.id.advance_Search_txt);
        // Opens the search field expanded instead of collapsed to its icon.
        mKeyword_Search.setIconified(false);
        UsersList.setOpenQuestionsData(null);
        // A new list each time the view is created, so advanced filters picked earlier are not
        // carried into a recreated view.
        mList = new ArrayList<>();
        noResults = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
    }

    /**
     * Redraws the results of an earlier search when AllVariables.isSearchLoaded is set, so no new
     * request is needed. If the stored original and posted liked ids match, the row at
     * UsersList.getListviewPosition() is first rebuilt with one more like and an InActive like
     * status.
     */
    private void loadPreviouslyLoadedSearchData() {
        if (AllVariables.isSearchLoaded) {
            ArrayList<HashMap<String, String>> search_ResArray = SearchData.getCompleteData();
            String like_OrriginalData = null;
            String like_PostData = null;
            if (search_ResArray != null) {
                like_OrriginalData = SearchData.getLikedDataIdOrginal();
                like_PostData = SearchData.getLikedDataId();
                // Both ids must be non-null, and they are compared ignoring case.
                if (like_OrriginalData != null && like_PostData != null) {
                    if (like_OrriginalData.equalsIgnoreCase(like_PostData)) {
                        HashMap<String, String> post = new HashMap<>();
                        post.put("Keyword_ID", UsersList.getKeyWordID());
                        // Each field is copied from the row at the stored list position, so that
                        // position must be a valid index into the stored results.
                        post.put("id", search_ResArray.get(UsersList.getListviewPosition()).get("id"));
                        post.put(JsonKeys.DISPLAY_NAME, search_ResArray.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                        post.put("uimage", search_ResArray.get(UsersList.getListviewPosition()).get("uimage"));
                        post.put("shortBio", search_ResArray.get(UsersList.getListviewPosition()).get("shortBio"));
                        post.put(JsonKeys.MODERATOR_STATUS, search_ResArray.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                        // The empty-string prefix turns a missing TenantName into the text "null"
                        // instead of a null value.
                        post.put("TenantName", "" + search_ResArray.get(UsersList.getListviewPosition()).get("TenantName"));
                        post.put("Message", search_ResArray.get(UsersList.getListviewPosition()).get("Message"));
                        post.put("User_ID", search_ResArray.get(UsersList.getListviewPosition()).get("User_ID"));
                        // When the row has a dname key it is replaced with the current user's
                        // display name; otherwise it is stored as null.
                        post.put("dname", search_ResArray.get(UsersList.getListviewPosition()).containsKey("dname") ? AllVariables.mUserDisplayname : null);
                        post.put(JsonKeys.APP_TYPE, search_ResArray.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                        post.put(JsonKeys.MESSAGE_TIME, search_ResArray.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                        // voteUp may be a bare number or end in a word that holds "Like". In that
                        // case its last five characters are cut off and the rest is trimmed, so
                        // "12 Likes" gives "12", and "3 Like" gives "3". Text that is still not a
                        // number throws NumberFormatException.
                        int likeCount = Integer.parseInt(search_ResArray.get(UsersList.getListviewPosition()).get("voteUp").contains("Like") ? search_ResArray.get(UsersList.getListviewPosition()).get("voteUp").substring(0, search_ResArray.get(UsersList.getListviewPosition()).get("voteUp").length() - 5).trim() : search_ResArray.get(UsersList.getListviewPosition()).get("voteUp"));
                        // The count is raised by one on both paths, so 12 becomes 13.
                        if (likeCount == 0) {
                            likeCount = likeCount + 1;
                        } else {
                            likeCount = likeCount + 1;
                        }
                        post.put("voteUp", "" + Integer.toString(likeCount));
                        post.put("UserLikeStatus", "InActive");
                        post.put("Parent_ID", search_ResArray.get(UsersList.getListviewPosition()).get("Parent_ID"));
                        // Replaces the row at the same position in the list returned by
                        // SearchData.getCompleteData with the rebuilt map.
                        search_ResArray.set(UsersList.getListviewPosition(), post);
                    }
                }
                // Skipped when the fragment is not attached, because the adapter and the margin
                // helper both need the activity.
                if (getActivity() != null) {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(search_ResArray, getActivity());
                    mKeyword_Search.clearFocus();
                    adapter.notifyDataSetChanged();
                    Utils.setListViewMargins(mListView, getActivity());
                    mListView.setAdapter(adapter);
                }
            }
        }
    }


    private void onClickListeners() {
        mKeyword_Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView to handle the submit in its default way
                // after the search starts.
                loadSearchData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before popping so it does not stay open over the previous
                // screen.
                Utils.hideKeyBoard(getActivity());
                // getActivity is not checked here, so this needs the fragment to be attached when
                // tapped.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        mAdvance_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdvanceSearchDialog();
            }
        });

        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes back through the network check, so the offline views stay visible
                // while AllVariables.isNetworkConnected is still false.
                loadSearchData();
            }
        });

        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // NEW_TASK opens the system settings screen as a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    /**
     * Takes the query already encoded by loadSearchData. Clearing AllVariables.isSearchLoaded
     * stops loadPreviouslyLoadedSearchData from showing the old results until that flag is set
     * again.
     */
    protected void executeSearch(String result) {
        AllVariables.isSearchLoaded = false;
        // The filter body is passed, trimmed, only when the advanced flag is set and the dialog
        // has built a body; otherwise the plain keyword request is used.
        if (AllVariables.isLoadAdvanceSearch && mSearchBody != null) {
            new GetSearchResults(getActivity(), mListView, result, new SearchResultsCallBack() {
                @Override
                public void mAdapterData(SearchResultsAdapter result) {
                    // A null adapter leaves the list showing whatever it held before.
                    if (result != null) {
                        mListView.setAdapter(result);
                    }
                }

                @Override
                public void mResponse() {

                }
            }, mSearchBody.trim()).execute();
        } else {
            new GetSearchResults(getActivity(), mListView, result, new SearchResultsCallBack() {
                @Override
                public void mAdapterData(SearchResultsAdapter result) {
                    if (result != null) {
                        mListView.setAdapter(result);
                    }
                }

                @Override
                public void mResponse() {

                }
            }).execute();
        }
        // Dropping focus hides the cursor in the search field while results load.
        mKeyword_Search.clearFocus();
    }

    public void loadSearchData() {
        // Relies on AllVariables.isNetworkConnected rather than checking the connection here.
        if (AllVariables.isNetworkConnected) {
            noResults.setVisibility(View.INVISIBLE);
            noInternetImage.setVisibility(View.INVISIBLE);
            retryInternet.setVisibility(View.INVISIBLE);
            openSettings.setVisibility(View.INVISIBLE);
            // The query is trimmed before encoding, so "  cats " is sent as the encoded form of
            // "cats".
            executeSearch(Utils.encode(mKeyword_Search.getQuery().toString().trim()));
        } else {
            // Offline, no request is made; the message, image, retry and settings buttons are
            // shown instead.
            noResults.setText(getString(R.string.lostinternet));
            noResults.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the list margins for the new configuration, matching the margins set in
        // loadPreviouslyLoadedSearchData.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, mListView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_nortetix_search, container, false);
        initializations();
        onClickListeners();
        loadPreviouslyLoadedSearchData();
        return mView;
    }

    /**
     * Builds a dialog that shows and edits the filters in mList. The four rows toggle content-type
     * checkboxes, and the two labels pick the community scope by swapping their colours. Done
     * writes the choices back into mList and builds mSearchBody from it. Touches outside the
     * dialog do not close it.
     */
    protected void showAdvanceSearchDialog() {

        final Dialog mdialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setContentView(R.layout.advance_search_pop_up);
        mdialog.setCanceledOnTouchOutside(false);
        LinearLayout q_Layout = (LinearLayout) mdialog.findViewById(R.id.advance_search_ask_check);
        LinearLayout s_Layout = (LinearLayout) mdialog.findViewById(R.id.advance_search_say_check);
        LinearLayout u_Layout = (LinearLayout) mdialog.findViewById(R.id.advance_search_updates_check);
        LinearLayout h_Layout = (LinearLayout) mdialog.findViewById(R.id.advance_search_hashtags_check);
        TextView done = (TextView) mdialog.findViewById(R.id.advance_search_DONE);
        final CheckBox unRelated_Check = (CheckBox) mdialog.findViewById(R.id.cb_unrelated);
        final CheckBox say_Check = (CheckBox) mdialog.findViewById(R.id.cb_say);
        final CheckBox updates_Check = (CheckBox) mdialog.findViewById(R.id.cb_updates);
        final CheckBox hashTag_Check = (CheckBox) mdialog.findViewById(R.id.cb_hashtags);
        final TextView allCommunities = (TextView) mdialog.findViewById(R.id.advacnesearch_Allcommunities);
        final TextView thisCommunity = (TextView) mdialog.findViewById(R.id.advacnesearch_ThisCommunity);
        final TextView warning = (TextView) mdialog.findViewById(R.id.advance_search_warning);
        // The all-communities label starts highlighted, so all communities is the default scope.
        allCommunities.setBackgroundColor(Color.BLACK);
        allCommunities.setTextColor(Color.WHITE);
        warning.setVisibility(View.GONE);
        // With an empty list, for example on the first open, the checkboxes stay as the layout
        // defines them.
        if (mList.size() != 0) {
            if (mList.contains("&chose=choseask")) {
                unRelated_Check.setChecked(true);
            } else {
                unRelated_Check.setChecked(false);
            }
            if (mList.contains("&chose=chosesay")) {
                say_Check.setChecked(true);
            } else {
                say_Check.setChecked(false);
            }
            if (mList.contains("&chose=iupdate")) {
                updates_Check.setChecked(true);
            } else {
                updates_Check.setChecked(false);
            }
            if (mList.contains("&chose=htag")) {
                hashTag_Check.setChecked(true);
            } else {
                hashTag_Check.setChecked(false);
            }
            // If both scope tokens are present, all is kept and in is removed, so the later check
            // for in fails.
            if (mList.contains("&comun=all")) {
                mList.remove("&comun=in");
                allCommunities.setBackgroundColor(Color.BLACK);
                allCommunities.setTextColor(Color.WHITE);
                thisCommunity.setBackgroundColor(Color.WHITE);
                thisCommunity.setTextColor(Color.BLACK);
                thisCommunity.setBackgroundResource(R.drawable.rounded_editext_borders);
            }
            if (mList.contains("&comun=in")) {
                mList.remove("&comun=all");
                allCommunities.setBackgroundColor(Color.WHITE);
                allCommunities.setTextColor(Color.BLACK);
                thisCommunity.setBackgroundColor(Color.BLACK);
                thisCommunity.setTextColor(Color.WHITE);
                allCommunities.setBackgroundResource(R.drawable.rounded_editext_borders);
            }
        }


        q_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles its checkbox, and checking a box hides the
                // warning about missing choices.
                if (unRelated_Check.isChecked()) {
                    unRelated_Check.setChecked(false);
                } else {
                    unRelated_Check.setChecked(true);
                    warning.setVisibility(View.GONE);
                }
            }
        });

        s_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (say_Check.isChecked()) {
                    say_Check.setChecked(false);
                } else {
                    say_Check.setChecked(true);
                    warning.setVisibility(View.GONE);
                }
            }
        });

        u_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updates_Check.isChecked()) {
                    updates_Check.setChecked(false);
                } else {
                    updates_Check.setChecked(true);
                    warning.setVisibility(View.GONE);
                }
            }
        });

        h_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hashTag_Check.isChecked()) {
                    hashTag_Check.setChecked(false);
                } else {
                    hashTag_Check.setChecked(true);
                    warning.setVisibility(View.GONE);
                }
            }
        });

        allCommunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCommunities.setBackgroundColor(Color.BLACK);
                allCommunities.setTextColor(Color.WHITE);
                thisCommunity.setTextColor(Color.BLACK);
                thisCommunity.setBackgroundColor(Color.WHITE);
                thisCommunity.setBackgroundResource(R.drawable.rounded_editext_borders);
            }
        });

        thisCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCommunities.setBackgroundColor(Color.WHITE);
                allCommunities.setTextColor(Color.BLACK);
                thisCommunity.setBackgroundColor(Color.BLACK);
                thisCommunity.setTextColor(Color.WHITE);
                allCommunities.setBackgroundResource(R.drawable.rounded_editext_borders);
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A token is added even if it is already present; the set copy below removes the
                // duplicate.
                if (unRelated_Check.isChecked()) {
                    mList.add("&chose=choseask");
                } else {
                    mList.remove("&chose=choseask");
                }

                if (say_Check.isChecked()) {
                    mList.add("&chose=chosesay");
                } else {
                    mList.remove("&chose=chosesay");
                }

                if (updates_Check.isChecked()) {
                    mList.add("&chose=iupdate");
                } else {
                    mList.remove("&chose=iupdate");
                }

                if (hashTag_Check.isChecked()) {
                    mList.add("&chose=htag");
                } else {
                    mList.remove("&chose=htag");
                }

                if (allCommunities.getTextColors() == ColorStateList.valueOf(Color.WHITE)) {
                    mList.remove("&comun=in");
                    // Inserting at index 0 puts the community scope token first in the body.
                    mList.add(0, "&comun=all");
                } else {
                    mList.remove("&comun=all");
                    mList.add(0, "&comun=in");
                }

                // Copying through a LinkedHashSet removes duplicate tokens but keeps their first
                // order.
                Set<String> commList = new LinkedHashSet<String>(mList);
                mList.clear();
                mList.addAll(commList);

                // The list always holds one scope token, so fewer than two means no content type
                // is checked; the warning shows and the dialog stays open.
                if (mList.size() < 2) {
                    warning.setVisibility(View.VISIBLE);
                } else {
                    mKeyword_Search.requestFocus();
                    // The list's text form is stripped of brackets, whitespace and commas. For
                    // example, ["&comun=all", "&chose=htag"] becomes "&comun=all&chose=htag".
                    mSearchBody = mList.toString();
                    mSearchBody = mSearchBody.replace("[", "").replace("]", "").replaceAll("\\s", "").replaceAll(",", "");
                    // The filters take effect on the next search; closing the dialog does not
                    // start one.
                    AllVariables.isLoadAdvanceSearch = true;
                    mdialog.dismiss();
                }
            }
        });
        mdialog.show();

    }

}
