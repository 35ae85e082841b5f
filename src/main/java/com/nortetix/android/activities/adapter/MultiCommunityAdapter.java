/*
 * Shows communities as checkbox rows whose checked state mirrors each model's select flag, and
 * lets the user subscribe or unsubscribe by tapping a row. A row tap posts the tenant id to one of
 * two endpoints, chosen by the checkbox's current state. The success callback then sets the model
 * flag and rebinds the list. filter narrows the caller's list in place against a snapshot taken in
 * the constructor and toggles the supplied no-results label.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.nortetix.android.models.TwitterMultiCommunityModel;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MultiCommunityAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context activity;
    /**
     * The caller's list, shown as rows and narrowed in place by filter.
     */
    private ArrayList<TwitterMultiCommunityModel> mTenantList;

    /**
     * Full copy made in the constructor; filter rebuilds mTenantList from it and never changes it.
     */
    private ArrayList<TwitterMultiCommunityModel> arraylist = null;
    private SessionManager mSession;
    private TextView tv_noResults;

    public MultiCommunityAdapter(FragmentActivity activity, ArrayList<TwitterMultiCommunityModel> mTenantList, String currentNumber,
                                 TextView tv_noResults) {
        this.activity = activity;
        this.mTenantList = mTenantList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSession=new SessionManager(activity);
        arraylist=new ArrayList<>();
        arraylist.addAll(this.mTenantList);
        this.tv_noResults=tv_noResults;
    }

    private void showCommunityImage(int pos) {
    }

    public void filter(String charText) {
        // charText must not be null, because toLowerCase is called on it directly.
        charText = charText.toLowerCase(Locale.getDefault());
        mTenantList.clear();
        if (charText.length() == 0) {
            mTenantList.addAll(arraylist);
            if(mTenantList.size()>0)
                tv_noResults.setVisibility(View.GONE);
            else
                tv_noResults.setVisibility(View.VISIBLE);
        }else{
            // Case-insensitive substring match on the tenant name, e.g. "news" matches "City
            // News".
            for (TwitterMultiCommunityModel vc : arraylist)
                if ( vc.getTenantName().toLowerCase(Locale.getDefault()).contains(charText))
                    mTenantList.add(vc);
            if(mTenantList.size()>0)
                tv_noResults.setVisibility(View.GONE);
            else
                tv_noResults.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTenantList.size();
    }
    @Override
    public Object getItem(int i) {
        return i;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // There is no view holder here, so the views are looked up on every bind, and new
        // listeners replace the old ones each time.
        if (view == null) {
            view = inflater.inflate(R.layout.moderator_roles_row_layout, viewGroup, false);
        }

        TextView tv_name = (TextView) view.findViewById(R.id.username);
        ImageView userImageView = (ImageView) view.findViewById(R.id.userimage);
        ImageView Iv_Mcom = (ImageView) view.findViewById(R.id.id_im_moderator_profile);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbtn);

        LinearLayout lin_layout = (LinearLayout) view.findViewById(R.id.linerLayoutPm);
        checkBox.setTag(position);
        tv_name.setText(mTenantList.get(position).getTenantName());
        // The image URL is the session's image server URL followed by the row's thumbnail path.
        Utils.loadImageViaGlide(activity,mSession.getImageServerURL()+mTenantList.get(position).getThumbLogoUrl(),userImageView,true,10,R.drawable.commimage);
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommunityImage(position);
            }
        });

        // Toggling a row subscribes to or removes the community on the server
        lin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while offline do nothing.
                if (AllVariables.isNetworkConnected) {
                    HashMap<String , String> params = new HashMap<>();
                    params.put("tenantId",mTenantList.get(position).getTenantId());
                    // The row's flag changes only when the success callback runs, and the rebind
                    // then updates the checkbox. A checked row calls deleteCommunity, an unchecked
                    // one updateCommunity.
                    final TwitterMultiCommunityModel model = mTenantList.get(position);
                    if (checkBox.isChecked()){
                        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, "/user/deleteCommunity.html", params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String message) {
                                // Updates the model captured at tap time rather than re-reading by
                                // position, so a filter change before the response arrives still
                                // updates the right community.
                                model.setSelect(false);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, "/user/updateCommunity.html", params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String message) {
                                model.setSelect(true);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        // Set before setChecked, so when a recycled checkbox's state differs, the listener fires
        // and writes the model's own value back into it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTenantList.get(position).setSelect(b);
            }
        });
        checkBox.setChecked(mTenantList.get(position).isSelect());
        return view;
    }

}
