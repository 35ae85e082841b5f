/*
 * Builds and shows popup dialogs that present a user or community: the name, an optional moderator
 * badge and line, a profile or reason text, and an image. showDialog and showDialogFullUrl both
 * fill the openaskpopup layout and differ mainly in how the image URL is formed: the first
 * prefixes the path with the image server URL stored by SessionManager, the second uses it as
 * given. showUserMetric fills usermetrics_popup from the static AllVariables fields for the
 * current user. requestType decides how the profile text is formatted, through appendReason or
 * appendUnblockReason, and which placeholder image is used. Every dialog ends by setting a
 * full-width, wrap-height window with a transparent background and then showing it.
 */
package com.nortetix.android.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortetix.android.skopicapp.R;

public class ProfileDialog {

    /**
     * Shows the popup for one user or community, with the image path resolved against the stored
     * image server URL. requestType picks both the text format and the placeholder image, and it
     * must not be null because the placeholder check calls equalsIgnoreCase on it directly.
     * subCommunityName is read only when isModerator is true.
     */
    @SuppressLint("SetTextI18n")
    public static void showDialog(Context context, String name, String publicProfile, String imageurl, String requestType, boolean isModerator, String subCommunityName) {
        SessionManager sessionManager = new SessionManager(context);
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.setCanceledOnTouchOutside(true);
        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this call has to stay above the layout inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.openaskpopup);
        TextView tv = (TextView) dialog.findViewById(R.id.id_moderator_info);
        TextView your_name_tv = (TextView) dialog.findViewById(R.id.openquesusername);
        ImageView mImModeratorProfile = (ImageView) dialog.findViewById(R.id.id_im_moderator_profile);

        // Only the name itself is bolded: the span ends at partOne.length(), so any moderator
        // suffix appended below keeps the normal weight.
        SpannableStringBuilder userName = new SpannableStringBuilder();
        SpannableString partOne = new SpannableString(name);
        partOne.setSpan(new StyleSpan(Typeface.BOLD), 0, partOne.length(), 0);
        userName.append(partOne);

        if (isModerator) {
            mImModeratorProfile.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            // A null sub-community falls back to the global AllVariables.mCommunityName. For
            // example, name "Ana" with subCommunityName "Hikers" yields "Ana is a community
            // moderator in Hikers", with only "Ana" in bold.
            if (subCommunityName != null) {
                SpannableString SubCommunity = new SpannableString(" is a community moderator in " + subCommunityName);
                userName.append(SubCommunity);

            } else {
                SpannableString SubCommunity = new SpannableString(" is a community moderator in " + AllVariables.mCommunityName);
                userName.append(SubCommunity);
            }
        } else {
            // Only the info view is hidden here; the badge image keeps whatever visibility the
            // layout gives it.
            tv.setVisibility(View.GONE);
        }

        your_name_tv.setText(userName);

        TextView public_profile = (TextView) dialog.findViewById(R.id.dialog_publicprofile);
        int color;
        // The literal comes first so a null requestType simply fails these comparisons instead of
        // throwing.
        if ("Moderation".equalsIgnoreCase(requestType)) {// check if moderation
            public_profile.setMovementMethod(new ScrollingMovementMethod());
            // Empty and non-empty profiles get the same formatted text; only the color differs,
            // gray versus black. With null, the text is just the bold "Reported as: " prefix.
            if (publicProfile == null || "".equalsIgnoreCase(publicProfile)) {
                public_profile.setTypeface(Typeface.DEFAULT);
                public_profile.setText(appendReason(publicProfile));
                color = ContextCompat.getColor(context, R.color.Gray);
            } else {
                public_profile.setTypeface(Typeface.DEFAULT);
                public_profile.setText(appendReason(publicProfile));
                color = ContextCompat.getColor(context, R.color.Black);
            }
        } else if ("Unblock Request".equalsIgnoreCase(requestType)) {
            public_profile.setMovementMethod(new ScrollingMovementMethod());
            if (publicProfile == null || "".equalsIgnoreCase(publicProfile)) {
                public_profile.setTypeface(Typeface.DEFAULT);
                // The 12-character "Request as: " prefix becomes the bold part, and the request
                // text after it is parsed as HTML.
                public_profile.setText(appendUnblockReason("Request as: ", publicProfile));
                color = ContextCompat.getColor(context, R.color.Gray);
            } else {
                public_profile.setTypeface(Typeface.DEFAULT);
                public_profile.setText(appendUnblockReason("Request as: ", publicProfile));
                color = ContextCompat.getColor(context, R.color.Black);
            }
        } else {
            public_profile.setMovementMethod(new ScrollingMovementMethod());
            // Any other request type shows the text as given, or the Constants.NO_P_PROFILE
            // placeholder in gray when the text is missing. Unlike the two branches above, this
            // one leaves the typeface unchanged.
            if (publicProfile == null || "".equalsIgnoreCase(publicProfile)) {
                publicProfile = Constants.NO_P_PROFILE;
                public_profile.setText(publicProfile);
                color = ContextCompat.getColor(context, R.color.Gray);
            } else {
                public_profile.setText(publicProfile);
                color = ContextCompat.getColor(context, R.color.Black);
            }
        }

