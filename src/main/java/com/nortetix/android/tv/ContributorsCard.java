/*
 * A LinearLayout card for a TV screen that shows one contributor's name, picture and three counts.
 * Every constructor ends in the three-argument one, which inflates the card layout into this view
 * and looks up its child views, so all setters can be used right after construction. The avatar is
 * loaded from a URL built from the given image name.
 */
package com.nortetix.android.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortetix.android.skopicapp.R;

public class ContributorsCard extends LinearLayout {

    ImageView contributorImage;
    TextView username, saysCount,hashSaysCount, updateCount;
    Context context;

    public ContributorsCard(Context context) {
        // Chains through the two-argument constructor to the three-argument one with the
        // imageCardViewStyle attribute, which already stores the context.
        this(context, null);
        this.context = context;
    }

    public ContributorsCard(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public ContributorsCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.contributor_tv_card_layout, this);

        username = findViewById(R.id.userName);
        contributorImage = findViewById(R.id.contributorImage);
        saysCount = findViewById(R.id.sayscount);
        hashSaysCount = findViewById(R.id.hashsaycount);
        updateCount = findViewById(R.id.updatecount);

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setUsername_tv(String username_string) {
        username.setText(username_string);
    }

    public void sethashsaysCount_tv(String saysCount_string) {
        hashSaysCount.setText(saysCount_string);
    }
    public void setsaycount_tv(String saycount_string) {
        saysCount.setText(saycount_string);
    }

    public void setupdatecount_tv(String updatecount_string) {
        updateCount.setText(updatecount_string);
    }

    public void setuser_imageView(String user_image) {
        // The image name is appended to a fixed base URL; if loading fails, Glide shows the
        // commimage drawable instead.
        Glide.with(context).load("https://cdn.example/userimage/" + user_image)
                .apply(new RequestOptions().error(R.drawable.commimage))
                .into(contributorImage);
    }
}
