package com.nortetix.android.skopicapp.models;

/** A notification sent by the phone: its text, author, time and tagged location. */
public class NotificationsDataModel extends SaysDataModel {
}
