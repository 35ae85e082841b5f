/*
 * Shows the header of one post from intent extras and places ChildDataFragment beneath it. The
 * title comes from the from_where extra, and the text fields take the message, display name, say
 * count and follow count. The date line gets a small icon chosen by the app type. The fragment
 * receives only from_where and id.
 */
package com.nortetix.android.tv;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.JsonKeys;

public class TvChildDataActivity extends FragmentActivity{

    TextView titleParent;
    ImageView userImage;
    TextView messageText;
    TextView usernameText;
    TextView dateText;
    TextView sayCountText;
    TextView followText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tv_chaild_data_layout);

        titleParent = (TextView) findViewById(R.id.titleparent);
        userImage = (ImageView) findViewById(R.id.user_image);
        messageText = (TextView) findViewById(com.facebook.R.id.message);
        usernameText = (TextView) findViewById(R.id.username);
        dateText = (TextView) findViewById(R.id.tv_date);
        sayCountText = (TextView) findViewById(R.id.tv_sayscount);
        followText = (TextView) findViewById(R.id.tv_follow);

        // Everything below needs extras. Without them, the layout keeps its defaults and no
        // fragment is added.
        if(getIntent().getExtras()!=null){
            String from = getIntent().getExtras().getString("from_where");
            if(from!=null){
                // ask, topask and tags map to fixed titles, compared without case. Any other
                // value, or none, leaves the layout's title text.
                if(from.equalsIgnoreCase("ask"))
                    titleParent.setText("ASK");
                else if(from.equalsIgnoreCase("topask"))
                    titleParent.setText("Top ASK");
                else if(from.equalsIgnoreCase("tags"))
                    titleParent.setText("#TAG");
            }
            messageText.setText(getIntent().getExtras().getString("Message"));
            usernameText.setText(getIntent().getExtras().getString(JsonKeys.DISPLAY_NAME));
            sayCountText.setText(getIntent().getExtras().getString("sayCount"));
            followText.setText(getIntent().getExtras().getString("followCount"));
            // The APP_TYPE extra must be present, because setViaDrawable calls equalsIgnoreCase on
            // it.
            setDate_tv(getIntent().getExtras().getString(JsonKeys.MESSAGE_TIME),getIntent().getExtras().getString(JsonKeys.APP_TYPE));
            // The image path is the uimage extra appended to a fixed base. If loading fails, the
            // default user drawable is shown.
            Glide.with(this)
                    .load("https://cdn.hearthly.example/userimage/" + getIntent().getExtras().getString("uimage"))
                    .apply(new RequestOptions().error(R.drawable.ic_default_user))
                    .into(userImage);
            Fragment fragment = new ChildDataFragment();
            Bundle arguments = new Bundle();
            arguments.putString("from_where",getIntent().getExtras().getString("from_where"));
            arguments.putString("id",getIntent().getExtras().getString("id"));
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace puts the fragment in root_layout and removes any fragment already there.
            transaction.replace(R.id.root_layout, fragment);
            transaction.commit();
        }



    }

    /**
     * Appends " via" before the icon, so for example "2 days ago" reads "2 days ago via" followed
     * by the icon.
     */
    public void setDate_tv(String date, String via) {
        dateText.setText(date + " via");
        setViaDrawable(via);
    }

    /**
     * Picks the Android or iOS icon by a case-insensitive match, and any other value gets the web
     * icon. The drawable is cast to BitmapDrawable, so each icon must be a bitmap resource.
     */
    private void setViaDrawable(String via)
    {
        int via_icon;
        Drawable myDrawable;
        Bitmap bitmap;

        if (via.equalsIgnoreCase("Android"))
            via_icon = R.drawable.ic_via_android;
        else if (via.equalsIgnoreCase("iOS"))
            via_icon = R.drawable.ic_via_ios;
        else
            via_icon = R.drawable.ic_via_web;
        myDrawable = ContextCompat.getDrawable(this, via_icon);
        bitmap = ((BitmapDrawable) myDrawable).getBitmap();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Sizes come from density: 8 dp wide and 10 dp tall. At density 2.0 that is 16 by 20
        // pixels, and at 1.5 it is 12 by 15 after the int cast truncates.
        int px = (int) ((10 * logicalDensity));
        int px1 = (int) ((8 * logicalDensity));
        Resources resource = getResources();

        bitmap = Bitmap.createScaledBitmap(bitmap, px1, px, true);
        Drawable d = new BitmapDrawable(resource, bitmap);
        // Puts the icon right of the date, replacing any compound drawables there.
        dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    /**
     * Scales the given bitmap to a fixed 15 by 15 pixels, without density scaling.
     */
    private void setViaDrawable(Bitmap iconbitmap)
    {
        Resources resource = getResources();
        BitmapDrawable d = new BitmapDrawable(resource, Bitmap.createScaledBitmap(iconbitmap, 15, 15, true));
        dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

}
