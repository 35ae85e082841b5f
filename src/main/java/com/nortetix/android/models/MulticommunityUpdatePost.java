/*
 * Plain bean for one community entry with a boolean isSelect for selection; the strings read null
 * and isSelect false until set.
 */
package com.nortetix.android.models;

public class MulticommunityUpdatePost {


    private String CommnityName;
    private String ComuntiyThumNail;
    private String description;
    /**
     * isPm is a String rather than a boolean, so tests on it compare text.
     */
    private String isPm;
    private String tenatId;
    private boolean isSelect;

    public String getCommnityName() {
        return CommnityName;
    }

    public String getComuntiyThumNail() {
        return ComuntiyThumNail;
    }

    public String getDescription() {
        return description;
    }

    public String getIsPm() {
        return isPm;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public String getTenatId() {
        return tenatId;
    }

    public void setCommnityName(String commnityName) {
        // Assigns without this because the parameter name differs in case from the field
        // CommnityName.
        CommnityName = commnityName;
    }

    public void setComuntiyThumNail(String comuntiyThumNail) {
        ComuntiyThumNail = comuntiyThumNail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsPm(String isPm) {
        this.isPm = isPm;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setTenatId(String tenatId) {
        this.tenatId = tenatId;
    }

}
