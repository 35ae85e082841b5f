/*
 * Binds a list of ModeratorPmTransferDataModel users to rows that show an avatar, a display name,
 * a moderator badge and a radio button reflecting each item's checked flag, and filters those rows
 * by name. The constructor keeps a snapshot of the given list in arraylist. filter rebuilds mList
 * from that snapshot and toggles the no-result label held statically by ModeratorPmTransfer.
 * Tapping an avatar opens a profile dialog for that row.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortetix.android.models.ModeratorPmTransferDataModel;
import com.nortetix.android.skopicapp.ModeratorPmTransfer;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class PmTransferAdapter extends BaseAdapter{


    private static LayoutInflater inflater = null;
    private Context activity;
    /**
     * This is the list object handed in by the caller, not a copy, so the clear and add calls in
     * filter also change the caller's list.
     */
    private ArrayList<ModeratorPmTransferDataModel> mList;
    /**
     * Holds the full unfiltered set captured at construction. Only the references are copied, so
     * the model objects are shared with mList.
     */
    private ArrayList<ModeratorPmTransferDataModel> arraylist=null;

    public PmTransferAdapter(Context context, ArrayList<ModeratorPmTransferDataModel> list, String userId) {
        activity = context;
        mList=list;
        arraylist = new ArrayList<ModeratorPmTransferDataModel>();
        arraylist.addAll(mList);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        private TextView username;
        private ImageView userImageView,moderatorPic;
        private RadioButton radiobtn;
        private LinearLayout pmLinearLayout;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View vi=convertView;
        if(convertView==null){
            holder=new ViewHolder();
            vi = inflater.inflate(R.layout.pmtransfer_row_layout, parent, false);
            holder.username=(TextView)vi.findViewById(R.id.username);
            holder.userImageView=(ImageView)vi.findViewById(R.id.idUserImage);
            holder.radiobtn=(RadioButton)vi.findViewById(R.id.radiobtn);
            holder.pmLinearLayout=(LinearLayout)vi.findViewById(R.id.linerLayoutPm);
            holder.moderatorPic=(ImageView)vi.findViewById(R.id.id_im_moderator_profile);
            vi.setTag(holder);
        }
        else{
            holder=(ViewHolder)vi.getTag();}
        Utils.loadImageViaGlide(activity, mList.get(position).getUimage(), holder.userImageView, true, 10,R.drawable.ic_default_user);
        holder.username.setText(mList.get(position).getDisplayName());
        if(mList.get(position).getIsModerator())
            holder.moderatorPic.setVisibility(View.VISIBLE);
            else
            holder.moderatorPic.setVisibility(View.GONE);

        // The state is set in both branches because a recycled row view keeps the radio state of
        // the row it showed before.
        if (mList.get(position).getIsChecked()) {
            holder.radiobtn.setChecked(true);
        } else {
            holder.radiobtn.setChecked(false);
        }
        // A new listener on each bind captures this row's position and replaces the one left by an
        // earlier bind of a recycled view.
        holder.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserProfilePopup(position);

            }
        });
        return vi;
    }
    private void showUserProfilePopup(int position) {
        String cName = mList.get(position).getDisplayName();
        String bio = mList.get(position).getShortBio();
        String userImgUrl = mList.get(position).getUimage();
        boolean isModerator = mList.get(position).getIsModerator();
        ProfileDialog.showDialogFullUrl(activity, cName, bio, userImgUrl, "User",isModerator);
    }



    // Filters the list by display name
    public void filter(String charText) {
        // A null query leaves both the list and the label untouched.
        if(charText!=null) {
            // Both sides are lower-cased with the default locale, so matching ignores case; for
            // example "An" matches "Dana".
            charText = charText.toLowerCase(Locale.getDefault());
            mList.clear();
            // An empty query restores every user from the snapshot. The "No users follows" text is
            // set only on this path, when the full list itself is empty.
            if (charText.length() == 0) {
                mList.addAll(arraylist);
                if (mList.size() <= 0)
                {
                    ModeratorPmTransfer.mTvNoResult.setVisibility(View.VISIBLE);
                    ModeratorPmTransfer.mTvNoResult.setText("No users follows");

                }
                else
                {
                    ModeratorPmTransfer.mTvNoResult.setVisibility(View.GONE);

                }
            } else {
                for (ModeratorPmTransferDataModel category : arraylist) {
                    if (category.getDisplayName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mList.add(category);

                    }
                }
                // When nothing matches, the label is shown with whatever text it already holds.
                if (mList.size() <= 0)
                {
                    ModeratorPmTransfer.mTvNoResult.setVisibility(View.VISIBLE);

                }
                else
                {
                    ModeratorPmTransfer.mTvNoResult.setVisibility(View.GONE);

                }
            }
            // Without this call the ListView would not redraw from the rebuilt mList.
            notifyDataSetChanged();
        }
    }

}
