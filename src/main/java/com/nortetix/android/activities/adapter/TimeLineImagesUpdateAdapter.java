/*
 * Shows a list of timeline photos and lets the user edit each photo's description or delete the
 * photo. Each row is a swipeable item with the photo, loaded from the session's image server, and
 * its description. Row icons either open the edit dialog or send a delete request directly, or
 * open a small popup offering both actions. Edits and deletes are POSTed with the image id and
 * tenant id. On success the adapter changes the shared timelineList in place, notifies the
 * RecyclerView, and shows the noImage label once the list is empty.
 */
package com.nortetix.android.activities.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.daimajia.swipe.SwipeLayout;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineImagesUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FragmentActivity activity;
    /**
     * Each map is read for the keys "imageId", "tmlPhotoDesc" and "timelineLogo". The reference is
     * the caller's list, so removals and replacements made here are visible to the caller.
     */
    ArrayList<HashMap<String, String>> timelineList;
    private final SessionManager mSession;
    String tenantId;
    /**
     * Label supplied by the caller; it is made visible with the no_image text when the last photo
     * is deleted, and nothing here hides it again.
     */
    private TextView noImage;
    private Context context;


    public TimeLineImagesUpdateAdapter(FragmentActivity mcTimeLineImagesUpdate,
                                       ArrayList<HashMap<String, String>> timeLineListnew,
                                       String tenantId, TextView noImage) {
        this.timelineList = timeLineListnew;
        mSession = new SessionManager(mcTimeLineImagesUpdate);
        this.activity = mcTimeLineImagesUpdate;
        this.tenantId = tenantId;
        this.noImage = noImage;
        context = mcTimeLineImagesUpdate;
    }


    /**
     * Gates the two swipe delete icons: true lets a tap send a request and sets it false until the
     * delete response sets it back to true. A tap while false sends nothing and just sets it back
     * to true.
     */
    private boolean clicked = true;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_item);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper_2));

        return new ViewHolderListItem(view);
    }

    /**
     * Does nothing when AllVariables reports no network; otherwise it shows the progress dialog
     * and POSTs the row's image id. The response is compared as plain text rather than parsed as
     * JSON.
     */
    private void deleteTimeLinePhoto(int position) {
        if (AllVariables.isNetworkConnected) {
            AllVariables.mProgress.startProgressDialogue(context, "", true);
            String url = "/jsonuser/deleteTimelineImage.html";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("imageIds", timelineList.get(position).get("imageId"));
            params.put("tenantId", tenantId);
            AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, url, params, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    // The answer re-arms the delete icons for the next photo.
                    clicked = true;
                    // Success is recognised only by this exact text, ignoring case; any other body
                    // is shown to the user as a toast and the row stays.
                    if (response.equalsIgnoreCase("Deleted Successfully")) {
                        Toast.makeText(activity, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // The row is removed before notifying, so getItemCount already reports the
                        // new size. The range change rebinds rows from this position on, so their
                        // click listeners capture their shifted positions; e.g. after deleting row
                        // 1 of 4, the rows formerly at 2 and 3 are rebound as 1 and 2.
                        timelineList.remove(position);
                        if (timelineList.size() == 0) {
                            noImage.setVisibility(View.VISIBLE);
                            noImage.setText(activity.getResources().getString(R.string.no_image));
                        }
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        // The progress dialog is stopped in both branches.
                        AllVariables.mProgress.stopProgressDialogue();
                    } else {
                        AllVariables.mProgress.stopProgressDialogue();
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Opens a dialog prefilled with the row's description and a live counter of characters left
     * out of 200, counted by Utils.ignoreSpaceandUrls. Submit POSTs the new text and replaces the
     * row's map on success.
     */
    private void editTimeLineDes1(int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Setting dialogview
        dialog.setContentView(R.layout.tm_image_des_edit_dailog);

        final TextView count = dialog.findViewById(R.id.id_tv_Count);
        final EditText description = dialog.findViewById(R.id.id_ed_commDescrip);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView submit = dialog.findViewById(R.id.submit);


        Utils.srollInsideEdittext(description, R.id.id_ed_commDescrip);

        // for adding char limit text
        if (!timelineList.get(position).get("tmlPhotoDesc").equalsIgnoreCase(""))
            description.setText(timelineList.get(position).get("tmlPhotoDesc"));
        // The counter shows 200 minus the counted length; e.g. a description counting 150 shows
        // 50.
        count.setText(Integer.toString(200 - Utils.
                ignoreSpaceandUrls(description.getText()
                        .toString())));
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count1) {
                description.setError(null);
                if (s.toString().length() > 0) {
                    // A leading space triggers an alert and replaces the text with its trimmed
                    // form. That setText fires this watcher again with the trimmed text, which
                    // then takes the counting branch.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(activity, activity.getResources().getString(R.string.usertyped_space_error), null, activity.getResources().getString(R.string.ok));
                        description.setText(s.toString().trim());
                    } else {
                        description.setError(null);
                        int charCount = Utils.
                                ignoreSpaceandUrls(s.toString());
                        // Over the limit the counter goes negative and red and the field animates;
                        // e.g. a count of 210 shows -10. Typing is not blocked, so submit checks
                        // the limit again.
                        count.setText(Integer.toString(200 - charCount));
                        count.setTextColor((charCount > 200) ? Color.RED : Color.BLACK);
                        if (charCount > 200) {
                            description.setAnimation(Utils.animateComponent(activity));
                        }
                    }
                } else {
                    // Empty text resets the counter to the full 200.
                    count.setText(Integer.toString(200));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    // Over the limit, the request is skipped and an error is set on the field,
                    // leaving the dialog open. With no network, the tap does nothing.
                    if (Utils.ignoreSpaceandUrls(description.getText().toString()) <= 200) {
                        String url = "/jsonuser/updateTimeLinePhotoDesc.html";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("imageId", timelineList.get(position).get("imageId"));
                        params.put("tenantId", tenantId);
                        // The untrimmed text is sent, while the local copy stored below is
                        // trimmed.
                        params.put("tmlPhotoDesc", description.getText().toString());
                        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, url, params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String response) {
                                try {
                                    // Unlike delete, this response is parsed as JSON and its
                                    // "status" is compared with JsonKeys.SUCCESS. A body that is
                                    // not JSON falls into the catch and is treated as a failure.
                                    JSONObject json = new JSONObject(response);
                                    if (json.getString("status").equalsIgnoreCase(JsonKeys.SUCCESS)) {

                                        // The row's map is replaced by a new one holding only
                                        // these three keys; any other keys in the old map are
                                        // dropped.
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("imageId", timelineList.get(position).get("imageId"));
                                        map.put("tmlPhotoDesc", description.getText().toString().trim());
                                        map.put("timelineLogo", timelineList.get(position).get("timelineLogo"));

                                        timelineList.set(position, map);
                                        notifyItemRangeChanged(position, getItemCount());

                                        Toast.makeText(activity, "Updated successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, "Editing Failed", Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog closes after any server answer, success or
                                    // failure, so the user must reopen it to retry.
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    Toast.makeText(activity, "Editing Failed", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        description.setError("Enter the description not exceeding 200 limit.");
                    }
                }
            }
        });
        // Makes the dialog full width with content height and asks to be told of touches outside
        // it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Reuses the upload_remove_pic layout as an action menu: its prompt text is hidden and its two
     * upload buttons are relabelled Edit and Delete.
     */
    private void showPopup(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Setting dialogview
        dialog.setContentView(R.layout.upload_remove_pic);

        TextView moreOptions = dialog.findViewById(R.id.tv_ask_or_say);
        moreOptions.setVisibility(View.GONE);
        Button editImage = dialog.findViewById(R.id.id_Upload4mLib);
        Button deleteIamge = dialog.findViewById(R.id.id_Upload4mCam);
        editImage.setText("Edit");
        deleteIamge.setText("Delete");

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTimeLineDes1(position);
                dialog.dismiss();
            }
        });
        deleteIamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This delete path does not check or change the clicked flag, so a delete from the
                // popup always sends a request when online.
                deleteTimeLinePhoto(position);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        // Clears the dialog's default window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolderListItem) {
            ViewHolderListItem mainHolder = (ViewHolderListItem) viewHolder;

            String consCategory = timelineList.get(position).get("tmlPhotoDesc");
            mainHolder.setCommunityDisName(consCategory);
            mainHolder.setImgAvatar(R.drawable.ic_nortetix_launcher);
            // The logo value is appended to the session's image server URL, so it must be a path
            // relative to that server.
            String url = mSession.getImageServerURL() + timelineList.get(position).get("timelineLogo");
            Utils.loadImageViaGlide(activity, url, mainHolder.communityImage, true, 10, R.drawable.commimage);

            mainHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTimeLineDes1(position);
                }
            });

            mainHolder.editLargeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTimeLineDes1(position);
                }
            });

            mainHolder.deleteLargeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap sends the delete; a second tap before the response only
                    // re-arms the flag without sending another request.
                    if (clicked) {

                        clicked = false;
                        deleteTimeLinePhoto(position);
                    } else {
                        clicked = true;
                    }
                }
            });

            mainHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clicked) {
                        clicked = false;
                        deleteTimeLinePhoto(position);
                    } else {
                        clicked = true;
                    }
                }
            });

            // Opens the Edit/Delete popup for this row.
            mainHolder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return timelineList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself as the view type, so each row gets its own type;
        // onCreateViewHolder ignores it.
        return position;
    }
}
