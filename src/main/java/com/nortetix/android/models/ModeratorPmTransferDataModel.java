/*
 * Holds one user entry as a plain bean whose setters store values unchanged; the two boolean
 * flags, isModerator and isChecked, read false until set, and the strings read null.
 */
package com.nortetix.android.models;

public class ModeratorPmTransferDataModel {

	private String displayName;

	private boolean isModerator;


	private String shortBio;

	private String uimage;

	private String userId;



	private String email;
	/**
	 * Exposed through getIsChecked and setIsChecked as a boolean, unlike the String isChecked in
	 * ModeratorManageUserDataModel.
	 */
	private boolean  isChecked;

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	/**
	 * Getter named getIsModerator here, whereas the sibling models use isModerator().
	 */
	public boolean getIsModerator() {
		return isModerator;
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


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setIsModerator(boolean isModerator) {
		this.isModerator = isModerator;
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
