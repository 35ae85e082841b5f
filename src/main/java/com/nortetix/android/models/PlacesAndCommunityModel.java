package com.nortetix.android.models;

import java.util.ArrayList;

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

	/**
	 * A community's marker id (such as "m5"), which finds its marker again; a place's name.
	 */
	public String getCommunityName() {
		return markerPoints != null ? markerPoints.getId() : mPlaceName;
	}

	/**
	 * The marker ids of the communities at this result: the community's own, none for a place.
	 */
	public ArrayList<String> getCommunities() {
		ArrayList<String> ids = new ArrayList<>();
		if (markerPoints != null) {
			ids.add(markerPoints.getId());
		}
		return ids;
	}

	/** A community's position, from its marker. */
	public double getLatitude() {
		return markerPoints.getPosition().latitude;
	}

	public double getLongitude() {
		return markerPoints.getPosition().longitude;
	}

	public String getCommunityLati() {
		return String.valueOf(getLatitude());
	}

	public String getCommunityLangi() {
		return String.valueOf(getLongitude());
	}

	/** A place's id with the places service (its prediction's reference). */
	public String getmPlaceId() {
		return reference;
	}

	/** "true" for a place, whose area the map must draw; "false" for a community, already drawn. */
	public String getmNeedToDraw() {
		return String.valueOf("Place".equals(type));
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
