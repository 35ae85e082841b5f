package com.nortetix.android.models;

import com.google.android.gms.maps.model.Marker;

/**
 * Holds one place's map and community data. Every field stays null until its setter runs, and
 * setters keep the reference they are given.
 */
public class PlacesAndCommunityModel {

	private String reference;
	private String type;
	private String surroundingByName;
	private String communityId;
	private String communityThumbnail;
	private String mCommunityTempName;
	private String mPlaceName;
	private Marker markerPoints;


	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityThumbnail() {
		return communityThumbnail;
	}

	/**
	 * Reads the same field that setFilteredCommunityName writes. Nothing here derives the name
	 * from the place.
	 */
	public String getFilteredCommunityName() {
		return mCommunityTempName;
	}

	/**
	 * Returns the stored Marker handle itself, not a copy.
	 */
	public Marker getMarkerPoints() {
		return markerPoints;
	}

	public String getPlaceName() {
		return mPlaceName;
	}

	public String getReference() {
		return reference;
	}

	public String getSurroundingByName() {
		return surroundingByName;
	}

	public String getType() {
		return type;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCommunityThumbnail(String communityThumbnail) {
		this.communityThumbnail = communityThumbnail;
	}

	public void setFilteredCommunityName(String pCommunityName) {
		mCommunityTempName = pCommunityName;
	}

	public void setMarkerPoints(Marker pMarkerPoints) {
		markerPoints = pMarkerPoints;
	}

	public void setPlaceName(String pPlaceName) {
		mPlaceName = pPlaceName;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSurroundingByName(String surroundingByName) {
		this.surroundingByName = surroundingByName;
	}

	public void setType(String type) {
		this.type = type;
	}

}
