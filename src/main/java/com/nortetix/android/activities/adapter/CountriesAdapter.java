/*
 * Shows a fixed array of strings as rows, each with a checkbox, and keeps the checked strings in
 * mList. The constructor seeds mList from the caller's earlier selection. Each row's check state
 * is read from mList when the row is drawn, and checkbox taps add or remove that row's string. A
 * tap on the separate selected view, whose listener is set while rows are drawn, hands mList to
 * UsersList.setSelectedQualifications and pops the fragment back stack; the context must be a
 * MainActivity.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountriesAdapter extends BaseAdapter {

    /**
     * Set to "checked" or "unchecked" by the last checkbox tap, and starts as "empty"; the save
     * listener accepts all three values, so any tap on the selected view saves.
     */
    private String status = "empty";
    private LayoutInflater mInflater;
    private String[] mArrayList;
    private ArrayList<String> mList;
    private ArrayList<String> selectedQuali;
    private Context context;
    private TextView selected;
    public CountriesAdapter(Context context, String[] listArr,ArrayList<String>selectedQuali,TextView selected) {
        super();
        mArrayList = listArr;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList= new ArrayList<String>();
        this.selectedQuali=selectedQuali;
        // Only strings found both in listArr and in selectedQuali are kept, once each: listArr
        // {"A","B","A"} with selectedQuali ["A","C"] gives mList ["A"].
        for (String item : listArr)
            if (selectedQuali.contains(item) && !mList.contains(item))
                mList.add(item);
        this.context=context;
        this.selected=selected;
    }

    /**
     * The row count comes from the array, not from mList, so unchecked strings still get rows.
     */
    public int getCount() {
        return mArrayList.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public ArrayList<String> getList()
    {
        return mList;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AllVariables.mfromList = false;
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.countrieslist, parent, false);
            holder.mQualifications = (TextView) convertView.findViewById(R.id.tv_qualifications);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mqualification_checkbox);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.mQualifications.setText(mArrayList[position]);
        // The checkbox id becomes the row index, so the click listener can find its string through
        // v.getId().
        holder.mCheckBox.setId(position);
        List assignedTopicsName = Arrays.asList(mArrayList);
        // Check state is set from mList on every bind, so a recycled row drops the state of the
        // string it showed before.
        if (mList.contains(assignedTopicsName.get(position)))
        {
            holder.mCheckBox.setChecked(true);
            // Preselected strings enter mList in the constructor. The contains
            // check stops a rebound row from adding it twice.
            if(!mList.contains(mArrayList[position]))
                mList.add(mArrayList[position]);
        }
        else
            holder.mCheckBox.setChecked(false);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    status="checked";
                    if (!mList.contains(mArrayList[v.getId()]))
                        mList.add(mArrayList[v.getId()]);
                }
                else if (!cb.isChecked())
                {
                    status="unchecked";
                    mList.remove(mArrayList[v.getId()]);
                }
            }
        });
        // Each bind sets this listener again on the same view; every copy acts on the same mList,
        // so whichever was set last behaves the same.
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status.equals("checked") || status.equals("unchecked") || status.equals("empty"))
                {
                    UsersList.setSelectedQualifications(mList);
                    ((MainActivity)context).getSupportFragmentManager().popBackStack();
                }

            }
        });

        return convertView;
    }

    public class ViewHolder {
        private TextView mQualifications;
        private CheckBox mCheckBox;
    }

}
