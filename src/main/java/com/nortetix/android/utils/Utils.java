package com.nortetix.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nortetix.android.activities.AsyncTask.GetFireBaseRegId;
import com.nortetix.android.skopicapp.LoginActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.RelatedWebLinkViewFragment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers that the screens share: dialogs, keyboard, layout, text rules, dates, images and the session. */
public class Utils {
    /** When the current list screen began loading, in epoch milliseconds. */
    public static long startTime;

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)\\b(?:https?://|www\\.)[^\\s<>\"]+");
    /** Characters whose names hold most emoji: pictographs, dingbats and the symbols beside them. */
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0F}\\x{200D}\\x{1F1E6}-\\x{1F1FF}]");
    private static final SimpleDateFormat DAY = new SimpleDateFormat("d/M/yyyy", Locale.US);

    // ---- Dialogs and messages

    /** An alert with one button that closes it; an empty or null title shows none. */
    public static void alertUser(Context context, String message, String title, String button) {
        alert(context, message, title, button, false);
    }

    /** As alertUser, but a tap outside the alert also closes it. */
    public static void alertUserDismiss(Context context, String message, String title, String button) {
        alert(context, message, title, button, true);
    }

    private static void alert(Context context, String message, String title, String button, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(button, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.create().show();
    }

    /** A short notice, such as the service being unavailable; the progress dialog is closed. */
    public static void noInternetConnection(Context context, String message) {
        if (context == null) {
            return;
        }
        AllVariables.mProgress.stopProgressDialogue();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows the request's failure: the first text for a malformed request, the second otherwise. */
    public static void displayPromptForException(Context context, String malformed, String otherwise, Exception e) {
        Log.e("request", "failed", e);
        AllVariables.mProgress.stopProgressDialogue();
        alertUser(context, e instanceof java.net.MalformedURLException ? malformed : otherwise, null,
                context.getString(R.string.ok));
    }

    /**
     * Shows the progress dialog when the data has not arrived after a moment, so fast replies
     * don't flash it. The caller's task sets AllVariables.isDataLoaded when it is done.
     */
    public static void delayProgressDialog(final JSONObject data, final Context context) {
        AllVariables.isDataLoaded = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (data == null && !AllVariables.isDataLoaded
                        && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                    AllVariables.mProgress.startProgressDialogue(context, null, true);
                }
            }
        }, 500);
    }

    /** Opens the shared click guard again a second after a request went out. */
    public static void enableClickAfterDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AllVariables.isClickable = true;
            }
        }, 1000);
    }

    // ---- Keyboard and input

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** Keeps emoji out of the field: typed or pasted emoji are dropped. */
    public static void filterEmoji(Context context, EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence part = source.subSequence(start, end);
                String kept = removeEmoji(part.toString());
                return kept.length() == part.length() ? null : kept;
            }
        };
        editText.setFilters(filters);
    }

    static String removeEmoji(String text) {
        return EMOJI.matcher(text).replaceAll("");
    }

    /** A multi-line field in a scrolling screen scrolls its own text while it is touched. */
    public static void srollInsideEdittext(EditText editText, final int id) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /** The length that counts against a post's limit: links and whitespace are not counted. */
    public static int ignoreSpaceandUrls(String text) {
        if (text == null) {
            return 0;
        }
        return URL_PATTERN.matcher(text).replaceAll("").replaceAll("\\s", "").length();
    }

    public static boolean isValidEmailid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isDouble(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** The value form-encoded in UTF-8, ready for a query or a form body; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void disableClickOnStateSpinner(Spinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
        spinner.setClickable(enabled);
        spinner.setAlpha(enabled ? 1f : 0.5f);
    }

    // ---- Text

    /** Fills {0}, {1}... of a MessageFormat template, e.g. "{0} {1}" with "No", "SAYs". */
    public static String textPlaceHolder(String template, Object... params) {
        return com.nortetix.android.skopicapp.utils.Utils.textPlaceHolder(template, params);
    }

    /** HTML for text in a colour, e.g. a red "*" after a required field's label. */
    public static String getColoredSpanned(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    /**
     * The message as HTML with each link shown as "related web link", which opens the linked page
     * in RelatedWebLinkViewFragment, in the tab content, when tapped. The transaction is the one
     * the caller began for that; as a transaction commits once, each later tap on a link of this
     * message begins its own on the activity that shows the text.
     */
    public static CharSequence computeRelatedWebLink(String message, final FragmentTransaction transaction) {
        final FragmentTransaction[] next = {transaction};
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(message));
        Matcher m = URL_PATTERN.matcher(text.toString());
        int shift = 0;
        while (m.find()) {
            String link = m.group();
            final String url = link.toLowerCase(Locale.US).startsWith("www.") ? "http://" + link : link;
            int start = m.start() + shift;
            text.replace(start, start + link.length(), RELATED_WEB_LINK);
            shift += RELATED_WEB_LINK.length() - link.length();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RelatedWebLinkViewFragment page = new RelatedWebLinkViewFragment();
                    Bundle args = new Bundle();
                    args.putString("URL", url);
                    page.setArguments(args);
                    if (next[0] == null) {
                        Context context = widget.getContext();
                        while (!(context instanceof FragmentActivity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                        next[0] = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    }
                    next[0].replace(android.R.id.tabcontent, page).addToBackStack("RelatedWebLink").commit();
                    next[0] = null;
                }
            }, start, start + RELATED_WEB_LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static final String RELATED_WEB_LINK = "related web link";

    /** Whether a post's time reads as a span before now, such as "2 hrs ago". */
    public static boolean checkMessageTimeHasago(String time) {
        return time != null && time.contains("ago");
    }

    /** Puts the icon of the app a post was shared from (Android, iOS or the web) after the text. */
    public static void setSharedViaDrawable(Context context, String appType, TextView view) {
        int icon = "Android".equalsIgnoreCase(appType) ? R.drawable.ic_via_android
                : "iOS".equalsIgnoreCase(appType) ? R.drawable.ic_via_ios : R.drawable.ic_via_web;
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, scaled(context, icon, 8, 10), null);
        view.setCompoundDrawablePadding(DpToPx(context, 4));
    }

    /** Puts the tagged-location icon of the post's kind (SAY, ASK, update or #tag) before the text. */
    public static void setTagLocationIconViaDrawable(Context context, TextView view, String kind) {
        int icon;
        if (kind.toUpperCase(Locale.US).contains("ASK")) {
            icon = R.drawable.ic_asktagloc;
        } else if (kind.toUpperCase(Locale.US).contains("UPDATE")) {
            icon = R.drawable.ic_updatetagloc;
        } else if ("#tag".equalsIgnoreCase(kind)) {
            icon = R.drawable.ic_hashtagloc;
        } else {
            icon = R.drawable.ic_saytagloc;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(scaled(context, icon, 12, 12), null, null, null);
        view.setCompoundDrawablePadding(DpToPx(context, 4));
    }

    private static Drawable scaled(Context context, int icon, int widthDp, int heightDp) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, icon)).getBitmap();
        return new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(bitmap, DpToPx(context, widthDp), DpToPx(context, heightDp), true));
    }

    /** Shows the location that the user tagged for the post being written, or hides both views. */
    public static void displayTaggedLocation(TextView view, Context context, ImageView icon) {
        SessionManager session = new SessionManager(context);
        String place = session.getUsersTagLocation().get("place");
        boolean tagged = session.getIsLocationTagged() && place != null && !place.isEmpty();
        view.setText(tagged ? place : null);
        view.setVisibility(tagged ? View.VISIBLE : View.GONE);
        icon.setVisibility(tagged ? View.VISIBLE : View.GONE);
    }

    // ---- Dates and times

    /** The month's name for a 0-based month, e.g. 2 gives "March". */
    public static String getMonth(int month) {
        return new DateFormatSymbols(Locale.US).getMonths()[month];
    }

    /**
     * Compares a day "d/M/yyyy" with today: 1 when it is later, 2 when it is today and 0 when it
     * is past or can't be read.
     */
    public static int compareDate(String day) {
        try {
            Calendar picked = Calendar.getInstance();
            picked.setTime(DAY.parse(day));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            int c = picked.compareTo(today);
            return c > 0 ? 1 : c == 0 ? 2 : 0;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The date text with the picked time after it in 12-hour form, e.g. "7-Mar-2027" at 14:05
     * gives "7-Mar-2027 02:05 PM". hour24 is the zero-padded 24-hour hour, kept for the caller.
     */
    public static String computeTime(int hourOfDay, String minute, String date, String hour24) {
        int hour12 = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        return date + " " + (hour12 < 10 ? "0" : "") + hour12 + ":" + minute + " " + (hourOfDay < 12 ? "AM" : "PM");
    }

    /** A date and 12-hour time from computeTime in 24-hour form: "7-Mar-2027 02:05 PM" gives "7-Mar-2027 14:05". */
    public static String convertTwentyFourHoursTime(String dateTime) {
        try {
            return new SimpleDateFormat("d-MMM-yyyy HH:mm", Locale.US)
                    .format(new SimpleDateFormat("d-MMM-yyyy hh:mm a", Locale.US).parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** This device's time zone id, e.g. "Asia/Kolkata". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // ---- Layout

    public static int DpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The side margin that centres content on a tablet: a tenth of the width, a fifth in landscape. */
    private static int tabletMargin(Context context, int orientation) {
        if (!new DeviceDetail(context).isTablet()) {
            return 0;
        }
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels / (orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 10);
    }

    /**
     * Narrows a screen's content on a tablet. A title bar keeps its full-width background, so its
     * content is moved in by padding; other layouts get margins.
     */
    public static void setLayoutMargins(View view, Context context, boolean isTitleBar) {
        int side = tabletMargin(context, context.getResources().getConfiguration().orientation);
        if (isTitleBar) {
            view.setPadding(side, view.getPaddingTop(), side, view.getPaddingBottom());
        } else if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.leftMargin = side;
            lp.rightMargin = side;
            view.setLayoutParams(lp);
        }
    }

    public static void setListViewMargins(ListView list, Context context) {
        setMarginsOnConfigurationChanged(context, context.getResources().getConfiguration(), list);
    }

    public static void setMarginsOnConfigurationChanged(Context context, Configuration config, ListView list) {
        if (list == null) {
            return;
        }
        int side = tabletMargin(context, config.orientation);
        list.setPadding(side, list.getPaddingTop(), side, list.getPaddingBottom());
        list.setClipToPadding(false);
    }

    public static void setLineDividerMargins(Context context, View divider) {
        setLayoutMargins(divider, context, false);
    }

    /** Colours the status bar. */
    public static void setMaterialColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    // ---- Animations

    /** A short shake, for a field whose text is too long. */
    public static Animation animateComponent(Context context) {
        Animation shake = new TranslateAnimation(0, DpToPx(context, 8), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    /** A quick grow and shrink, for an icon that changed state (follow, like). */
    public static Animation bounceAnimation(Context context) {
        Animation bounce = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(150);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setRepeatCount(1);
        return bounce;
    }

    // ---- Images

    public static void loadImageViaGlide(Context context, String link, ImageView view, boolean rounded, int radius, int placeholder) {
        com.nortetix.android.skopicapp.utils.Utils.loadImageViaGlide(context, link, view, rounded, radius, placeholder);
    }

    /** As loadImageViaGlide, but the image is fetched again every time: it may have just changed. */
    public static void loadImageWithoutCache(Context context, String link, ImageView view, boolean rounded, int radius, int placeholder) {
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        if (rounded) {
            options = options.transform(new RoundedCorners(Math.max(radius, 1)));
        }
        Glide.with(context).load(link).apply(options).into(view);
    }

    public static byte[] bitmapToByteAr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Decodes a resource at no more than about the asked size, to save memory. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int id, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /** How far a photo must be turned to stand upright, from its EXIF orientation. */
    public static float getPerfectRotation(Context context, Uri uri, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | NullPointerException e) {
            return 0;
        }
    }

    // ---- Device, network and session

    /** "Phone" when the device can make calls and send SMS, "Tablet" otherwise. */
    public static String getTelephoneState(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? "Phone" : "Tablet";
    }

    public static void registerNetStat(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterNetStat(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            Log.w("network", "receiver was not registered");
        }
    }

    /** Shows the connection banner while offline, and hides it when connected. */
    public static void checkInstantNetworkConnection(TextView banner) {
        AllVariables.isNetworkConnected = ConnectivityReceiver.isConnected(banner.getContext());
        if (AllVariables.isNetworkConnected) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setBackgroundResource(R.color.Red);
            banner.setText(banner.getContext().getString(R.string.internet_disconnected));
            banner.setVisibility(View.VISIBLE);
        }
    }

    /** Moves the map to the device's last known location and keeps it as the user's location. */
    public static void getUserLocation(final Activity activity, final GoogleMap map) {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
                            new SessionManager(activity).saveUserCurrentLocation(String.valueOf(here.latitude), String.valueOf(here.longitude));
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(here, 14));
                        }
                    }
                });
    }

    /** The centre of a community's boundary: the mean of its points. */
    public static LatLng getPolygonCenterPoint(ArrayList<LatLng> points) {
        double lat = 0;
        double lng = 0;
        for (LatLng p : points) {
            lat += p.latitude;
            lng += p.longitude;
        }
        return new LatLng(lat / points.size(), lng / points.size());
    }

    /** Registers this device's push token with the back end, once the push service has one. */
    public static void CallCloud(final Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                Constants.firebaseToken = result.getToken();
                new GetFireBaseRegId(context, androidId, new SendAsyncResponse() {
                    @Override
                    public void isFinish(String response) {
                        Log.i("push", "device token registered");
                    }
                }).execute();
            }
        });
    }

    /** Signs out of Facebook on this device. */
    public static void invalidateFacebookSession(Context context) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /** The back end no longer knows the session: forget it locally and sign in again. */
    public static void destroySession(Activity activity) {
        AllVariables.mProgress.stopProgressDialogue();
        invalidateFacebookSession(activity);
        new SessionManager(activity).createLogOut();
        AllVariables.isExpired = true;
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("CHECK", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }

    /** After a crash: logs it, and schedules the screen that was starting to open again. */
    public static void SendLogReports(Context context, Throwable throwable, PendingIntent restart) {
        Log.e("crash", "uncaught exception", throwable);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restart);
    }

    /**
     * Once per process: asks the store which version it offers and, when that is newer than this
     * app's, offers to open the store. Without a network nothing is shown.
     */
    public static void checkIfUpdateAvailable(final Activity activity) {
        Constants.IS_FIRST_TIME = false;
        final String current = activity.getString(R.string.Version);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String offered = storeVersion(activity.getString(R.string.playstore_url));
                if (offered != null && compareVersions(offered, current) > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                new AlertDialog.Builder(activity).setTitle("Update available")
                                        .setMessage("Version " + offered + " is available.")
                                        .setPositiveButton("Update", (d, w) -> activity.startActivity(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PLAYSTORE_URL))))
                                        .setNegativeButton(activity.getString(R.string.cancel), null).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** The version that the store's page for the app (at the address given) offers, or null. */
    private static String storeVersion(String page) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                Matcher m = Pattern.compile("\\[\\[\\[\"(\\d+(?:\\.\\d+)+)\"\\]\\]").matcher(s.useDelimiter("\\A").next());
                return m.find() ? m.group(1) : null;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Compares dotted versions part by part: "1.10" is later than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
