package com.nortetix.android.skopicapp.models;

/** An important update sent by the phone: its text, author, time and tagged location. */
public class UpdatesDataModel extends SaysDataModel {
}
