/*
 * A fragment with a contact form (name, email, message) that posts the entry to the server, and a
 * second view that swaps the form for a map with one marker. onCreateView inflates the layout and
 * hands off to init, which finds the views, fills in the name and email from AllVariables and
 * attaches the text watchers and click handlers. The message watcher keeps mTextCount and the
 * remaining-count label up to date, and onClick checks that count before it sends anything. The
 * form and map views are switched by changing visibility only; nothing is rebuilt.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Fragment implements View.OnClickListener,OnMapReadyCallback {
    private LinearLayout  mBack;
    /**
     * A second back target next to mBack; onClick sends both to goBack.
     */
    private View mview;
    private EditText edName,edEmailid,edMessage;
    private  Button mContactskopic;
    /**
     * Holds the action bar divider, which is hidden while the map is shown and shown again with
     * the form.
     */
    private View view,mMainView;
    private ScrollView mScrollView;
    private   ImageView mContactViaMap,mDone;
    private LinearLayout  mMapParentLayout,mContactformLayout;
    private TextView mMessageLimit,name,message,email;
    /**
     * The message length as measured by Utils.ignoreSpaceandUrls, updated on each edit; onClick
     * sends nothing while it is above 140.
     */
    private int mTextCount;
    public ContactUsActivity() {

    }

    /**
     * Must run after init has found the views, because each listener is set on a field that init
     * fills. init calls it near its end.
     */
    private void  clickListeners()
    {
        mContactskopic.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mview.setOnClickListener(this);
        //touch listener for the viewing the complete message
        edMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down on the message box, the parent scroll view is told not to
                // take over the gesture, so the box can scroll its own text. The block is cleared
                // again on ACTION_UP.
                if(view.getId()==R.id.id_ed_contactmessage)
                {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                }


                // Returning false leaves the touch unconsumed, so the EditText still gets it and
                // can move the cursor and take focus.
                return false;
            }
        });

        mDone.setOnClickListener(this);
        mContactViaMap.setOnClickListener(this);


    }

    /**
     * The keyboard is hidden before the pop so it does not stay open over the previous screen.
     * popBackStackImmediate removes this fragment at once, not later.
     */
    private void goBack() {
        if(getActivity()!=null) {
            Utils.hideKeyBoard(getActivity());
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }


    /**
     * Depends on mMainView, which onCreateView sets just before calling this. The map fragment is
     * looked up in the child fragment manager because it is nested inside this fragment's layout.
     */
    private void init() {
        SupportMapFragment mMapFragment =  (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map_contact);
        view=mMainView.findViewById(R.id.actionBarDivider);
        edName=(EditText)mMainView.findViewById(R.id.id_ed_contactname);
        Utils.filterEmoji(getActivity(),edName);
        mScrollView=(ScrollView)mMainView.findViewById(R.id.id_ScrollView);
        mContactViaMap=(ImageView)mMainView.findViewById(R.id.im_id_contactviaMap);
        mDone=(ImageView)mMainView.findViewById(R.id.im_id_Done);
        mMapParentLayout=(LinearLayout) mMainView.findViewById(R.id.layout_contact_mapParent);
        edEmailid=(EditText)mMainView.findViewById(R.id.id_ed_contactemail);
        edMessage=(EditText)mMainView.findViewById(R.id.id_ed_contactmessage);
        Utils.filterEmoji(getActivity(),edMessage);
        mContactskopic=(Button)mMainView.findViewById(R.id.b_UpdateContact);
        mBack=(LinearLayout) mMainView.findViewById(R.id.im_id_Backfromcontactus);
        mview=mMainView.findViewById(R.id.im_id_BackfromcontactusView);
        mMessageLimit = (TextView) mMainView.findViewById(R.id.ContactMessage);
        name=(TextView)mMainView.findViewById(R.id.tv_contact_name);
        message=(TextView)mMainView.findViewById(R.id.tv_contact_message);
        email=(TextView)mMainView.findViewById(R.id.tv_contact_email);
        // Each label is built as HTML, with a red asterisk after the black text to mark the field
        // as required.
        name.setText(Html.fromHtml(Utils.getColoredSpanned("Name:","#000000")+ " "+Utils.getColoredSpanned("*","#e74c3c")));
        message.setText(Html.fromHtml(Utils.getColoredSpanned("Message:","#000000")+ " "+Utils.getColoredSpanned("*","#e74c3c")));
        email.setText(Html.fromHtml(Utils.getColoredSpanned("Email:","#000000")+ " "+Utils.getColoredSpanned("*","#e74c3c")));
        if(getActivity()!=null){
            AllVariables.showKeyBoard(getActivity(), edMessage);
        }
        edMessage.setSelection(0);
        // Pre-fills name and email from values kept for the session, when they are set.
        if(AllVariables.mUserDisplayname!=null){
            edName.setText(AllVariables.mUserDisplayname);
        }
        if(AllVariables.USER_EMAIL_ID!=null){
            edEmailid.setText(AllVariables.USER_EMAIL_ID );
        }



        edMessage.addTextChangedListener(new TextWatcher() {

                                             public void afterTextChanged(Editable s) {

                                             }

                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                             }

                                             // Runs on every edit. The count is reset first, so an
                                             // empty box never keeps an old count.
                                             public void onTextChanged(final CharSequence s, int start, int before, int count) {
                                                 mTextCount=0;

                                                 if(s.toString().length()>0){

                                                     // A leading space raises an alert and the text is
                                                     // replaced with its trimmed form. setText(null) runs
                                                     // this watcher again with empty text, which shows
                                                     // 140. setText of the trimmed text then runs it a
                                                     // third time, and because that text no longer starts
                                                     // with a space, the counter is worked out from it.
                                                     if(s.toString().charAt(0)==' '){
                                                         Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                                                         edMessage.setText(null);
                                                         edMessage.setText(s.toString().trim());


                                                     }

                                                     else {
                                                         edMessage.setError(null);
                                                         mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                                                         // The label shows what is left and can go negative.
                                                         // For example, a count of 150 shows -10 and also
                                                         // turns the label red.
                                                         mMessageLimit.setText(Integer.toString(140 - mTextCount));
                                                         if(mTextCount>140) {
                                                             edMessage.setAnimation(Utils.animateComponent(getActivity()));
                                                             mMessageLimit.setTextColor(Color.RED);
                                                             // Only the background changes here, and the button
                                                             // can still be tapped. It is the mTextCount check in
                                                             // onClick that stops the send.
                                                             mContactskopic.setBackgroundResource(R.drawable.disabled_button);
                                                         }
                                                         else
                                                         {
                                                             mMessageLimit.setTextColor(Color.BLACK);
                                                             mContactskopic.setBackgroundResource(R.drawable.selector_button);
                                                         }

                                                     }
                                                 }

                                                 else{
                                                     // An empty box shows the full allowance of 140.
                                                     mMessageLimit.setText(Integer.toString(140));
                                                 }




                                             }
                                         }
        );

        edName.addTextChangedListener(new TextWatcher() {

                                          public void afterTextChanged(Editable s) {
                                              edMessage.setError(null)  ;
                                          }

                                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                          }

                                          public void onTextChanged(CharSequence s, int start, int before, int count) {

                                          }
                                      }
        );


        mContactformLayout=(LinearLayout) mMainView.findViewById(R.id.contactus_scrollview);

        // Tapping an empty part of the form hides the keyboard.
        mContactformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(getActivity());
            }
        });

        clickListeners();

        // The map loads asynchronously, and onMapReady on this fragment is called once it is
        // available.
        mMapFragment.getMapAsync(this);


    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing once the fragment has no activity, because the handlers below need it
        // for the keyboard, dialogs and the request.
        if(getActivity()!=null){
            switch ((view.getId()))
                  {


                case R.id.b_UpdateContact:
  // Fields are checked in order: name, email, message, then length. The first one that fails takes
  // focus and shows an error, and the fields after it are not checked on that tap.
  if(edName.getText().toString().trim().length()==0)
    {
        edName.requestFocus();
        edName.setError("Please enter name");
    }
      else if(edEmailid.getText().toString().trim().length()==0||!Utils.isValidEmailid(edEmailid.getText().toString()))
       {
            edEmailid.requestFocus();
            edEmailid.setError("Please enter a valid email id");
                                }
         else if(edMessage.getText().toString().trim().length()==0)
     {
         edMessage.requestFocus();
         edMessage.setError("Please enter message");
                         }
       else if(mTextCount>140) {
                        }
          else {  Utils.hideKeyBoard(getActivity());
                    // Name and email are sent as typed; only the message is trimmed.
                    Map<String, String> params = new HashMap<>();
                    params.put("name", edName.getText().toString());
                    params.put("email", edEmailid.getText().toString());
                    params.put("desc", edMessage.getText().toString().trim());
                    // The message box is cleared as soon as the request is queued, before any
                    // reply comes back.
                    edMessage.setText(null);
                    // The progress dialog opened here is closed in onSuccessResponse through
                    // AllVariables.mProgress.
                    Utils.delayProgressDialog(null, ContactUsActivity.this.getActivity());
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/userSurvey.html", params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            AllVariables.isDataLoaded = true;
                            // The dialog is stopped before the activity check, so it is closed
                            // even if the fragment has been detached by then.
                            AllVariables.mProgress.stopProgressDialogue();
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject mResultObject = new JSONObject(result);
                              // The toast shows the server's STATUS string. If the reply can't be
                              // parsed or has no STATUS key, no toast is shown.
                              Toast toast= Toast.makeText(getActivity(), mResultObject.getString(JsonKeys.STATUS), Toast.LENGTH_LONG);
                               toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (JSONException e) {

                            }
                        }
                    });

                                       }
                                     break;

                          // Both back views fall through to the same goBack call.
                          case R.id.im_id_BackfromcontactusView:

                          case R.id.im_id_Backfromcontactus:

                                   goBack();
                                  break;

                          // Done goes from the map back to the form. It brings back the keyboard
                          // on the message box and undoes each of the visibility changes made by
                          // the map case below.
                          case R.id.im_id_Done:
                                    edMessage.requestFocus();
                                    if(getActivity()!=null){
                                        AllVariables.showKeyBoard(getActivity(), edMessage);
                                    }


                                    mDone.setVisibility(View.GONE);
                                    this.view.setVisibility(View.VISIBLE);
                                    mContactformLayout.setVisibility(View.VISIBLE);
                                    mMapParentLayout.setVisibility(View.GONE);
                                    mScrollView.setVisibility(View.VISIBLE);

                                    break;

                          // Map mode hides the keyboard, the form, the divider and the scroll
                          // view, and shows the map with its Done button.
                          case R.id.im_id_contactviaMap:
                                    Utils.hideKeyBoard(getActivity());
                                    mContactformLayout.setVisibility(View.GONE);
                                    mMapParentLayout.setVisibility(View.VISIBLE);
                                    mDone.setVisibility(View.VISIBLE);
                                    this.view.setVisibility(View.GONE);
                                    mScrollView.setVisibility(View.GONE);
                                    break;


            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {





        // init must run after this inflation, because every view lookup in it goes through
        // mMainView.
        mMainView = inflater.inflate(
                R.layout.activity_contact_us, container, false);


        init();



        return mMainView;
    }


    /**
     * Returns early if no map is given. Otherwise it places one marker at fixed coordinates, moves
     * the camera there at zoom 16, and opens the marker's info window straight away, so its title
     * and snippet show without a tap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        GoogleMap mMap;
        if (googleMap != null) {
            mMap = googleMap;
        } else {
            return;
        }
        MarkerOptions m2=new MarkerOptions();
        m2.position(new LatLng(37.314669,-121.975391)).title("Example,Inc, 100 Sample Avenue, Suite 100 ").snippet("Sample City, CA 00000, Tel: 555-0100, 555-0101");

        Marker marker=   mMap.addMarker(m2);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.314669,-121.975391), 16));
        marker.showInfoWindow();


    }

}
