/*
 * Holds the views of one community-photo row (label, photo, small and large edit and delete icons,
 * edit image) and offers setters for the label text and the photo.
 */
package com.nortetix.android.activities.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.android.skopicapp.R;

public class ViewHolderListItem extends RecyclerView.ViewHolder {


    TextView label;
    ImageView communityImage;
    ImageView deleteIcon,editIcon;
    ImageView deleteLargeIcon,editLargeIcon;
    ImageView editImage;


    public ViewHolderListItem(View view) {
        super(view);

        label = (TextView) view.findViewById(R.id.label);
        communityImage = (ImageView) view.findViewById(R.id.idCommunityimage);
        editIcon = (ImageView) view.findViewById(R.id.edit);
        deleteIcon = (ImageView) view.findViewById(R.id.delete);
        editLargeIcon = (ImageView) view.findViewById(R.id.edit_l);
        deleteLargeIcon = (ImageView) view.findViewById(R.id.delete_l);
        editImage = (ImageView) view.findViewById(R.id.id_edit_image);
    }

    /**
     * A null or empty name (ignoring case) shows a grey prompt to add a description; any other
     * name is shown in black.
     */
    public void setCommunityDisName(String disName) {
        if(disName!= null && !disName.equalsIgnoreCase("")){
            label.setText(disName);
            label.setTextColor(Color.BLACK);
        }
        else {
            label.setText("Update the description of the community photo.");
            label.setTextColor(Color.GRAY);

        }
    }

    /**
     * Takes a drawable resource id, not a URL or bitmap.
     */
    public void setImgAvatar(int drawableResId) {
        communityImage.setImageResource(drawableResId);
    }
}
