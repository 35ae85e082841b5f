/*
 * Builds a community card with a title and an image that changes colour when selected. Selected
 * cards show black text on AliceBlue, and unselected cards show white text on black. The image is
 * loaded by Glide from a fixed base path plus the given file name, with a fallback drawable if
 * loading fails. Both setImage and setSelected read the context field, which the one-argument
 * constructor assigns after the chained constructors return.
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

public class RichCardView extends LinearLayout {
    TextView titleView;
    ImageView imageView;
    LinearLayout rootView;
    Context context;
    public RichCardView(Context context) {
        this(context, null);
        this.context = context;
    }

    public RichCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public RichCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this card lets the root, title and image views be found on it directly.
        inflater.inflate(R.layout.lb_rich_card_view, this);

        // The part of the card whose background setSelected recolours.
        rootView= (LinearLayout) findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.commu);
        imageView = (ImageView) findViewById(R.id.imageViewu);
    }


    public void setImage(String imgurl) {
        // The file name is appended without encoding, and the commimage drawable replaces the
        // image on a load error.
        Glide.with(this.context).load("https://cdn.community.example/images/" + imgurl).apply(new RequestOptions().error(R.drawable.commimage)).into(this.imageView);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass is called first so the view keeps its standard selected state before the
        // colours change.
        super.setSelected(selected);
        if(selected){
            titleView.setTextColor(context.getResources().getColor(R.color.Black));
            rootView.setBackgroundColor(context.getResources().getColor(R.color.AliceBlue));
        }else{
            titleView.setTextColor(context.getResources().getColor(R.color.White));
            rootView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
