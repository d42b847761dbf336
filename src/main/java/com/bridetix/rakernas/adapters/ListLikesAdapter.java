/*
 * Shows the users who liked an item: name, an optional nickname, a profile picture and a relative
 * "time ago" label. The value "-" marks a missing nickname or picture. Each row's elapsed time
 * arrives as a comma-separated string, which is split and turned into a label such as "2 days ago"
 * or "just now". Timestamps older than three days show the item's created-on text instead.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.Like;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ListLikesAdapter extends RecyclerView.Adapter<ListLikesAdapter.ViewHolder> {

    Activity activity;
    ArrayList<Like> listLike;
    Context ctx;

    public ListLikesAdapter(Activity activity, ArrayList<Like> listLike,
                            Context ctx) {
        this.activity = activity;
        this.listLike = listLike;
        this.ctx = ctx;
    }

    /**
     * elapse and elapse_char are scratch fields shared by all binds. The initial 10-slot array is
     * replaced by the split result on every bind.
     */
    String[] elapse = new String[10];
    String elapse_char;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_likes, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvUserName.setText(listLike.get(position).getName());

        // A nickname of "-" means none, and GONE collapses its space. Setting VISIBLE in the other
        // branch is needed because a recycled row may have hidden it.
        if (!listLike.get(position).getNickname().equals("-")) {
            holder.tvNickName.setVisibility(View.VISIBLE);
            holder.tvNickName.setText(listLike.get(position).getNickname());
        } else {
            holder.tvNickName.setVisibility(View.GONE);
        }


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false).build();
        if (!listLike.get(position).getProfilepicpath().equals("-")) {
            // The previous bitmap is cleared first so a recycled row does not briefly show another
            // user's picture while the new one loads.
            holder.ivUser.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(listLike.get(position).getProfilepicpath(), holder.ivUser);
            Log.d("ShowPhotoPic", listLike.get(position).getProfilepicpath() + "*");
        } else {
            ImageLoader.getInstance().displayImage("drawable://2131232483", holder.ivUser);
        }

        // The fields are read by position: index 0 as days, 1 as hours, 2 as minutes, and a fourth
        // value at index 3. Each field must parse as an int. For example, "2,5,10,0" gives "2 days
        // ago", "0,1,0,0" gives "1 hour ago" and "0,0,7,3" gives "7 minutes ago".
        elapse = listLike.get(position).getElapsed().split(",");
        // More than three days shows the absolute created-on text rather than a relative one.
        if (Integer.parseInt(elapse[0]) > 3) {
            elapse_char = listLike.get(position).getCreatedon();
        } else if (Integer.parseInt(elapse[0]) > 0 && Integer.parseInt(elapse[0]) <= 3) {
            if (elapse[0].equals("1")) {
                elapse_char = "1 day ago";
            } else {
                elapse_char = elapse[0] + " days ago";
            }
        } else if (Integer.parseInt(elapse[1]) > 0 && Integer.parseInt(elapse[1]) <= 23) {
            if (elapse[1].equals("1")) {
                elapse_char = "1 hour ago";
            } else {
                elapse_char = elapse[1] + " hours ago";
            }
        } else if (Integer.parseInt(elapse[2]) > 0 && Integer.parseInt(elapse[2]) <= 59) {
            if (elapse[2].equals("1")) {
                elapse_char = "1 minute ago";
            } else {
                elapse_char = elapse[2] + " minutes ago";
            }
        } else if (Integer.parseInt(elapse[3]) > 0 && Integer.parseInt(elapse[3]) <= 59) {
            // Both of the last branches yield "just now", so any seconds count, or all zeros,
            // gives the same label.
            elapse_char = "just now";
        } else {
            elapse_char = "just now";
        }
        holder.tvLikeTime.setText(elapse_char);
    }

    @Override
    public int getItemCount() {
        return listLike.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvNickName, tvLikeTime;
        LinearLayout llContainer,llLike;
        ImageView ivUser;

        public ViewHolder(View view) {
            super(view);

            llContainer = view.findViewById(R.id.llContainer);
            ivUser = view.findViewById(R.id.ivUser);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvNickName = view.findViewById(R.id.tvNickName);
            tvLikeTime = view.findViewById(R.id.tvLikeTime);
        }
    }
}
