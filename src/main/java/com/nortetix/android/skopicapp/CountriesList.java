/*
 * A fragment that shows a selectable list in one of three modes, chosen by the mode string mFrom:
 * qualifications with CountriesAdapter, or a single-choice list of countries or states built from
 * the JSON in UsersList. setData builds the title, rows, adapter and row handlers for the current
 * mode. It is called when the view is created and again on each orientation change. For countries
 * and states, Select writes the chosen row into UsersList and pops back. The row checked at the
 * start is the current UsersList selection, or if there is none, the "country" or "state" value in
 * mMap. mFrom and mMap are saved in the instance state so the screen can be rebuilt.
 */
package com.nortetix.android.skopicapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortetix.android.activities.adapter.CountriesAdapter;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CountriesList extends Fragment {

    private TextView mtitle;
    private LinearLayout backtoContactifno;
    private ListView mlistview;
    private CountriesAdapter dataAdapter = null;
    private String[] mCountrydataArray;
    private String mSelectedCountry,mSelectedState;
  /**
   * Read from UsersList when the fragment is created. onConfigurationChanged replaces it with the
   * adapter's current list, so ticks made so far are kept when the adapter is rebuilt.
   */
  private   ArrayList<String> qualifications =UsersList.getSelectedQualifications();
    private TextView mSelect;
    private String mFrom;
    /**
     * Holds the "country" and "state" values used to decide which row is checked first when
     * UsersList has no selection yet.
     */
    private HashMap<String, String> mMap;

    /** The system re-creates this screen with this constructor, and onCreate restores its values. */
    public CountriesList() {
    }

    /**
     * The mode string and map stored here are written to the bundle by onSaveInstanceState.
     */
    public CountriesList(String listname,HashMap<String, String> map) {
        mMap=map;
        mFrom=listname;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values only when a saved bundle exists; a fresh instance keeps the
        // constructor's values.
        if (savedInstanceState != null) {
            mFrom = savedInstanceState.getString("listname");
            mMap = (HashMap<String, String>) savedInstanceState.getSerializable("map");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("listname", mFrom);
        outState.putSerializable("map", mMap);
    }

    private void popBackStack() {
        if(getActivity()!=null){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    /**
     * Does nothing for a mode string other than the three cases.
     */
    private void setData(String mFrom) {
        ArrayList<String> list;
        Bundle args;
        switch (mFrom) {
            case "Optional_Info":
                mtitle.setText(getResources().getString(R.string.optionalinfo));
                if (UsersList.getQualifications() != null) {
                    JSONArray mArraylist = UsersList.getQualifications();
                    // The array is sized to the JSON length, so an element that fails to read is
                    // left as null.
                    mCountrydataArray = new String[mArraylist.length()];
                    for (int i = 0; i < mArraylist.length(); i++) {
                        try {
                            mCountrydataArray[i] = mArraylist.get(i).toString();
                        } catch (JSONException e) {

                        }
                    }

                }
                if (getActivity() != null) {
                    // No row click handler is set in this mode. The adapter receives the
                    // qualification list and the Select view.
                    dataAdapter = new CountriesAdapter(getActivity(), mCountrydataArray, qualifications, mSelect);
                    mlistview.setAdapter(dataAdapter);
                }


                break;
            case "Contact_Info_Country":

                if (UsersList.getJsonCountries() != null) {
                    JSONArray mArraylist = UsersList.getJsonCountries();

                    mCountrydataArray = new String[mArraylist.length()];
                    for (int i = 0; i < mArraylist.length(); i++) {
                        try {
                            mCountrydataArray[i] = mArraylist.get(i).toString();
                        } catch (JSONException e) {

                        }
                    }

                }
                // Only a list of exactly two countries is reordered. For example, ["A","B"]
                // becomes ["B","A"]. This swap touches only this local array, not the JSON in
                // UsersList.
                if(mCountrydataArray.length==2){
                    String mSwapCountryArray=mCountrydataArray[1];
                    mCountrydataArray[1]=mCountrydataArray[0];
                    mCountrydataArray[0]=mSwapCountryArray;
                }
                // Opening the country list clears the chosen state. As a result, the state list
                // checks its first row from mMap's "state" until a new state is picked.
                AllVariables.mCheckemptystring = 1;
                UsersList.setSelectedState(null);
                if (getActivity() != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.checked, mCountrydataArray);
                    mlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mlistview.setAdapter(adapter);
                }

                // Checks the country already picked this session if there is one, otherwise the
                // country from mMap.
                if (UsersList.getSelectedCountry() == null)
                    mlistview.setItemChecked(Arrays.asList(mCountrydataArray).indexOf(mMap.get("country")), true);
                else
                    mlistview.setItemChecked(Arrays.asList(mCountrydataArray).indexOf(UsersList.getSelectedCountry()), true);
                mlistview.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // A tap is only remembered here. If Select is tapped with no row
                                // tapped, the checked row is stored.
                                mSelectedCountry = (String) mlistview.getItemAtPosition(position);


                            }
                        });

                break;
            case "Contact_Info_State":
                args = getArguments();
                // The COUNTRY argument is required here. The states JSON is parallel to the
                // countries JSON, so the index of the matching country picks its state list. i
                // starts at 0, so a country that is not found gets the first state list. For
                // example, countries ["X","Y"] with "Y" passed gives i = 1.
                String passedCountry = args.get("COUNTRY").toString();
                int i = 0;
                JSONArray mArraylist = UsersList.getJsonCountries();
                if (mArraylist != null) {
                    for (int j = 0; j < mArraylist.length(); j++) {
                        try {
                            if (mArraylist.getString(j).equals(passedCountry))
                                i = j;
                        } catch (JSONException e) {

                        }
                    }
                }
                list = new ArrayList<>();
                try {
                    // The state entry at i is turned into a string and parsed again as its own
                    // JSON array of names.
                    JSONArray jArray = new JSONArray(UsersList.getJsonStates().get(i).toString());
                    for (int k1 = 0; k1 < jArray.length(); k1++) {
                        list.add(jArray.get(k1).toString());
                    }
                } catch (JSONException e) {

                }
                if (getActivity() != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.checked, list);

                    mlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mlistview.setAdapter(adapter);
                }
                // Uses the same rule as the country list: the state picked this session first,
                // then mMap's "state".
                if (UsersList.getSelectedState() == null)
                    mlistview.setItemChecked(list.indexOf(mMap.get("state")), true);
                else
                    mlistview.setItemChecked(list.indexOf(UsersList.getSelectedState()), true);

                mlistview.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                mSelectedState = (String) mlistview.getItemAtPosition(position);


                            }
                        });

                break;
        }
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen

        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE||newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            // The adapter exists only in the Optional_Info mode. Its ticks are copied back before
            // setData builds a new adapter from qualifications.
            if(dataAdapter!=null)
                qualifications=dataAdapter.getList();
            setData(mFrom);
        }


    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mMainview = inflater.inflate(
                R.layout.fragment_countrieslist, container, false);
        mtitle=(TextView)mMainview.findViewById(R.id.countrieslisttitle);
        mlistview=(ListView)mMainview.findViewById(R.id.id_list_countrieslist);
        mSelect=(TextView)mMainview.findViewById(R.id.mselectedcontact);
        backtoContactifno=(LinearLayout) mMainview.findViewById(R.id.backtoContactifno);
        backtoContactifno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        // For countries and states, the last row tapped wins, and if no row was tapped, the
        // checked row is used. If neither exists, null is written to UsersList. In the
        // Optional_Info mode this handler does nothing.
        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mFrom.equalsIgnoreCase("Contact_Info_Country")){
                    if(mSelectedCountry==null && mlistview.getCheckedItemPosition()!=ListView.INVALID_POSITION)
                        mSelectedCountry=(String) mlistview.getItemAtPosition(mlistview.getCheckedItemPosition());
                    UsersList.setSelectedCountry(mSelectedCountry);
                    popBackStack();
                }
                else if(mFrom.equalsIgnoreCase("Contact_Info_State")){
                    if(mSelectedState==null && mlistview.getCheckedItemPosition()!=ListView.INVALID_POSITION)
                        mSelectedState=(String) mlistview.getItemAtPosition(mlistview.getCheckedItemPosition());
                    UsersList.setSelectedState(mSelectedState);
                    popBackStack();
                }
            }
        });
        // Runs after all views are found, because setData writes to mtitle, mlistview and mSelect.
        setData(mFrom);
        return mMainview;
    }
}
