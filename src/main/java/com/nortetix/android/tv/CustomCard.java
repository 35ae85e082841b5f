/*
 * Builds a card that inflates a layout with message, username, date, follow, says-count and
 * user-picture views, then fills them through setters. The date setter adds " via" to the date
 * text and puts a small platform icon at the right end of the date view. The icon is chosen by a
 * case-insensitive match on "Android" or "iOS", with anything else taking the web icon. The user
 * picture is loaded asynchronously by Glide from a fixed image base path plus the given file name,
 * with a fallback drawable if loading fails.
 */
package com.nortetix.android.tv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortetix.android.skopicapp.R;

public class CustomCard extends LinearLayout {
    /**
     * Package-private view references, assigned once in the three-argument constructor from the
     * inflated layout.
     */
    TextView usernameView;
    TextView followView;
    TextView messageView;
    TextView dateView;
    ImageView userpicView;
    /**
     * Read by setViaDrawable and setuser_imageView for resources, the Activity window and Glide.
     */
    Context context;
    TextView saysCountView;
    /**
     * Assigns context again after the chained constructors return. setViaDrawable and
     * setuser_imageView read it; the three-argument constructor also sets it.
     */
    public CustomCard(Context context) {
        this(context, null);
        this.context=context;
    }

    public CustomCard(Context context, AttributeSet attrs) {
        // Passes R.attr.imageCardViewStyle as the default style attribute, so the two shorter
        // constructors style the card the same way.
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public CustomCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this card as root attaches the layout's children to the card itself,
        // which is why findViewById on the card finds them below.
        inflater.inflate(R.layout.custom_tv_card_layout, this);

        LinearLayout mTextContainer = (LinearLayout) findViewById(R.id.metadata);
        messageView = (TextView) findViewById(R.id.tv_message);
        usernameView = (TextView) findViewById(R.id.tv_username);
        dateView = (TextView) findViewById(R.id.tv_date);
        followView = (TextView) findViewById(R.id.tv_follow);
        userpicView = (ImageView) findViewById(R.id.tv_userpic);
        saysCountView = (TextView) findViewById(R.id.tv_sayscount);
    }


    private void setViaDrawable(Bitmap icon) {
        // Scales the icon to a fixed 15 by 15 pixels, ignoring screen density, unlike the string
        // overload.
        BitmapDrawable background = new BitmapDrawable(context.getResources(),  Bitmap.createScaledBitmap(icon, 15, 15, true));
        dateView.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
    }

    /**
     * The cast to Activity below means the card must be built with an Activity context, or a
     * ClassCastException is thrown when a date is set.
     */
    private void setViaDrawable(String viaPlatform) {
        Bitmap icon;
        if(viaPlatform.equalsIgnoreCase("Android")){
            icon = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_via_android)).getBitmap();
        }else if(viaPlatform.equalsIgnoreCase("iOS")){
            icon = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_via_ios)).getBitmap();
        }else{
            icon = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_via_web)).getBitmap();
        }

        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Scales 8 by 10 density-independent units to pixels. For example, density 2.0 gives 16 by
        // 20 px, and density 1.5 gives 12 by 15 px after truncation.
        int myWith=(int) (8*logicalDensity);
        int myHeight=(int) (10*logicalDensity);
        Resources resources = getResources();

        Bitmap newBitmap = Bitmap.createScaledBitmap(icon, myWith, myHeight, true);
        BitmapDrawable background = new BitmapDrawable(resources, newBitmap);
        // Sets only the end (right) compound drawable, so any start, top or bottom drawable on the
        // date view is cleared.
        dateView.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
    }

    public void setDate_tv(String date_tv, String viaPlatform) {
        // The via icon follows this text, so " via" sits right before the platform icon.
        dateView.setText(date_tv + " via");
        setViaDrawable(viaPlatform);
    }

    public void setFollow_tv(String follow_tv) {
        this.followView.setText(follow_tv);
    }

    public void setMessage_tv(String message_tv) {
        this.messageView.setText(message_tv);
    }

    public void setSaysCount_tv(String saysCount) {
        this.saysCountView.setText(saysCount);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setUsername_tv(String username_tv) {
        this.usernameView.setText(username_tv);
    }

    public void setuser_imageView(String userpic) {
        // The file name is appended to a fixed base path without encoding. On a load error Glide
        // shows the commimage drawable instead.
        Glide.with(this.context).load("https://cdn.community.example/images/" + userpic).apply(new RequestOptions().error(R.drawable.commimage)).into(this.userpicView);
    }
}
