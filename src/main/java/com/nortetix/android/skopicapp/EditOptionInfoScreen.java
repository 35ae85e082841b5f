/*
 * Shows a profile form for optional details (gender, interests, qualification, occupation and date
 * of birth) and posts the edited values to the server. onCreateView builds the form in a fixed
 * order: it looks up views and reads the passed-in value map, wires listeners, attaches the
 * interest counter and then fills the fields. The qualification field hands the same map to a
 * CountriesList fragment and comes back through the back stack. mTextCount is shared by the
 * counter and the save button. Saving runs only while connected, and on success the map is cleared
 * and the screen pops itself.
 */
package com.nortetix.android.skopicapp;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditOptionInfoScreen extends Fragment implements View.OnClickListener {


    private View mview;
    private CheckBox radioMale, radioFemale;
    private EditText interestTxt,occupationTxt;
    private TextView qualificationTxt,tv_Count;
    private LinearLayout back;
    private EditText dobTxt;
    private ImageView mImRemoveDOB;
    /**
     * Profile values taken from the "data" argument. setData reads it and writes the joined
     * qualifications back into it, the qualification picker receives it, and a successful save
     * clears it.
     */
    private HashMap<String,String> map;
    private Button saveBtn;
    /**
     * Interest length as measured by Utils.ignoreSpaceandUrls. The watcher sets it and the save
     * click checks it, so a value above 140 blocks updateBaseInfo.
     */
    private int mTextCount;

    public EditOptionInfoScreen() {
    }

    /** Looks up the optional info views and reads the profile data passed in the arguments. */
    private void initUI(){

        // top header back button layout
        back = (LinearLayout)mview.findViewById(R.id.optinal_setting);
        map= (HashMap<String, String>) getArguments().getSerializable("data");

        tv_Count= (TextView) mview.findViewById(R.id.tv_interestCount);
        radioMale=(CheckBox) mview.findViewById(R.id.radioMale);
        radioFemale=(CheckBox) mview.findViewById(R.id.radioFemale);
        interestTxt=(EditText) mview.findViewById(R.id.dialog_interrested);
        mImRemoveDOB=(ImageView) mview.findViewById(R.id.im_id_removeDOBDatenTime);
        qualificationTxt=(TextView) mview.findViewById(R.id.dialog_qualification);
        occupationTxt=(EditText)mview.findViewById(R.id.dialog_occupation);
        dobTxt=(EditText)mview.findViewById(R.id.dialog_dob);
        saveBtn=(Button)mview.findViewById(R.id.dialog_ok);
        LinearLayout linearLayout= (LinearLayout) mview.findViewById(R.id.editoptional_scrollview);
        Utils.filterEmoji(getActivity(),interestTxt);
        Utils.filterEmoji(getActivity(),occupationTxt);
        // Tapping empty space in the form hides the soft keyboard.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    Utils.hideKeyBoard(getActivity());
                }
            }
        });


    }
    /**
     * Fills the form from the map and from the shared qualification selection; called last in
     * onCreateView so the interest watcher is already attached.
     */
    private void setData(){

        if(map.get("gender").equalsIgnoreCase("Male")){

            radioMale.setChecked(true);
        }else if(map.get("gender").equalsIgnoreCase("Female")){
            radioFemale.setChecked(true);

        }

        interestTxt.setText(map.get("interest"));
        occupationTxt.setText(map.get("occupation"));
        String dob=map.get("dateofbirth");
        dobTxt.setText(dob);
        // The clear-date icon is shown only when a date of birth is present.
        if("".equalsIgnoreCase(dob)){
            mImRemoveDOB.setVisibility(View.GONE);
        }else {
            mImRemoveDOB.setVisibility(View.VISIBLE);
        }

        // With no picked qualifications, the stored value is shown only when
        // AllVariables.mfromList is set; otherwise the field starts empty.
        if (UsersList.getSelectedQualifications().size() == 0) {
            qualificationTxt.setText((AllVariables.mfromList)?map.get("qualification"): "");

        }else {
            ArrayList<String> list = new ArrayList<String>();
            for (int n = 0; n < UsersList.getSelectedQualifications().size(); n++) {
                list.add(UsersList.getSelectedQualifications().get(n));
            }

            // joins the selected qualifications with commas
            for (int i = 0; i < list.size(); i++) {

                // The first item is appended bare and later ones with a leading comma, so the
                // selections A and B become "A, B".
                qualificationTxt.append((i == 0) ? "" + list.get(0) : ", " + list.get(i));
            }
            // Stores the joined text so the map handed to the picker holds the current choice.
            map.put("qualification",qualificationTxt.getText().toString());
        }


    }
    private void setUIListener(){
        back.setOnClickListener(this);
        dobTxt.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        qualificationTxt.setOnClickListener(this);
        mImRemoveDOB.setOnClickListener(this);
        // Shows the raw length of the field at this point; once setData sets the interest text,
        // the watcher replaces this with the remaining count.
        tv_Count.setText(interestTxt.getText().length() + "");
        interestTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.dialog_interrested) {
                    // Stops the enclosing layout from taking the gesture so the multi-line field
                    // can scroll itself. The claim is released on finger up.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with 0xff drops the pointer index bits, the same as
                    // MotionEvent.ACTION_MASK.
                    switch (event.getAction() & 0xff) {
                        case MotionEvent.ACTION_UP:
                            Utils.hideKeyBoard(getActivity());
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText handle the touch as usual.
                return false;
            }
        });
        // The two checkboxes act as a radio pair: checking one unchecks the other. Both may be
        // unchecked, which sends an empty gender.
        radioMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    radioFemale.setChecked(false);
                }
            }
        });
        radioFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    radioMale.setChecked(false);
                }
            }
        });

    }

    private void textWatchers(){
        interestTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reset on every change, so clearing the field leaves the count at 0 and saving
                // allowed.
                mTextCount = 0;
                if (charSequence.toString().length()>0){
                    interestTxt.setError(null);
                    mTextCount = Utils.ignoreSpaceandUrls(charSequence.toString());
                    // Over the limit the counter goes negative and turns red, and the button gets
                    // the disabled background; for example a count of 150 shows -10. Only the
                    // mTextCount check in onClick actually blocks saving.
                    if (mTextCount>140){
                        tv_Count.setText(Integer.toString(140-mTextCount));
                        saveBtn.setBackgroundResource(R.drawable.disabled_button);
                        interestTxt.setAnimation(Utils.animateComponent(getActivity()));
                        tv_Count.setTextColor(Color.RED);
                    }else {
                        tv_Count.setText(Integer.toString(140-mTextCount));
                        tv_Count.setTextColor(Color.BLACK);
                        saveBtn.setBackgroundResource(R.drawable.selector_button);
                    }
                }else{
                    // An empty field shows the full 140 remaining.
                    tv_Count.setText(Integer.toString(140));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.dialog_qualification:
                if(getActivity()!=null) {
                    Utils.hideKeyBoard(getActivity());
                    // Opens the qualification picker in the tab content area, passing the shared
                    // map. Adding to the back stack lets back return here, and the view is then
                    // rebuilt through onCreateView.
                    CountriesList countriesList = new CountriesList("Optional_Info",map);
                    FragmentManager mFFragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction mfragmentTransaction = mFFragmentManager.beginTransaction();
                    mfragmentTransaction.replace(android.R.id.tabcontent, countriesList);
                    mfragmentTransaction.addToBackStack(null);
                    mfragmentTransaction.commit();
                }
                break;
            case R.id.dialog_ok:
                // Saving is ignored while the interest count is over 140.
                if (getActivity() != null && mTextCount<=140){
                    updateBaseInfo();
                }
                break;
            case R.id.dialog_dob:

                if (getActivity() != null) {
                    // The picker opens on today's date, and setMaxDate blocks future dates.
                    final Calendar c = Calendar.getInstance();
                    int yy = c.get(Calendar.YEAR);
                    int mm = c.get(Calendar.MONTH);
                    int dd = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DateSetListener(), yy, mm,dd);
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    datePickerDialog.show();
                }
                break;
            case R.id.optinal_setting:
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.im_id_removeDOBDatenTime:
                if (getActivity() != null) {
                    // Clearing the date sends an empty dateOfBirth on the next save.
                    dobTxt.setText(null);
                    mImRemoveDOB.setVisibility(View.GONE);
                }
                break;
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the watcher must be attached before setData sets the interest text
        // so the counter and mTextCount reflect the loaded value.
        mview=inflater.inflate(R.layout.optionalinfo,container,false);
        initUI();
        setUIListener();
        textWatchers();
        setData();
        return mview;
    }
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months are zero-based and are passed to Utils.getMonth as given. The text
            // becomes day, the first three characters of that month name, and year, joined by
            // hyphens.
            dobTxt.setText(day + "-" + Utils.getMonth(month).substring(0, 3) + "-"
                    + year + "");
            mImRemoveDOB.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts the current form values to /jsonuser/changeProfile.html when
     * AllVariables.isNetworkConnected is true; otherwise nothing is sent. The progress dialog is
     * started here and stopped in the success callback.
     */
    private void updateBaseInfo() {
        if (AllVariables.isNetworkConnected) {
            if (getActivity() != null) {
                Utils.delayProgressDialog(null, getActivity());
            }
            String gender="";
            // Female wins if checked, then Male, else an empty string.
            gender=(radioFemale.isChecked())?"Female":(radioMale.isChecked())?"Male":"";
            SessionManager sessionManager=new SessionManager(getActivity());
            sessionManager.setUserProfilePic(null);
            Map<String, String> mTempRequest = new HashMap<String, String>();
            mTempRequest.put("gender", gender);
            mTempRequest.put("interest",interestTxt.getText().toString());
            mTempRequest.put("qualification",qualificationTxt.getText().toString());
            mTempRequest.put("occupation",occupationTxt.getText().toString());
            // The request uses the key dateOfBirth, while the incoming map is read with
            // dateofbirth.
            mTempRequest.put("dateOfBirth",dobTxt.getText().toString());
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/changeProfile.html", mTempRequest, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Marks data as changed so other screens can reload. The map is cleared and
                    // this screen is popped only if the fragment is still attached.
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    if (getActivity() != null) {
                        Utils.hideKeyBoard(getActivity());
                        map.clear();
                        AllVariables.mProgress.stopProgressDialogue();
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }

            });
        }
    }
}
