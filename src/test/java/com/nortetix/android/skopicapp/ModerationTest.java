/*
 * Drives a signed-in moderator through the moderation screens against the stub server's store,
 * then checks both what the screens show and what the store holds. Every test starts with open,
 * which also fetches the store and the community, so posts, reports and requests can be seeded
 * before the queue is tapped and its fetch sees them. Queue rows are found by the words after the
 * post's kind. Each decision's alert is answered through ok before the next tap. The last test
 * feeds a vendor's scanned code to the promotions screen and checks the promo code given and the
 * text message sent.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Moderating content: approvals, the history, the rules, prohibited words, promotions. */
public class ModerationTest extends AppTestCase {
    /**
     * The activity that open returns; every view lookup in the tests goes through it.
     */
    private MainActivity home;
    /**
     * Set by open. Tests change the store's objects directly and read them back to see what the
     * app sent.
     */
    private Store store;
    /**
     * The community whose queue, rules, requests and moderators the tests seed and check.
     */
    private Store.Community banjaraHills;

    /** Signs the moderator in and opens a row of the settings, and then one of the moderator's menu. */
    private void open(int settingsRow, int menuRow, int shown) {
        store = server.store();
        banjaraHills = store.communityByName("Banjara Hills");
        // settingsRow picks the settings entry, menuRow the entry under it, and shown is the view
        // awaited before the method returns.
        home = openFromSettings("moderator@example.com", "moderator1", settingsRow, menuRow, shown);
    }

    private Store.Message pending(String author, String text) {
        // Seeded straight into the store, so no community rule decides its status; forcing it to
        // pending puts it in the approval queue, and tests read the returned object's status back
        // after a decision.
        Store.Message m = store.addMessage(banjaraHills.id, store.userByEmail(author).id, "SAY", text, null);
        m.status = "pending";
        return m;
    }

    private ListView queue() {
        // Null until the approvals screen is on, which is why callers check it before its adapter.
        return home.findViewById(R.id.id_lv_moderation);
    }

