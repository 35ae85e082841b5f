/*
 * Shows moderator prohibited words in a RecyclerView, one row per ModeratorWords entry, with the
 * word text bound into a single TextView. The list is kept by reference, so the owner must change
 * it and notify the adapter itself.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.android.models.ModeratorWords;
import com.nortetix.android.skopicapp.R;

import java.util.List;

public class ModeratorProhibetedWordsListAdapter extends RecyclerView.Adapter<ModeratorProhibetedWordsListAdapter.ViewHolder> {

    List<ModeratorWords> words;



    public ModeratorProhibetedWordsListAdapter(List<ModeratorWords> words, Context context){

        this.words=words;

    }
    @Override
    public int getItemCount() {
        // The count follows the list passed in.
        return words.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ModeratorWords word=words.get(position);
        holder.wordView.setText(word.getWord());

    }

    @Override
    public ModeratorProhibetedWordsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moderator_words_list, parent, false);
        return new ViewHolder(v);
    }




    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView wordView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once for each holder and reused on every bind.
            wordView=(TextView)itemView.findViewById(R.id.tv_Moderator_word);



        }
    }
}
