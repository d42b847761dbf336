/*
 * Shows guide-book entries in a RecyclerView, with each row holding either an image or a text
 * block. A row whose notes equal "Pengaturan Meja Perserta" shows that note as text and hides the
 * image. Every other row hides the text and loads its image path with Picasso.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.PhotoGuide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuideBookAdapter extends RecyclerView.Adapter<GuideBookAdapter.GuideBookListHolder>  {
    private List<PhotoGuide> photoGuidesList;
    private Activity activity;
    public DataUser ds;
    LayoutInflater mlayoutInflater;
    /**
     * Keeps the list by reference; the activity is the context for DataUser and Picasso.
     */
    public GuideBookAdapter(List<PhotoGuide> photoGuidesList, Activity activity) {
        this.photoGuidesList = photoGuidesList;
        this.activity = activity;
        ds = new DataUser(activity);
    }

    public class GuideBookListHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;
        public LinearLayout llText;
        public TextView textGuide;

        public GuideBookListHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            llText = view.findViewById(R.id.llText);
            textGuide = view.findViewById(R.id.textGuide);
        }

    }

    @Override
    public GuideBookListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_guide_book, parent, false);
        return new GuideBookListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuideBookListHolder holder, final int position) {
        // Notes are compared exactly, including case, and a null notes value throws. Both branches
        // set both visibilities so a recycled row does not keep the other layout.
        if (photoGuidesList.get(position).getNotes().equals("Pengaturan Meja Perserta")){
            holder.ivPhoto.setVisibility(View.GONE);
            holder.llText.setVisibility(View.VISIBLE);
            String notes = photoGuidesList.get(position).getNotes();
            holder.textGuide.setText(notes);
        }else {
            holder.ivPhoto.setVisibility(View.VISIBLE);
            holder.llText.setVisibility(View.GONE);
            // Picasso loads asynchronously into the ImageView from the path the model gives.
            Picasso.with(activity).load(photoGuidesList.get(position).getImagePath()).into(holder.ivPhoto);
        }

    }

    @Override
    public int getItemCount() {
        return photoGuidesList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
