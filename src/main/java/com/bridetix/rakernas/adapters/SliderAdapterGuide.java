/*
 * Builds a ViewPager page for each PhotoGuide item, reusing the item_slider layout. Each page
 * loads the guide's image path with Picasso, and tapping the image opens AgendaDetailActivity with
 * that guide's agenda id under the extra "idagenda". The page view is also the pager key, so pages
 * are added and removed as views.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bridetix.rakernas.AgendaDetailActivity;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.PhotoGuide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderAdapterGuide extends PagerAdapter {

    Activity mActivity;
    ArrayList<PhotoGuide> mPhotoGuidesList;

    LayoutInflater mlayoutInflater;

    public SliderAdapterGuide(Activity activity, ArrayList<PhotoGuide> photoList) {
        mActivity = activity;
        mPhotoGuidesList = photoList;
    }

    @Override
    public int getCount() {
        return mPhotoGuidesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Fetched again for each page and kept in the field.
        mlayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View itemView = mlayoutInflater.inflate(R.layout.item_slider, container, false);

        ImageView imageView = itemView.findViewById(R.id.ivSliderPhoto);

        // The image path goes straight to Picasso, which loads it into the ImageView.
        Picasso.with(mActivity).load(mPhotoGuidesList.get(position).getImagePath()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when the image is clicked, using the position captured when the
                // page was built.
                String idAgenda = mPhotoGuidesList.get(position).getIdAgenda();
                Log.d("AgendaDetailOpen",idAgenda);
                Intent intent = new Intent(mActivity, AgendaDetailActivity.class);
                // The receiving activity gets the id under the key "idagenda".
                intent.putExtra("idagenda",idAgenda);
                mActivity.startActivity(intent);
            }
        });

        // The page must be in the container before it is returned, or the pager would have a key
        // with nothing shown.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
