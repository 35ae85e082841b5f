/*
 * Carries one user's summary: several list sizes, a default tenant and two lists of community
 * names, each filled by a setter and read back unchanged.
 */
package com.nortetix.android.models;

import java.util.ArrayList;

public class UserDetailsModelClass {

    /**
     * Sizes are kept as strings exactly as given, so a caller must parse them before doing
     * arithmetic and must handle null when a size is unset.
     */
    private String sayListSize;
    private String InviListSize;
    private String askListSize;
    private String hashListSize;
    private String openQFListSize;
    private String defaultTenant;

    private ArrayList<String> commNamesM;

    private ArrayList<String> commNamesPM;

    public String getAskListSize() {
        return askListSize;
    }

    /**
     * Returned as a raw ArrayList, so callers lose the String element type and need a cast on each
     * element they read.
     */
    public ArrayList getCommNamesM() {
        return commNamesM;
    }

    public ArrayList getCommNamesPM() {
        return commNamesPM;
    }

    public String getDefaultTenant() {
        return defaultTenant;
    }

    public String getHashListSize() {
        return hashListSize;
    }

    public String getInviListSize() {
        return InviListSize;
    }

    public String getOpenQFListSize() {
        return openQFListSize;
    }

    public String getSayListSize() {
        return sayListSize;
    }

    public void setAskListSize(String askListSize) {
        this.askListSize = askListSize;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getCommNamesM.
     */
    public void setCommNamesM(ArrayList<String> commNamesM) {
        this.commNamesM = commNamesM;
    }

    public void setCommNamesPM(ArrayList<String> commNamesPM) {
        this.commNamesPM = commNamesPM;
    }

    public void setDefaultTenant(String defaultTenant) {
        this.defaultTenant = defaultTenant;
    }

    public void setHashListSize(String hashListSize) {
        this.hashListSize = hashListSize;
    }

    public void setInviListSize(String inviListSize) {
        InviListSize = inviListSize;
    }

    public void setOpenQFListSize(String openQFListSize) {
        this.openQFListSize = openQFListSize;
    }

    public void setSayListSize(String sayListSize) {
        this.sayListSize = sayListSize;
    }


}
