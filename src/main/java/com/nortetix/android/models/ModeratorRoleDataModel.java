/*
 * Plain bean for one user entry; setters store values as given, strings read null and booleans
 * false until set.
 */
package com.nortetix.android.models;

public class ModeratorRoleDataModel {
	private String displayName;

	/**
	 * Kept apart from the String moderator field; setting either leaves the other unchanged.
	 */
	private boolean isModerator;

	private String moderator;

	private String shortBio;

	private String uimage;

	private String userId;


	private String email;
	/**
	 * Selection flag read through getIsSelect, false until setIsSelect is called.
	 */
	private boolean  isSelect;

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public String getModerator() {
		return moderator;
	}

	public String getShortBio() {
		return shortBio;
	}

	public String getUimage() {
		return uimage;
	}



	public String getUserId() {
		return userId;
	}

	/**
	 * Boolean getter; its setter is setIsModerator.
	 */
	public boolean isModerator() {
		return isModerator;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsModerator(boolean isModerator) {
		this.isModerator = isModerator;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setModerator(String moderator) {
		this.moderator = moderator;
	}

	public void setShortBio(String shortBio) {
		this.shortBio = shortBio;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}


}
