/*
 * Lists advanced-search results and opens a post's thread on a tap. getView binds the author,
 * message, time, like count and avatar from each row's map, and gives the row a listener that
 * holds its position. openThread copies that row into the static UsersList and sets two
 * AllVariables flags before the thread screen is created, so these values are in place before the
 * screen reads them. The transaction runs on the context, which must therefore be a
 * FragmentActivity.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The posts that an advanced search found, one row each (the mostliked row): author, message,
 * and the time and community, which GetSearchResults has joined. A tap opens the post's thread, whose screen reads the row back from
 * UsersList and SearchData.
 */
public class SearchResultsAdapter extends BaseAdapter {
    private final ArrayList<HashMap<String, String>> data;
    private final Context context;
    private final SessionManager session;

    public SearchResultsAdapter(ArrayList<HashMap<String, String>> data, Context context) {
        this.data = data;
        this.context = context;
        session = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the four texts, the image and the click listener are all set
        // again below, so nothing from an earlier result stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mostliked, parent, false);
        HashMap<String, String> post = data.get(position);
        ((TextView) row.findViewById(R.id.mostlikeusername)).setText(post.get(JsonKeys.DISPLAY_NAME));
        ((TextView) row.findViewById(R.id.mostlikemessage)).setText(post.get("Message"));
        ((TextView) row.findViewById(R.id.mostlikedates)).setText(post.get(JsonKeys.MESSAGE_TIME));
        ((TextView) row.findViewById(R.id.mostlikemessagecount)).setText(post.get("voteUp") + " Likes");
        Utils.loadImageViaGlide(context, session.getImageServerURL() + post.get("uimage"),
                (ImageView) row.findViewById(R.id.mostlikeimage), true, 10, R.drawable.ic_default_user);
        // The position is captured as final, so a tap opens the result this row was last bound to.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThread(position);
            }
        });
        return row;
    }

    /** A post without a parent is an ASK; a SAY's thread is its parent's. */
    private void openThread(int position) {
        HashMap<String, String> post = data.get(position);
        String parent = post.get(JsonKeys.PARENT_ID);
        // The parent id counts as absent when it is null, empty, or the text "null" in any case,
        // so "NULL" also marks an ASK; any other value, such as "57", makes the post a SAY.
        boolean isAsk = parent == null || parent.isEmpty() || "null".equalsIgnoreCase(parent);
        // Marks that the thread was opened from search; AllVariables.clearFlags sets it back to
        // false.
        AllVariables.isSearchItem = true;
        // True only when the moderator status is "1", compared ignoring case.
        AllVariables.isModeratorStatus = "1".equalsIgnoreCase(post.get(JsonKeys.MODERATOR_STATUS));
        // The source tag tells the thread screen whether the post is an ASK or a SAY; the parent
        // id is stored as well, even for an ASK.
        UsersList.setFrom(isAsk ? "SearchAsks" : "SearchSays");
        UsersList.setId(post.get("id"));
        UsersList.setParentID(parent);
        UsersList.setTenantname(post.get("TenantName"));
        UsersList.setTenantId(post.get("TenantID"));
        UsersList.setMessage(post.get("Message"));
        UsersList.setMessageTime(post.get(JsonKeys.MESSAGE_TIME));
        UsersList.setAppType(post.get(JsonKeys.APP_TYPE));
        UsersList.setDisplayName(post.get(JsonKeys.DISPLAY_NAME));
        // Stored as a full URL, the image server prefix joined to the row's path, the same way the
        // avatar is loaded in getView.
        UsersList.setuserImage(session.getImageServerURL() + post.get("uimage"));
        UsersList.setShortBio(post.get(JsonKeys.SHORT_BIO));
        UsersList.setFollowCount(post.get("followCount"));
        UsersList.setFollowStatus(post.get("followStatus"));
        UsersList.setLikeCount(post.get("voteUp"));
        UsersList.setUserLikeStatus(post.get("UserLikeStatus"));
        UsersList.setSaysCount(post.get("sayCount"));
        UsersList.setModerator(post.get(JsonKeys.IS_MODERATOR));
        UsersList.setKeyWordID(post.get("Keyword_ID"));
        UsersList.setDname(post.get(JsonKeys.D_NAME));
        UsersList.setDFname(post.get(JsonKeys.DF_NAME));
        // The list position is kept here and is also passed as the "position" argument below.
        UsersList.setListviewPosition(position);
        // Opened as a liked SAY's thread is: the screen loads the post and its replies by id.
        ChildSaysScreen thread = new ChildSaysScreen();
        Bundle args = new Bundle();
        args.putString(Constants.FROM_REQUEST, "TopLikedSays");
        args.putInt("position", position);
        thread.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.tabcontent, thread).addToBackStack("Search").commit();
    }
}
