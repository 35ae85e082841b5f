/*
 * Holds one user row as a plain bean whose setters store values unchanged and whose getters return
 * them. Moderator status exists twice, as the boolean isModerator and the String moderator, and
 * selection likewise as the boolean isSelect and the String isChecked; each field of a pair is set
 * separately and never updated from the other.
 */
package com.nortetix.android.models;

public class ModeratorManageUserDataModel {
	private String displayName;

	private boolean isModerator;

	private String moderator;

	private String shortBio;

	private String uimage;

	private String userId;

	/**
	 * warnCount is text, so counting or comparing warnings requires parsing by the caller.
	 */
	private String warnCount;
	/**
	 * userBlocked is a String flag; its accepted values are not checked here.
	 */
	private String userBlocked;

	private String email;
	/**
	 * isSelect reads false until setIsSelect runs.
	 */
	private boolean isSelect;
	private String mCommunityName;
  private  String isChecked;
	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getIsChecked() {
		return isChecked;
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

	public String getUserBlocked() {
		return userBlocked;
	}

	public String getUserId() {
		return userId;
	}

	public String getWarnCount() {
		return warnCount;
	}

	public String getmCommunityName() {
		return mCommunityName;
	}

	/**
	 * Boolean getter named isModerator(), paired with setIsModerator.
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

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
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

	public void setUserBlocked(String userBlocked) {
		this.userBlocked = userBlocked;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWarnCount(String warnCount) {
		this.warnCount = warnCount;
	}

	public void setmCommunityName(String mCommunityName) {
		this.mCommunityName = mCommunityName;
	}

}
