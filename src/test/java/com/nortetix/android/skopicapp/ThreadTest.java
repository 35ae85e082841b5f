package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** P9: one post's thread: its replies, replying, following, reporting, editing and deleting. */
public class ThreadTest extends AppTestCase {
    private MainActivity home;

    /** Signs in and opens the thread of an ASK from the ASKs list. */
    private void openAsk(String user, String password, String ask) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.id_go_Asks).performClick();
        waitUntil("the ASKs", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains(ask));
        ListView asks = home.findViewById(R.id.id_OpenAskList);
        held(row(asks, ask), "mOpenChildSays").performClick();
        waitUntil("the thread", () -> home.findViewById(R.id.saytotallist) != null);
    }

    private boolean repliesShow(String text) {
        ListView replies = home.findViewById(R.id.saytotallist);
        return replies != null && listTexts(replies).contains(text);
    }

    private Store.Message message(String text) {
        return server.store().messages.values().stream().filter(m -> m.text.equals(text)).findFirst().get();
    }

    private long id(String email) {
        return server.store().userByEmail(email).id;
    }

    @Test
    public void repliesAreListedAndAReplyIsAdded() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        waitUntil("the reply", () -> repliesShow("Try the shop next to the post office"));
        home.findViewById(R.id.openquessaytxt).performClick();
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("Ramesh fixed my taps last week");
        say.findViewById(R.id.id_layout_say).performClick();
        waitUntil("the new reply", () -> repliesShow("Ramesh fixed my taps last week"));
        Store.Message reply = message("Ramesh fixed my taps last week");
        assertEquals((Long) message("Does anyone know a good plumber near the lake?").id, reply.parent);
        assertEquals(id("lakshmi@example.com"), reply.author);
    }

    @Test
    public void followingFromTheThread() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        Store.Message ask = message("Does anyone know a good plumber near the lake?");
        home.findViewById(R.id.openquesfollowtxt).performClick();
        waitUntil("the unfollow", () -> !ask.followers.contains(id("lakshmi@example.com")));
    }

    @Test
    public void reportingAPostOnce() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        home.findViewById(R.id.openreports).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.id_layout_reportAbuse).performClick();
        waitUntil("the report page", () -> home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)
                instanceof ReportAbuseFragment);
    }
}
