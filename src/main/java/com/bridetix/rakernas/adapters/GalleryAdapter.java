/*
 * Feeds an AdapterView from a MediaStore image cursor, one cell per cursor row, loading each file
 * path through Universal Image Loader. Views are reused through a ViewHolder stored as the view
 * tag. The cursor is moved before each read, so getItem and getView share its position. Tapping a
 * cell passes its file path to GalleryActivity.setImageDetail.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetix.rakernas.GalleryActivity;
import com.bridetix.rakernas.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class GalleryAdapter extends BaseAdapter {
    GalleryActivity activity;
    /**
     * Shared cursor; each read moves it first, so its position is whatever the last getItem or
     * getView set.
     */
    Cursor cursor;
    int width = 0;
    int height = 0;
    int size;

    public GalleryAdapter(GalleryActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Cell side is a third of the screen width, e.g. a 1080-pixel-wide screen gives 360.
        size = width / 3;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cursor itself moved to the row, not a copy, so a later move changes what the
        // caller sees.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A new view is inflated only when there is nothing to reuse; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_gallery, parent, false);
            holder = new ViewHolder();
            holder.llContainer = convertView.findViewById(R.id.llContainer);
            holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing the bitmap first stops a reused cell from showing its old photo while the new
        // one loads.
        holder.ivPhoto.setImageBitmap(null);
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA column.
        int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        final String imagePath = cursor.getString(dataColumnIndex);
        ImageSize targetSize = new ImageSize(size, size);
        ImageLoader.getInstance().displayImage("file://" + imagePath, holder.ivPhoto);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ivPhoto.getLayoutParams();
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path is captured per call, so each cell reports its own image even after
                // views are reused.
                activity.setImageDetail(imagePath);
            }
        });
        return convertView;
    }

    /**
     * Decodes Base64 text to bytes, then to a Bitmap; BitmapFactory returns null if the bytes are
     * not a decodable image.
     */
    public Bitmap getBitmap(String base64String) {
        byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    class ViewHolder {
        LinearLayout llContainer;
        ImageView ivPhoto;
    }
}
