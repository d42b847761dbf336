/*
 * Supplies AdapterView cells for posts. Each cell shows one Photo's image through Universal Image
 * Loader and opens DetailPostActivity with that photo's id when tapped. Inflated views are reused
 * by keeping a ViewHolder in the view's tag.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetix.rakernas.DetailPostActivity;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<Photo> listPost;

    public PostAdapter(Activity activity, ArrayList<Photo> listPost) {
        this.activity = activity;
        this.listPost = listPost;
    }

    @Override
    public int getCount() {
        return listPost.size();
    }

    @Override
    public Object getItem(int i) {
        return listPost.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    /**
     * A new view is inflated only when convertView is null, and its holder is stored in the tag. A
     * reused view gets its holder back from the tag. The click listener is replaced on every call
     * so that it captures the current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_post, parent, false);

            holder = new ViewHolder();
            holder.llContainer = convertView.findViewById(R.id.llContainer);
            holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared so a reused cell doesn't show the old image while the new one loads.
        holder.ivPhoto.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(listPost.get(position).getPhotopath(), holder.ivPhoto);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ivPhoto.getLayoutParams();

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailPostActivity.class);
                intent.putExtra("idphoto", listPost.get(position).getIdphoto());
                activity.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Decodes a Base64 image. Invalid Base64 throws IllegalArgumentException, and bytes that are
     * not an image give null.
     */
    public Bitmap getBitmap(String base64Image){
        byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Holds the looked-up child views so a reused cell skips findViewById.
     */
    class ViewHolder {
        LinearLayout llContainer;
        ImageView ivPhoto;
    }
}
