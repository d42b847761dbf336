/*
 * Renders a list of comments in a RecyclerView, one layout_comment row per Comment. Each bind
 * decodes the Base64 comment text and loads the author's picture through the shared ImageLoader of
 * Universal Image Loader, falling back to a bundled drawable. It then turns the comma-separated
 * elapsed time into a relative label, or into the creation timestamp once more than three days
 * have passed. The elapse and elapse_char fields are scratch space reused by every bind, not
 * per-row state.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    ArrayList<Comment> listComment;
    /**
     * Scratch space for the split elapsed string. Each bind replaces this array before reading it,
     * so the initial size of 10 is never what gets read.
     */
    String[] elapse = new String[10];
    String elapse_char;
    Activity activity;
    Context ctx;
    public CommentAdapter(Activity activity,
                          ArrayList<Comment> listComment, Context ctx) {
        this.activity = activity;
        this.listComment = listComment;
        this.ctx = ctx;
        Log.d("JumlahComment",listComment.size()+" ---");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer;
        ImageView ivUser;
        LinearLayout llComment;
        TextView tvUserName;
        EmojiconTextView tvComment;
        TextView tvCommentTime;

        public ViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            ivUser = itemView.findViewById(R.id.ivUser);
            llComment = itemView.findViewById(R.id.llComment);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvCommentTime = itemView.findViewById(R.id.tvCommentTime);
        }
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_comment, parent, false);
        return new CommentAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvUserName.setText(listComment.get(position).getNickname());
            String basestr = "";
            try {
                // Comment text arrives Base64-encoded
                byte[] data = Base64.decode(listComment.get(position).getCommentphoto(), Base64.DEFAULT);
                // The decoded bytes are read as UTF-8 so that multi-byte characters such as emoji
                // reach the EmojiconTextView intact. Java always provides the UTF-8 charset, so
                // this catch is not reached by the decoding itself.
                basestr = new String(data, "UTF-8");
                holder.tvComment.setText(basestr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            if (!listComment.get(position).getProfilepicpath().equals("-")) {
                holder.ivUser.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(
                        listComment.get(position).getProfilepicpath(), holder.ivUser);
                Log.d("ShowPhotoPic", listComment.get(position).getProfilepicpath()+"*");
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.picprofile, holder.ivUser);
            }
            // Elapsed time comes as "days,hours,minutes,seconds"
            elapse = listComment.get(position).getElapsed().split(",");
            // The branches are checked in order and the first match wins. Worked cases: 5,2,0,0
            // shows the creation time; 2,5,0,0 shows 2 days ago; 0,1,30,0 shows 1 hour ago;
            // 0,0,45,10 shows 45 minutes ago; 0,0,0,20 and 0,0,0,0 both show just now. The
            // singular labels need the part to be exactly the text 1, so 01,0,0,0 reads 01 days
            // ago.
            if(Integer.parseInt(elapse[0])>3){
                elapse_char = listComment.get(position).getCreatedon();
            } else if(Integer.parseInt(elapse[0])>0 && Integer.parseInt(elapse[0]) <= 3){
                if(elapse[0].equals("1")){
                    elapse_char = "1 day ago";
                } else {
                    elapse_char = elapse[0] + " days ago";
                }
            } else if(Integer.parseInt(elapse[1])>0 && Integer.parseInt(elapse[1]) <= 23){
                if(elapse[1].equals("1")){
                    elapse_char = "1 hour ago";
                } else {
                    elapse_char = elapse[1] + " hours ago";
                }
            } else if(Integer.parseInt(elapse[2])>0 && Integer.parseInt(elapse[2]) <= 59){
                if(elapse[2].equals("1")){
                    elapse_char = "1 minute ago";
                } else {
                    elapse_char = elapse[2] + " minutes ago";
                }
            } else if(Integer.parseInt(elapse[3])>0 && Integer.parseInt(elapse[3]) <= 59){
                elapse_char = "just now";
            } else {
                elapse_char = "just now";
            }
            holder.tvCommentTime.setText(elapse_char);
    }

    @Override
    public int getItemCount() {
        return listComment.size();
    }
}
