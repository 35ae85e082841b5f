/*
 * Shows a screen for editing contact details (phone, country, address, city, state, zip),
 * prefilled from the "data" argument map and from a country or state picked earlier, held
 * statically in UsersList. onCreateView runs inItUi, setUIListener, setData and then textwatchers.
 * Tapping country or state replaces the tab content with a CountriesList and passes it the same
 * map. When the user returns, the view is built again and setData shows the pick. Save checks
 * phone and zip in onClick. updateBaseInfo then clears the stored picks and posts every field to
 * the profile endpoint, popping this screen on success.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

public class EditContactInFoScreen extends Fragment implements
View.OnClickListener {
	
	private View mView;
	private EditText phonenoTxt;
	private TextView countryTxt;
	private EditText addressTxt;
	private EditText cityTxt;
	private TextView stateTxt;
	private EditText zipTxt;
	private Button saveBtn;
	private LinearLayout back;
	private HashMap<String, String> map;

	private void inItUi() {
		map = (HashMap<String, String>) getArguments()
				.getSerializable("data");
		Log.i("mapResult", map.toString());
		back=mView.findViewById(R.id.contact_setting);
		phonenoTxt = mView.findViewById(R.id.dialog_phoneno);
		countryTxt = mView.findViewById(R.id.dialog_country);
		addressTxt = mView.findViewById(R.id.dialog_address);
		cityTxt = mView.findViewById(R.id.dialog_city);
		stateTxt = mView.findViewById(R.id.dialog_state);
		zipTxt = mView.findViewById(R.id.dialog_zip);
		saveBtn = mView.findViewById(R.id.dialog_ok);
		LinearLayout scrollview=mView.findViewById(R.id.editcontact_scrollview);
        Utils.filterEmoji(getActivity(), addressTxt);
        Utils.filterEmoji(getActivity(), cityTxt);

		scrollview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getActivity()!=null)
					Utils.hideKeyBoard(getActivity());
			}
		});
	}
	private void setData() {
		phonenoTxt.setText(map.get("phone"));
		// A country or state picked on the list screen wins over the saved value; null means
		// nothing was picked since the last save.
		String country=UsersList.getSelectedCountry();
		String state=UsersList.getSelectedState();
		String stateDefault =map.get("state");
		if(country!=null)
			countryTxt.setText(country);
		else
			countryTxt.setText(map.get("country"));
		
		// State falls back to the saved value only while AllVariables.mCheckemptystring is 0;
		// otherwise the field is left to show the "Select State" hint.
		if(state!=null)
			stateTxt.setText(state);
		else if(AllVariables.mCheckemptystring==0)
			stateTxt.setText(stateDefault);
		else
		stateTxt.setHint("Select State");
		addressTxt.setText(map.get("address"));
		cityTxt.setText(map.get("city"));
		zipTxt.setText(map.get("zipcode"));

	}
	private void setUIListener() {
		back.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		stateTxt.setOnClickListener(this);
		countryTxt.setOnClickListener(this);
	}

	/**
	 * Added after setData, so filling the saved values does not set off the leading-space alert.
	 */
	private void textwatchers(){
		cityTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A leading space shows an alert and puts back the saved city, or clears the field
				// if none was saved; for example typing " " into an empty field resets it.
				if (s.toString().length() > 0&&s.charAt(0)==' ') {
					Utils.alertUser(getActivity(),getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
					if(map.get("city")!=null)
						cityTxt.setText(map.get("city"));
					else
						cityTxt.setText(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		addressTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same leading-space rule as the city field, restoring the saved address.
				if (s.toString().length() > 0&&s.charAt(0)==' ' ) {
					Utils.alertUser(getActivity(),getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
					if(map.get("address")!=null)
						addressTxt.setText(map.get("address"));
					else
						addressTxt.setText(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	private void updateBaseInfo() {
		// When offline nothing is sent and no message is shown.
		if (AllVariables.isNetworkConnected) {
			if(getActivity()!=null){
				Utils.delayProgressDialog(null,getActivity());
				// The stored picks are cleared before the request so a later visit starts from the
				// map values again.
				UsersList.setSelectedCountry(null);
				UsersList.setSelectedState(null);
			}
			String Url = "/jsonuser/changeProfile.html";
			// All six fields are sent together, including the unchanged ones.
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phonenoTxt.getText().toString());
			params.put("country", countryTxt.getText().toString());
			params.put("address", addressTxt.getText().toString());
			params.put("city", cityTxt.getText().toString());
			params.put("state", stateTxt.getText().toString());
			params.put("zipcode", zipTxt.getText().toString());

			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,Url, params,
					new VolleyCallback() {
						@Override
						public void onSuccessResponse(String result) {
							AllVariables.isDataLoaded = true;
							AllVariables.mProgress.stopProgressDialogue();
							if(getActivity()!=null){
								Utils.hideKeyBoard(getActivity());
								AllVariables.mProgress.stopProgressDialogue();
								getActivity().getSupportFragmentManager().popBackStackImmediate();
							}
						}
					});
		}
	}


	@Override
	public void onClick(View v) {

		if (getActivity() != null) {
			switch (v.getId()) {
				case R.id.contact_setting:
					Utils.hideKeyBoard(getActivity());
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					break;
				case R.id.dialog_ok:
					// Phone must be exactly 10 characters, so both 9 and 11 are rejected. Zip is
					// only checked once phone passes and needs at least 5 characters, with longer
					// ones allowed.
					if (phonenoTxt.length()<10||phonenoTxt.length()>10) {
						phonenoTxt
								.setError("Please enter your 10 digit Mobile number");
						Boolean countrySelect = false;
					}
					else if (zipTxt.length()<5) {
						zipTxt.setError("Please enter valid zipCode");
						Boolean countrySelect = false;
					}
					else {
						updateBaseInfo();
					}
					break;
				case R.id.dialog_country:
					Utils.hideKeyBoard(getActivity());
					// The tag string and the map are passed to CountriesList, which opens in place
					// of the tab content.
					CountriesList countriesList = new CountriesList("Contact_Info_Country",map);
					FragmentTransaction contactfragment = getActivity().getSupportFragmentManager().beginTransaction();
					contactfragment.addToBackStack(null);
					contactfragment.replace(android.R.id.tabcontent,countriesList);
					contactfragment.commit();
					break;
				case R.id.dialog_state:
					// State can only be picked after a country is shown; otherwise an alert asks
					// for one.
					String countrySelected=countryTxt.getText().toString();
					if(countrySelected.length()!=0) {
						Fragment fragment = new CountriesList("Contact_Info_State",map);
						Bundle bundle = new Bundle();
						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						transaction.addToBackStack(null);
						transaction.replace(android.R.id.tabcontent, fragment);
						transaction.commit();
						// commit() only schedules the transaction, so these arguments are in place
						// before the new fragment is created.
						bundle.putString("COUNTRY", countryTxt.getText().toString());
						fragment.setArguments(bundle);
					}else
						Utils.alertUser(getActivity(),"Please select a country",null,"OK");
					break;

				default:
					break;
			}
		}
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.contactinfo, container, false);
		// inItUi must run first since it assigns the map and views the other three steps use.
		inItUi();
		setUIListener();
		setData();
		textwatchers();
		return mView;
	}
}
