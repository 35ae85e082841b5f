package com.nortetix.android.models;

/** A word that a community's moderator prohibits in posts. */
public class ModeratorWords {
    private final String word;

    public ModeratorWords(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
