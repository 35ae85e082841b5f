/*
 * Describes one tenant for multi-community Twitter posting: its id, name and logo URL, plus a flag
 * telling whether it is selected.
 */
package com.nortetix.android.models;

public class TwitterMultiCommunityModel {
    private String tenantId;
    private String tenantName;
    private String thumbLogoUrl;
    /**
     * False until setSelect is called, so a new instance starts unselected.
     */
    private boolean isSelect;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getThumbLogoUrl() {
        return thumbLogoUrl;
    }

    public void setThumbLogoUrl(String thumbLogoUrl) {
        this.thumbLogoUrl = thumbLogoUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
