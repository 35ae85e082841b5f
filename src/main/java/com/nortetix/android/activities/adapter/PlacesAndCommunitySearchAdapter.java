/*
 * Shows search suggestions where community rows and place rows share one list and one row layout,
 * switching between two sub-layouts per row. Community rows load their thumbnail through
 * Utils.loadImageViaGlide, and the last community row carries the mTv_PoweredByNortetix label.
 * Place rows show a name split into place and region, and only the final row of the list shows the
 * Google image. The filter never narrows anything: every query republishes a copy of the current
 * rows. getView resets visibilities and the text colour on each bind because recycled views keep
 * the previous row's state.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;

/**
 * Search suggestions that mix community rows (type "Community") with place rows. Communities show
 * the Nortetix label, and the final row shows the Google image.
 */
public class PlacesAndCommunitySearchAdapter extends ArrayAdapter<PlacesAndCommunityModel> {

    /**
     * The same list passed to the ArrayAdapter superclass; getCount, getView and the filter all
     * read it directly.
     */
    private ArrayList<PlacesAndCommunityModel> mModelList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Supplies the image server URL that is prepended to community thumbnails.
     */
    private SessionManager mSessionManager;

    public PlacesAndCommunitySearchAdapter(Context context, int textViewResourceId,
                                           ArrayList<PlacesAndCommunityModel> placesAndCommunityModels) {
        super(context, textViewResourceId, placesAndCommunityModels);
        mContext = context;
        mModelList = placesAndCommunityModels;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Always the single mFilter instance, so its results feed this adapter.
        return mFilter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v;
        ViewHolder holder;

        if (convertView == null) {
            v = mInflater.inflate(R.layout.communityandplaces_adapter,
                    parent, false);

            holder = new ViewHolder();
            holder.mTv_Place = v.findViewById(R.id.tv_PlaceName);
            holder.mTv_PoweredByNortetix = v.findViewById(R.id.tv_id_poweredByNortetix);
            holder.mTvCommunityName = v.findViewById(R.id.tv_CommunityName);
            holder.mTv_StateorCountry = v.findViewById(R.id.tv_StateandCountryName);
            holder.mCommunityImageMarker = v.findViewById(R.id.im_CommunitySearchImage);
            holder.mGoogleImageMarker = v.findViewById(R.id.im_googlePlaceMarker);
            holder.mLayoutNortetixCommunities = v.findViewById(R.id.id_layout_nortetix_communities);
            holder.mLayoutGoogleplaces = v.findViewById(R.id.id_layout_googleplaces);
            holder.mImagePoweredByGoogle = v.findViewById(R.id.id_image_poweredByGoogle);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }


        try {

            PlacesAndCommunityModel placesAndCommunityCombined = mModelList.get(position);
            // Reset to black on every bind because the OverLimit case below turns it gray and the
            // view may be reused.
            holder.mTvCommunityName.setTextColor(Color.BLACK);
            // A null entry returns the view with whatever the recycled row showed before, apart
            // from the colour.
            if (placesAndCommunityCombined == null) return v;

            if ("Community".equalsIgnoreCase(placesAndCommunityCombined.getType())) {
                holder.mLayoutNortetixCommunities.setVisibility(View.VISIBLE);
                holder.mLayoutGoogleplaces.setVisibility(View.GONE);
                holder.mTvCommunityName.setText(placesAndCommunityCombined.getPlaceName());
                holder.mCommunityImageMarker.setVisibility(View.VISIBLE);
                Utils.loadImageViaGlide(getContext(), mSessionManager.getImageServerURL() + placesAndCommunityCombined.getCommunityThumbnail(), holder.mCommunityImageMarker, true, 10, R.drawable.commimage);
                holder.mImagePoweredByGoogle.setVisibility(View.GONE);
                // Hidden first so the rules below can only turn it on.
                holder.mTv_PoweredByNortetix.setVisibility(View.GONE);
                // With exactly one community row, that row gets the label even at position 0,
                // where the loop below never runs.
                int count = 0;
                for (int i = 0; i < mModelList.size(); i++) {
                    if ("Community".equalsIgnoreCase(mModelList.get(i).getType())) {
                        count++;
                    }

                }
                if (count == 1) {
                    holder.mTv_PoweredByNortetix.setVisibility(View.VISIBLE);
                }

                // show the Nortetix label on the last community row before the places
                for (int i = 0; i < position; i++) {
                    try {
                        // The test doesn't use i, so the loop only repeats it and applies only
                        // when position is above 0. With rows C, C, P, P, row 0 skips it and row 1
                        // sees a place next and shows the label. The last row fails the size test.
                        if (mModelList.size() != position + 1
                                && !"Community".equalsIgnoreCase(mModelList.get(position + 1).getType())) {
                            holder.mTv_PoweredByNortetix.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // Reached when reading the next entry throws, such as on a null entry; the
                        // label is shown and the loop stops.
                        holder.mTv_PoweredByNortetix.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {

                // Place rows never show the community label.
                holder.mTv_PoweredByNortetix.setVisibility(View.GONE);
                holder.mLayoutNortetixCommunities.setVisibility(View.GONE);
                holder.mLayoutGoogleplaces.setVisibility(View.VISIBLE);
                holder.mTv_StateorCountry.setVisibility(View.VISIBLE);
                // Splits at the first ", " only: "Austin, TX, USA" gives "Austin" and "TX, USA".
                if (placesAndCommunityCombined.getPlaceName().contains(", ")) {
                    String placeName[] = placesAndCommunityCombined.getPlaceName().split(", ", 2);

                    holder.mTv_Place.setText(placeName[0]);//place
                    holder.mTv_StateorCountry.setText(placeName[1]);
                } else if (placesAndCommunityCombined.getPlaceName().equalsIgnoreCase("OverLimit")) {
                    holder.mLayoutNortetixCommunities.setVisibility(View.VISIBLE);
                    holder.mLayoutGoogleplaces.setVisibility(View.GONE);
                    holder.mTvCommunityName.setText("Temporarily this service unavailable!");
                    holder.mTvCommunityName.setTextColor(Color.GRAY);
                    holder.mCommunityImageMarker.setVisibility(View.GONE);
                } else {
                    // A name without ", " is shown in the community layout, with the place marker
                    // as its image.
                    holder.mLayoutNortetixCommunities.setVisibility(View.VISIBLE);
                    holder.mLayoutGoogleplaces.setVisibility(View.GONE);
                    holder.mTvCommunityName.setText(placesAndCommunityCombined.getPlaceName());
                    holder.mCommunityImageMarker.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_google_places_marker));
                }
                holder.mGoogleImageMarker.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_google_places_marker));
                holder.mImagePoweredByGoogle.setVisibility(View.GONE);
                // Only the row at the end of the whole list shows the Google image.
                if (mModelList.size() == position + 1) {
                    holder.mImagePoweredByGoogle.setVisibility(View.VISIBLE);
                } else {
                    holder.mImagePoweredByGoogle.setVisibility(View.GONE);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            // An out-of-range position hides the Google image; any other exception returns the row
            // as bound so far.
            holder.mImagePoweredByGoogle.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        return v;
    }

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // The query text is never compared; a null query or a missing list gives an empty
            // result, which publishResults treats as invalid.
            if (charSequence == null || mModelList == null) {
                return new FilterResults();
            }

            // A copy is taken so publishResults can clear the adapter and re-add from a separate
            // list.
            ArrayList<PlacesAndCommunityModel> placeSearchResultModels = new ArrayList<>();
            synchronized (mModelList) {
                for (PlacesAndCommunityModel psModel : mModelList) {
                    placeSearchResultModels.add(psModel);
                }
            }

            filterResults.values = placeSearchResultModels;
            filterResults.count = placeSearchResultModels.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            ArrayList<PlacesAndCommunityModel> filteredList = (ArrayList<PlacesAndCommunityModel>) filterResults.values;
            // A count of 0, which an empty list also gives, invalidates the data set instead of
            // refreshing it.
            if (filterResults != null && filterResults.count > 0) {
                synchronized (mModelList) {
                    // Replaces the adapter contents with the copy in the same order, then notifies
                    // once.
                    clear();
                    for (PlacesAndCommunityModel placeSrchModel : filteredList) {
                        add(placeSrchModel);
                    }
                }
                notifyDataSetChanged();

            } else {
                notifyDataSetInvalidated();
            }

        }
    };


    /**
     * Cached subviews of one row, kept in the view's tag so reused rows skip findViewById.
     */
    private class ViewHolder {
        private TextView mTv_Place;
        private TextView mTv_PoweredByNortetix;
        private TextView mTvCommunityName;
        private TextView mTv_StateorCountry;
        private ImageView mCommunityImageMarker;
        private ImageView mGoogleImageMarker;
        private ImageView mImagePoweredByGoogle;
        private LinearLayout mLayoutNortetixCommunities;
        private LinearLayout mLayoutGoogleplaces;
    }
}
