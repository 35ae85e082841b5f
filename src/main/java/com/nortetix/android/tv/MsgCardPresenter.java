/*
 * Builds a card with one text view, inflated from the message layout into the card itself, plus a
 * setter for that text. Rows with no communities use it as a placeholder card. setSelected only
 * calls the superclass, so selection keeps default view behaviour.
 */
package com.nortetix.android.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetix.android.skopicapp.R;

public class MsgCardPresenter extends LinearLayout {
    TextView messageView;


    public MsgCardPresenter(Context context) {
        this(context, null);
    }

    public MsgCardPresenter(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public MsgCardPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this card, so text_msg is found on it below.
        inflater.inflate(R.layout.message_tv_card_layout, this);

        messageView = (TextView) findViewById(R.id.text_msg);
    }

    public void setMessage_tv(String message_tv) {
        this.messageView.setText(message_tv);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

}