    /** Answers the alert with OK, a second after the last tap (the app takes no quicker one). */
    private void ok() {
        waitUntil("the answer", () -> alert() != null);
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Idling the main looper for one second moves the clock on, so the app takes the next tap,
        // and tasks due within that second run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The queue's row whose post's words end so (the row spaces them out after the post's kind). */
    private android.view.View item(String text) {
        // Rows are built afresh from the adapter with no recycled view rather than read from the
        // list's children, so rows not laid out are found too.
        for (int i = 0; i < queue().getAdapter().getCount(); i++) {
            android.view.View row = queue().getAdapter().getView(i, null, queue());
            String shown = ((TextView) row.findViewById(R.id.mostlikemessage)).getText().toString();
            // Runs of white space fold to one space before the match: a row text of "SAY:" then a
            // line break and spaces and then "Street lights…" becomes "SAY: Street lights…", which
            // ends with ": Street lights…".
            if (shown.trim().replaceAll("\\s+", " ").endsWith(": " + text)) {
                return row;
            }
        }
        // A missing row fails the test here rather than returning null to the caller.
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void postsReportsAndRequestsAreDecided() throws Exception {
        open(R.id.tableRowModerator, 0, R.id.id_tv_Approvals);
        // Three queue entries are seeded before the queue opens: a pending post, a post another
        // member reports as spam, and that member's request to moderate.
        Store.Message say = pending("arjun@example.com", "Street lights are out on Road No. 5");
        Store.Message reported = store.addMessage(banjaraHills.id, store.userByEmail("arjun@example.com").id, "SAY",
                "Buy cheap watches here", null);
        // The report and the request go through the server's own endpoints as the member would
        // send them, so the store holds them in its own shape.
        asMember("lakshmi@example.com", "lakshmi12", "/jsonuser/reportAbuse.html", "messageid=" + reported.id + "&reason=Spam");
        asMember("lakshmi@example.com", "lakshmi12", "/jsonuser/moderatorRequest.html", "tenantId=" + banjaraHills.id + "&requstFor=0");
        // Backdates the request by 3 × 3,600,000 ms = 10,800,000 ms, so the row's date text can be
        // checked for "3 hours".
        banjaraHills.requestTimes.put("moderator" + store.userByEmail("lakshmi@example.com").id, System.currentTimeMillis() - 3 * 3_600_000L);
        home.findViewById(R.id.id_tv_Approvals).performClick();
        // Three rows are expected: the pending post, the reported post and the request.
        waitUntil("the queue", () -> queue() != null && queue().getAdapter() != null && queue().getAdapter().getCount() == 3);
        assertTrue(((TextView) held(item("Lakshmi Iyer asks to moderate Banjara Hills"), "mostlikedates")).getText().toString().contains("3 hours"));

        // Approving a pending post marks it approved, while approving the reported post two steps
        // on takes it down as deleted.
        held(item("Street lights are out on Road No. 5"), "mApprove").performClick();
        waitUntil("the answer", () -> "Moderation successful.".equals(alertMessage()));
        assertEquals("approved", say.status);
        // The alert must be answered before the next row is tapped.
        ok();
        held(item("Buy cheap watches here"), "mApprove").performClick();
        waitUntil("the post taken down", () -> "deleted".equals(reported.status));
        ok();
        // Denying removes the request and leaves the member out of the moderators.
        held(item("Lakshmi Iyer asks to moderate Banjara Hills"), "mDeny").performClick();
        waitUntil("the request denied", () -> banjaraHills.moderatorRequests.isEmpty());
        assertFalse(banjaraHills.moderators.contains(store.userByEmail("lakshmi@example.com").id));
        waitUntil("the queue empty", () -> queue().getAdapter().getCount() == 0);
        // Once all three are decided, the screen shows its empty title.
        assertEquals("No Messages", ((TextView) home.findViewById(R.id.no_internet_title)).getText().toString());

        // The history of the decisions on posts.
        home.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("the moderator's menu", () -> home.findViewById(R.id.id_tv_History) != null);
        home.findViewById(R.id.id_tv_History).performClick();
        waitUntil("the history", () -> home.findViewById(R.id.activitylist) != null
                && listTexts((ListView) home.findViewById(R.id.activitylist)).contains("Approved by Meera Rao"));
    }

    @Test
    public void everyPostIsApprovedAtOnce() {
        open(R.id.tableRowModerator, 0, R.id.id_tv_Approvals);
        Store.Message first = pending("arjun@example.com", "Street lights are out on Road No. 5");
        // The second post holds a link to the help page on the app's own site, built from
        // R.string.mainurl, so its row's text carries a clickable span.
        Store.Message second = pending("lakshmi@example.com", "The library opens late on Monday, see "
                + home.getString(R.string.mainurl) + "/index/help.html");
        home.findViewById(R.id.id_tv_Approvals).performClick();
        waitUntil("the queue", () -> queue() != null && queue().getAdapter() != null && queue().getAdapter().getCount() == 2);
        // A quick double tap on the link in a post opens the linked page, and the queue is back after it.
        TextView linked = (TextView) queue().getAdapter().getView(0, null, queue()).findViewById(R.id.mostlikemessage);
        // Takes the first clickable span of row 0 and calls it twice in a row, as a quick double
        // tap would.
        android.text.style.ClickableSpan link = ((android.text.Spanned) linked.getText()).getSpans(0, linked.length(), android.text.style.ClickableSpan.class)[0];
        link.onClick(linked);
        link.onClick(linked);
        waitUntil("the linked page", () -> home.findViewById(R.id.id_relatedWebTitle) != null
                && "Help".equals(((TextView) home.findViewById(R.id.id_relatedWebTitle)).getText().toString()));
        // The test steps back twice before it expects the queue again.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("the queue again", () -> queue() != null && queue().getAdapter() != null && queue().getAdapter().getCount() == 2);
        // Select-all opens a dialog that approves or denies every post in the queue.
        home.findViewById(R.id.id_im_selectall).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Submitting before either choice is made shows the error view.
        choice.findViewById(R.id.id_btn_submit).performClick();
        assertTrue(choice.findViewById(R.id.id_allError).isShown());
        // Deny all first, then the moderator changes their mind.
        choice.findViewById(R.id.id_layout_denyAll).performClick();
        choice.findViewById(R.id.id_layout_approveAll).performClick();
        // Only the last choice counts: both stored posts end up approved, although deny-all was
        // tapped first.
        choice.findViewById(R.id.id_btn_submit).performClick();
        waitUntil("both approved", () -> "approved".equals(first.status) && "approved".equals(second.status));
    }

    @Test
    public void theRulesHoldSaysForApproval() {
        // The rules screen is ready once the SAY box shows ticked, meaning SAYs are held for
        // approval.
        open(R.id.tableRowModerator, R.id.id_tv_Rules, R.id.id_cb_say);
        waitUntil("the rules", () -> home.findViewById(R.id.id_btn_save).isShown()
                && ((CheckBox) home.findViewById(R.id.id_cb_say)).isChecked());
        // Saving with nothing changed answers with the unchanged-rules string.
        home.findViewById(R.id.id_btn_save).performClick();
        assertEquals(home.getString(R.string.moderator_rules_unchange), alertMessage());
        ok();
        // Unticking the SAY box and saving stores say as "0" while ask stays "1"; the store keeps
        // the rules as strings.
        home.findViewById(R.id.id_cb_say).performClick();
        home.findViewById(R.id.id_btn_save).performClick();
        waitUntil("the answer", () -> "Rules updated.".equals(alertMessage()));
        assertEquals("0", banjaraHills.rules.get("say"));
        assertEquals("1", banjaraHills.rules.get("ask"));
    }

    @Test
    public void theProhibitedWordsAreListed() {
        open(R.id.tableRowModerator, R.id.id_tv_Moderator_word, R.id.mRecycler_prohibeted_words_list);
        // The test expects five words, laid out as five child views of the recycler.
        waitUntil("the words", () -> ((RecyclerView) home.findViewById(R.id.mRecycler_prohibeted_words_list)).getChildCount() == 5);
        home.findViewById(R.id.id_btn_addword).performClick();
        // The add page is found by its title text.
        waitUntil("the new word's page", () -> findText(home.getWindow().getDecorView(), "Add a prohibited word") != null);
    }

    @Test
    public void aVendorsQrCodeGivesAPromotionCode() {
        // A phone that has let the app use its camera and send texts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SEND_SMS);
        // Telephony is switched on as well as the permissions, so the app can send the text
        // message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        open(R.id.row_Promotions, 0, R.id.idQrCode);
        waitUntil("the scan button", () -> home.findViewById(R.id.idQrCode).isShown());
        home.findViewById(R.id.idQrCode).performClick();
        // The fragment is looked up by its tag so the scan result can be handed to it directly, in
        // place of the camera.
        Promotions promotions = (Promotions) home.getSupportFragmentManager().findFragmentByTag("Promotions");
        // The camera reads the vendor's code.
        promotions.handleResult(new Result("Corner Bakery~9000000002", null, null, BarcodeFormat.QR_CODE));
        Store.User me = store.userByEmail("moderator@example.com");
        // Waits for both the store to record the user's promo code and an alert to appear.
        waitUntil("the code", () -> me.promoCode != null && alertMessage() != null);
        // The alert must name the same code the store holds for the user.
        assertEquals("Your Promo code is " + " " + me.promoCode + ", show it to the vendor to avail the promotion.", alertMessage());
        assertEquals("9000000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