        // Every branch assigns color, which is why it can be declared without a value and applied
        // once here.
        public_profile.setTextColor(color);

        ImageView dp = (ImageView) dialog.findViewById(R.id.openquesimage);


        String imageURL;
        int placeholder;
        boolean userProfile = true;
        // Both branches build the same URL. The branch only chooses the placeholder passed to the
        // loader: the community image for "Community", and the default user icon otherwise.
        if (requestType.equalsIgnoreCase("Community")) {
            imageURL = sessionManager.getImageServerURL() + imageurl;
            placeholder = R.drawable.commimage;

        } else {
            imageURL = sessionManager.getImageServerURL() + imageurl;
            placeholder = R.drawable.ic_default_user;

        }

        Utils.loadImageWithoutCache(context, imageURL, dp, userProfile, 10, placeholder);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // FLAG_WATCH_OUTSIDE_TOUCH lets the window receive an event for touches outside it,
        // alongside setCanceledOnTouchOutside(true) above.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Width spans the screen and height wraps the popup content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setAttributes(wlp);
        // A transparent window background leaves only the layout's own drawing visible, instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Showing comes last so the window already has its size, flags and background when it
        // appears.
        dialog.show();

    }

    /**
     * Shows the same popup as showDialog, but imageurl is passed to the loader as a complete URL,
     * without the stored server prefix. There is no sub-community line and no "Unblock Request"
     * branch, so such requests show the raw text through the default branch. For moderators only
     * the badge is made visible. requestType must not be null, because the placeholder check calls
     * a method on it.
     */
    public static void showDialogFullUrl(Context context, String name, String publicProfile, String imageurl, String requestType, boolean isModerator) {
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.openaskpopup);
        TextView your_name_tv = (TextView) dialog.findViewById(R.id.openquesusername);
        ImageView mImModeratorProfile = (ImageView) dialog.findViewById(R.id.id_im_moderator_profile);

        if (isModerator) {
            mImModeratorProfile.setVisibility(View.VISIBLE);
        }
        // The name is set as plain text here, without bold styling.
        your_name_tv.setText(name);

        TextView public_profile = (TextView) dialog.findViewById(R.id.dialog_publicprofile);
        int color;
        if ("Moderation".equalsIgnoreCase(requestType)) {// check if moderation
            public_profile.setMovementMethod(new ScrollingMovementMethod());
            if (publicProfile == null || "".equalsIgnoreCase(publicProfile)) {
                public_profile.setTypeface(Typeface.DEFAULT);
                public_profile.setText(appendReason(publicProfile));
                color = ContextCompat.getColor(context, R.color.Gray);
            } else {
                public_profile.setTypeface(Typeface.DEFAULT);
                public_profile.setText(appendReason(publicProfile));
                color = ContextCompat.getColor(context, R.color.Black);
            }
        } else {
            public_profile.setMovementMethod(new ScrollingMovementMethod());
            if (publicProfile == null || "".equalsIgnoreCase(publicProfile)) {
                publicProfile = Constants.NO_P_PROFILE;
                public_profile.setText(publicProfile);
                color = ContextCompat.getColor(context, R.color.Gray);
            } else {
                public_profile.setText(publicProfile);
                color = ContextCompat.getColor(context, R.color.Black);
            }
        }

        public_profile.setTextColor(color);

        ImageView dp = (ImageView) dialog.findViewById(R.id.openquesimage);

        boolean userProfile = true;
        int placeHolder;
        if (requestType.equalsIgnoreCase("Community")) {
            placeHolder = R.drawable.commimage;

        } else {

            placeHolder = R.drawable.ic_default_user;
        }
        Utils.loadImageWithoutCache(context, imageurl, dp, userProfile, 10, placeHolder);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }


    /**
     * Shows the current user's metrics popup. Apart from communityName, and requestType, which
     * picks the placeholder image, all data comes from AllVariables fields rather than parameters.
     * arrowOne and arrowTwo are caller-owned views that are reset when the popup closes.
     */
    public static void showUserMetric(final Context context, String communityName, String requestType, final ImageView arrowOne, final ImageView arrowTwo) {
        SessionManager sessionManager = new SessionManager(context);
        final Dialog dialog = new Dialog(context, R.style.DialogDowntoUp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.usermetrics_popup);

        // On any dismissal, including a tap outside, both arrows are set to 360 degrees, which
        // looks the same as 0, so any rotation the caller applied is undone. Only arrowOne is
        // checked for null, so a caller must pass both arrows or neither.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (arrowOne != null) {
                    arrowOne.setRotation(360);
                    arrowTwo.setRotation(360);
                }
            }
        });
        TextView your_name_tv = (TextView) dialog.findViewById(R.id.activitycontributeusername);
        TextView activityContributeTotSay = (TextView) dialog.findViewById(R.id.activitycontributetotsay);
        TextView activityContributeImportTxt = (TextView) dialog.findViewById(R.id.activitycontributeimptxt);
        TextView activityContributeHashTxt = (TextView) dialog.findViewById(R.id.activitycontributehashtxt);

        SpannableStringBuilder userName = new SpannableStringBuilder();
        // The name is colored with LinkColor rather than bolded.
        SpannableString partOne = new SpannableString(AllVariables.mUserDisplayname);
        partOne.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.LinkColor)), 0, partOne.length(), 0);
        userName.append(partOne);

        // Moderator status comes from the global AllVariables.isUserModerator, not from a
        // parameter.
        if (AllVariables.isUserModerator) {
            dialog.findViewById(R.id.id_im_moderator_profile).setVisibility(View.VISIBLE);
            SpannableString SubCommunity = new SpannableString(" is a community moderator in " + communityName);
            userName.append(SubCommunity);

        } else {
            dialog.findViewById(R.id.id_im_moderator_profile).setVisibility(View.GONE);
        }
        your_name_tv.setText(userName, TextView.BufferType.SPANNABLE);
        activityContributeTotSay.setText(AllVariables.mUserSays);
        activityContributeImportTxt.setText(AllVariables.mUserUpdates);
        activityContributeHashTxt.setText(AllVariables.mUserHashSays);

        TextView userShortBio = (TextView) dialog.findViewById(R.id.id_usershortbio);
        int color;
        userShortBio.setMovementMethod(new ScrollingMovementMethod());
        // A null or empty description shows the Constants.NO_P_PROFILE placeholder in gray; any
        // other text is shown in black.
        if (AllVariables.mUserDescription != null && !AllVariables.mUserDescription.equals("") && !AllVariables.mUserDescription.isEmpty()) {
            userShortBio.setText(AllVariables.mUserDescription);
            color = ContextCompat.getColor(context, R.color.Black);
        } else {
            userShortBio.setText(Constants.NO_P_PROFILE);
            color = ContextCompat.getColor(context, R.color.Gray);
        }
        userShortBio.setTextColor(color);

        final ImageView dp = (ImageView) dialog.findViewById(R.id.activitycontributeimage);

        boolean userProfile = true;
        // The picture path from AllVariables is prefixed with the stored image server URL, as in
        // showDialog. requestType must not be null here.
        Utils.loadImageWithoutCache(context, sessionManager.getImageServerURL() + AllVariables.mUserDisplayPic, dp, userProfile, 10,
                (requestType.equalsIgnoreCase("Community") ? R.drawable.commimage : R.drawable.ic_default_user));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Parses "Reported as: " plus the reason as HTML, so markup in the reason renders as styling.
     * It then bolds characters 0 to 13, which are exactly the 13 characters of the prefix. A null
     * reason is treated as empty.
     */
    public static Spannable appendReason(String reason) {
        Spannable spannable = (Spannable) Html.fromHtml("Reported as: " + (reason == null ? "" : reason));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Works like appendReason but with any prefix: the bold span covers desc.length() characters.
     * desc must therefore be non-null plain text, since tags or entities in it would change the
     * rendered length. For "Request as: ", the span covers 12 characters.
     */
    public static Spannable appendUnblockReason(String desc, String reason) {
        Spannable spannable = (Spannable) Html.fromHtml(desc + (reason == null ? "" : reason));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
