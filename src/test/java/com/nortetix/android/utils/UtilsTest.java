/*
 * Checks fixed inputs against expected outputs for static helpers in Utils and for the boundary
 * string built from PolygonPointsData. Robolectric supplies the Android classes that filterEmoji
 * and the EditText need.
 */
package com.nortetix.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.models.PolygonPointsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The text and date rules that posting, signing in and sign-up rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void emailCheck() {
        assertTrue(Utils.isValidEmailid("meera.rao+news@example.co.in"));
        // Surrounding spaces are accepted, so the address is trimmed or ignored before matching;
        // null gives false rather than throwing.
        assertTrue(Utils.isValidEmailid(" member@example.com "));
        assertFalse(Utils.isValidEmailid("member@example"));
        assertFalse(Utils.isValidEmailid("member example.com"));
        assertFalse(Utils.isValidEmailid("@example.com"));
        assertFalse(Utils.isValidEmailid(null));
    }

    @Test
    public void postLengthLeavesOutSpacesAndLinks() {
        // Every kind of whitespace, newline included, is left out: a, b, c, d and e count 5.
        assertEquals(5, Utils.ignoreSpaceandUrls("a b  c\nd e"));
        // The whole link is left out, so only "see" and "now" count: 3 + 3 = 6.
        assertEquals(6, Utils.ignoreSpaceandUrls("see https://example.com/a?b=1 now"));
        assertEquals(2, Utils.ignoreSpaceandUrls("www.example.com ok"));
        assertEquals(0, Utils.ignoreSpaceandUrls(null));
    }

    @Test
    public void emojiAreKeptOutOfFields() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        Utils.filterEmoji(RuntimeEnvironment.getApplication(), field);
        // The surrogate pair and the single-char symbol are both removed while the spaces around
        // them stay, hence the double space.
        field.setText("rain \uD83C\uDF27 today \u2614!");
        assertEquals("rain  today !", field.getText().toString());
        // The filter stays on the field, so later edits are checked too.
        field.append("ok");
        assertEquals("rain  today !ok", field.getText().toString());
    }

    @Test
    public void valuesAreFormEncoded() {
        // Form encoding turns a space into "+", "&" into %26 and "=" into %3D; the next case shows
        // that a non-ASCII char becomes its three UTF-8 bytes.
        assertEquals("a+b%26c%3Dd", Utils.encode("a b&c=d"));
        assertEquals("%E0%A4%A8", Utils.encode("\u0928"));
        assertEquals("", Utils.encode(null));
    }

    @Test
    public void reminderDayIsComparedWithToday() {
        // Day format with no leading zeros, matching what compareDate parses; today gives 2,
        // tomorrow 1, and yesterday, after +1 then −2, gives 0, as does unparsable text.
        SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        assertEquals(2, Utils.compareDate(day.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, Utils.compareDate(day.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(0, Utils.compareDate(day.format(c.getTime())));
        assertEquals(0, Utils.compareDate("not a day"));
    }

    @Test
    public void reminderTimeIsShownIn12HoursAndSentIn24() {
        // Hour 14 shows as 02 PM, hour 0 as 12 AM and hour 12 as 12 PM.
        assertEquals("7-Mar-2027 02:05 PM", Utils.computeTime(14, "05", "7-Mar-2027", "14"));
        assertEquals("7-Mar-2027 12:30 AM", Utils.computeTime(0, "30", "7-Mar-2027", "00"));
        assertEquals("7-Mar-2027 12:00 PM", Utils.computeTime(12, "00", "7-Mar-2027", "12"));
        assertEquals("7-Mar-2027 14:05", Utils.convertTwentyFourHoursTime("7-Mar-2027 02:05 PM"));
        assertEquals("7-Mar-2027 00:30", Utils.convertTwentyFourHoursTime("7-Mar-2027 12:30 AM"));
        // The month index is zero-based: 2 is March.
        assertEquals("March", Utils.getMonth(2));
    }

    @Test
    public void placeholdersAreFilledInOrder() {
        // Each {n} takes the nth argument, in order.
        assertEquals("No Top SAYs", Utils.textPlaceHolder("{0} {1} {2}", "No", "Top", "SAYs"));
        assertEquals("5 mins ago", Utils.textPlaceHolder("{0} {1}", "5 mins", "ago"));
    }

    @Test
    public void drawnBoundaryIsSentAsLatitudesThenLongitudes() {
        // With two points there is no boundary yet (null). Adding a third to the same list
        // returned by the getter makes one, with latitudes joined by commas first and longitudes
        // second.
        PolygonPointsData.setPolygonPoints(new ArrayList<>(Arrays.asList(new LatLng(17.4, 78.4), new LatLng(17.5, 78.4))));
        assertNull(AllVariables.getCommunityBoundaries());
        PolygonPointsData.getPolygonPoints().add(new LatLng(17.5, 78.5));
        assertArrayEquals(new String[]{"17.4,17.5,17.5", "78.4,78.4,78.5"}, AllVariables.getCommunityBoundaries());
    }
}
