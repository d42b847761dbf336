/*
 * Builds one ViewPager page per PhotoSlider item. Each page inflates item_slider, loads the image
 * URL with Picasso and, when link is anything but "-", shows the download label and opens the link
 * with ACTION_VIEW when the image is tapped. instantiateItem adds each page view to the container
 * and returns it as the page key, so isViewFromObject checks identity and destroyItem removes that
 * same view.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.PhotoSlider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    Activity mActivity;
    ArrayList<PhotoSlider> mList;

    LayoutInflater mlayoutInflater;

    public SliderAdapter(Activity activity, ArrayList<PhotoSlider> sliderList) {
        mActivity = activity;
        mList = sliderList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object is the page view itself, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched again for each page and kept in the field.
        mlayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PhotoSlider photoslider = mList.get(position);

        final View itemView = mlayoutInflater.inflate(R.layout.item_slider, container, false);

        ImageView imageView = itemView.findViewById(R.id.ivSliderPhoto);
        TextView textView = itemView.findViewById(R.id.tvDownload);

        // "-" marks an item with no link; for such items the label keeps the visibility set in the
        // layout.
        if (!photoslider.getLink().equals("-")) {
            textView.setVisibility(View.VISIBLE);
        }

        Picasso.with(mActivity).load(photoslider.getImage()).into(imageView);
        // Items without a link get no click listener, so tapping their image does nothing.
        if (!photoslider.getLink().equals("-")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored link string is parsed as a URI and given to whichever app handles
                    // ACTION_VIEW for it.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(photoslider.getLink())));
                }
            });
        }
        // The adapter adds the page to the container itself; the pager only gets the returned key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so it is cast back and removed.
        container.removeView((View) object);
    }
}
