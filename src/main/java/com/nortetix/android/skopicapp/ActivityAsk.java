/*
 * Fetches the user's Asks from the server and shows them in a ListView, fetching further pages as
 * the user scrolls to the end. onCreateView inflates the layout, init finds the views and creates
 * the shared dataArr list, clickListeners wires the scroll listener and buttons, and
 * getActivityAsk sends the first GET request. The scroll listener posts breadCountLength to fetch
 * the next page, appends rows to the same dataArr and refreshes the adapter built by the first
 * request. The fields size and loading, shared by the listener and load, decide whether another
 * page is requested. A receiver registered in onResume and unregistered in onPause reruns the
 * first request on network broadcasts.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ActivityAskAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Screen listing the Asks from the user's activity
 */
public class ActivityAsk extends Fragment {
	private JSONObject json = null;
	private ArrayList<HashMap<String, String>> dataArr;
	private HashMap<String, String> map;
	private JSONArray jsonArray;
	private ListView list;
	private View mView;
	private View footerView;
	/**
	 * True while a next-page request is in flight; onScroll and load both check it so repeated
	 * scroll events do not send duplicate requests.
	 */
	private boolean loading = false;
	/**
	 * size holds askListSize from the latest response and caps paging; breadCountLength is read
	 * from each response and posted back as the next page's parameter.
	 */
	private int size, breadCountLength;
	private ImageView noInternetImage,back;
	private TextView noAsks;
	private Button retryInternet, openSettings;
	/**A private BroadcastReceiver needed to track the network connectivity changes
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast reruns the whole first request, so on success the rows are rebuilt
			// and a new adapter replaces the old one.
			getActivityAsk();
		}
	};
	/**Requests the Asks from the server and shows them in the list
	 *
	 */
	private void getActivityAsk(){
		// When offline, nothing is requested and the no-Asks title, image, retry and settings
		// buttons are shown instead.
		if(AllVariables.isNetworkConnected){
			noAsks.setVisibility(View.GONE);
			noInternetImage.setVisibility(View.GONE);
			retryInternet.setVisibility(View.GONE);
			openSettings.setVisibility(View.GONE);
			if(getActivity() != null)
				list.addFooterView(footerView,null,false);
			AllVariables.mProgress.startProgressDialogue(getActivity(),null,false);
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activityAsks.html", null, new VolleyCallback() {
				@Override
				public void onSuccessResponse(String response) {
					AllVariables.isDataLoaded = true;
					AllVariables.mProgress.stopProgressDialogue();
					// Clearing first makes a rerun replace the rows rather than append to them.
					dataArr.clear();
					try {
						json = new JSONObject(response);
						if (json != null) {
							size = Integer.parseInt(json.getString("askListSize"));
							breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
							jsonArray = json.getJSONArray("askList");
							// loop through all messages
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new HashMap<>();
								map.put("id", jsonArray.getJSONObject(i).getString("id"));
								map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
								map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
								// Location fields are copied only for items carrying locIsTagged,
								// so a row map may lack them.
								if(jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
									map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
									map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
									map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
									map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
									map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
									map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
								}
								map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
								map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
								map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
								map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
								map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
								dataArr.add(map);
							}
						} else {
							if (getActivity() != null)
								Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
						}
					} catch (JSONException e) {

					}
					// The adapter is built on dataArr itself; later pages add to that same list
					// and call notifyDataSetChanged rather than creating a new adapter.
					if (getActivity() != null) {
						ActivityAskAdapter adapter = new ActivityAskAdapter(getActivity(), dataArr, noAsks);
						list.removeFooterView(footerView);
						Utils.setListViewMargins(list,getActivity());
						list.setAdapter(adapter);
						AllVariables.mProgress.stopProgressDialogue();
					}
				}
			});
		}else{
			noAsks.setVisibility(View.VISIBLE);
			noInternetImage.setVisibility(View.VISIBLE);
			retryInternet.setVisibility(View.VISIBLE);
			openSettings.setVisibility(View.VISIBLE);
		}
	}
	/**Number of Views Initialized here
	 */
	private void init() {
		list = mView.findViewById(R.id.activitylist);
		back = mView.findViewById(R.id.back);
		dataArr = new ArrayList<>();
		LayoutInflater fv = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footerView = fv.inflate(R.layout.listfooter, null,false);
		noAsks = mView.findViewById(R.id.no_internet_title);
		noInternetImage = mView.findViewById(R.id.no_internet_image);
		retryInternet = mView.findViewById(R.id.btn_tryagain);
		openSettings = mView.findViewById(R.id.btn_settings);
	}
	/** Class EndlessScrollListener to support pagination or to load more data as and when required
	 */
	private class EndlessScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Number of rows from the end at which onScroll starts asking load whether to fetch more.
		 */
		private int visibleThreshold = 2;


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: totalItemCount 20, visibleItemCount 8, firstVisibleItem 10 gives 12 <= 12,
			// so load is consulted.
			if (!loading && (totalItemCount - visibleItemCount)<=(visibleThreshold + firstVisibleItem)) {
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					// loading becomes true only when a request will actually be sent; offline it
					// stays false and a later scroll can try again.
					loading = AllVariables.isNetworkConnected;
					if (AllVariables.isNetworkConnected) {
						Map<String, String> reppostparams = new HashMap<>();
						// The cursor from the previous response tells the server which page to
						// return next.
						reppostparams.put("breadCountLength", "" + breadCountLength);
						list.addFooterView(footerView, null, false);
						AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivityASK.html", reppostparams, new VolleyCallback() {
							@Override
							public void onSuccessResponse(String response) {
								try {
									json = new JSONObject(response);
									if (json != null) {
										size = Integer.parseInt(json.getString("askListSize"));
										breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
										jsonArray = json.getJSONArray("askList");
										// loop through all messages
										for (int i = 0; i < jsonArray.length(); i++) {
											// Unlike the first request, next-page rows carry no
											// location fields.
											map = new HashMap<>();
											// Storing each json item in variable
											map.put("id", jsonArray.getJSONObject(i).getString("id"));
											map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
											map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
											map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
											map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
											map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
											map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
											map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
											dataArr.add(map);
										}
									} else if(getActivity() != null)
										Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
								}catch (Exception e){
									if (getActivity() != null)
										Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
								}
								if (getActivity() != null) {
									loading = false;
									// After addFooterView, ListView wraps its adapter in a
									// HeaderViewListAdapter, so the wrapper is unwrapped to reach
									// the ActivityAskAdapter.
									ActivityAskAdapter adapter = (ActivityAskAdapter) (list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
									adapter.notifyDataSetChanged();
									list.removeFooterView(footerView);
								}
							}
						});
					}
				}

			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**Boolean method which allows user to load more data
	 */
	private boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean more = false;

		// More is wanted only when the last item is on screen and its bottom edge fits within the
		// list, e.g. first 12 plus visible 8 equals total 20.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& list.getChildAt(visibleItemCount - 1) != null
				&& list.getChildAt(visibleItemCount - 1).getBottom() <= list
						.getHeight()) {
			more = true;
		}

		// Example: with 20 items counted and size 35, another page is allowed; getCount includes
		// the footer and any header views as well as data rows.
		if (list.getCount() < size && more && !loading) {
			more = true;
		} else {
			more = false;
		}
		return more;
	}
	/**Sets the scroll and click listeners of the views
	 */
	public void clickListeners() {
		list.setOnScrollListener(new EndlessScrollListener());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this fragment off the activity's back stack at once.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
		});
		retryInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getActivityAsk();
			}
		});
		openSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the general system settings screen so the user can turn on a connection;
				// the new-task flag lets it start as its own task.
				Intent connection = new Intent(Settings.ACTION_SETTINGS);
				connection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(connection);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the list margins for the new configuration, such as a change of orientation.
		Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activityask, container, false);
		// init must run before clickListeners and getActivityAsk, since both use the views it
		// finds and getActivityAsk fills dataArr, which it creates.
		init();
		clickListeners();
		getActivityAsk();
		return mView;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so no broadcasts trigger
		// requests while the fragment is paused.
		Utils.unRegisterNetStat(getActivity(),mReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume, so network changes reload the list while the fragment is
		// visible.
		Utils.registerNetStat(getActivity(), mReceiver);
	}
}
