/*
 * Shows a list of timeline entries as a slideshow. Each map in timelineList becomes one
 * ViewFlipper page with an image and a description whose links can be clicked. With more than one
 * entry, the flipper advances every five seconds; the previous and next buttons and horizontal
 * flings move between pages, and a long press pauses auto-flip until the finger lifts. The list
 * comes from the constructor or, after re-creation, from the saved state in onCreate. onCreateView
 * then inflates the layout and calls init, which needs both view and timelineList to be set.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeLineFragment extends Fragment {
    private View view;
    /**
     * Set by onLongPress and cleared on the next ACTION_UP, which resumes auto-flipping.
     */
    private boolean isViewFlipperLongPressed = false;
    private ViewFlipper viewFlipper;
    /**
     * Each map supplies "timelineLogo", a path appended to the session's image server URL, and an
     * optional "tmlPhotoDesc" caption.
     */
    private ArrayList<HashMap<String, String>> timelineList;

    /** The system re-creates this screen with this constructor, and onCreate restores its values. */
    public TimeLineFragment() {
    }

    public TimeLineFragment(ArrayList<HashMap<String, String>> timelineList) {
        this.timelineList = timelineList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list that onSaveInstanceState wrote under the same key. ArrayList and
            // HashMap are both Serializable, so the list survives the Bundle.
            timelineList = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("timelineList");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("timelineList", timelineList);
    }
    /**
     * Builds one flipper page for each entry, then sets auto-flip, the buttons, gestures and Back
     * according to the list size.
     */
    private void init()
    {
        final SessionManager sessionManager = new SessionManager(getActivity());
        final LinearLayout backBtn = (LinearLayout) view.findViewById(R.id.back_tohome);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < timelineList.size(); i++) {
            View viewFlipperLayout= inflater.inflate(R.layout.flipper_layout, viewFlipper, false);
            ImageView timelineImage = (ImageView) viewFlipperLayout.findViewById(R.id.image_timeline);
            TextView description= (TextView)viewFlipperLayout.findViewById(R.id.description);
            // The image URL is the image server prefix saved by the splash login plus
            // timelineLogo, and R.drawable.commimage is passed as the fallback drawable.
            Utils.loadImageViaGlide(getActivity(), sessionManager.getImageServerURL()+timelineList.get(i).get("timelineLogo"), timelineImage, false, 0,  R.drawable.commimage);
            // Without LinkMovementMethod, links produced by computeRelatedWebLink would show but
            // not respond to taps.
            description.setMovementMethod(LinkMovementMethod.getInstance());
            if(timelineList.get(i).get("tmlPhotoDesc")!=null) {
                // Only '<' is escaped. For example, "a<b " becomes "a&lt;b".
                String desc = timelineList.get(i).get("tmlPhotoDesc").trim().replaceAll("<", "&lt;");
                description.setText(Utils.computeRelatedWebLink(desc,getActivity().getSupportFragmentManager().beginTransaction()));
                description.setTextColor(Color.BLACK);
                description.setLinkTextColor(ContextCompat.getColor(getActivity(),R.color.LinkColor));
            }
            viewFlipper.addView(viewFlipperLayout);
        }
        ImageView previousButton = (ImageView) view.findViewById(R.id.imageView7);
        ImageView nextButton = (ImageView) view.findViewById(R.id.imageView8);
        // Auto-flip starts only with two or more pages: after a 5000 ms interval, each slide uses
        // the forward animations.
        if(timelineList != null && timelineList.size() >1) {
            viewFlipper.setAutoStart(true); //Set Auto Flip
            viewFlipper.setFlipInterval(5000);
            viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_to_right);
            viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_to_left);
            viewFlipper.startFlipping();
        }else if(timelineList.size()==1){
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Going back uses the reverse previ/repre animations for this one step, then
                // restores the forward pair so the timer and the next button keep sliding the
                // usual way.
                viewFlipper.setInAnimation(getActivity(), R.anim.previ);
                viewFlipper.setOutAnimation(getActivity(), R.anim.repre);
                viewFlipper.showPrevious();
                viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_to_right);
                viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_to_left);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_to_right);
                viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_to_left);
                viewFlipper.showNext();

            }
        });
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
                return false;
            }
            @Override
            public void onShowPress(MotionEvent arg0){}
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                try {
                    // Rejects flings with more than 250 px of vertical travel. A swipe needs over
                    // 120 px horizontally and over 200 px/s: for example, moving from x=400 to
                    // x=250 at 300 px/s shows the next page.
                    if (Math.abs(e1.getY() - e2.getY()) > 250)
                        return false;
                    // right to left swipe .
                    if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                        viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_to_right);
                        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_to_left);
                        viewFlipper.showNext();
                    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

                        viewFlipper.setInAnimation(getActivity(), R.anim.previ);
                        viewFlipper.setOutAnimation(getActivity(), R.anim.repre);
                        viewFlipper.showPrevious();
                        viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_to_right);
                        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_to_left);
                    }
                } catch (Exception e) {
                }
                // Always false, but the touch listener below returns true itself, so the flipper
                // still consumes the events.
                return false;
            }
            @Override
            public void onLongPress(MotionEvent arg0) {
                // Stops the timer, so the current page stays while the finger is down.
                isViewFlipperLongPressed = true;
                viewFlipper.stopFlipping();
            }
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        // Gestures are attached only when there is more than one page, the same condition that
        // starts auto-flip.
        if(timelineList != null && timelineList.size() >1) {
            viewFlipper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Provide manual control as well
                    gestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP && isViewFlipperLongPressed) {
                        isViewFlipperLongPressed = false;
                        // Releasing after a long press restarts the timer and advances one page
                        // right away, not after a full interval.
                        viewFlipper.startFlipping();
                        viewFlipper.showNext();
                    }
                    return true;
                }
            });
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Pops this fragment at once, returning to whatever screen added it to the back
                // stack.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.slidshow_layout_x,container,false);
        // init must run after the inflate, since it looks up every child view through the view
        // field.
        init();
        return view;
    }
}
