/*
 * Binds a list of Photo records to feed cards in a RecyclerView. Each card shows the author, the
 * image loaded through Picasso, a Base64-decoded caption, like and comment counts and a relative
 * age, and has buttons that open the comment, likes-list and share screens. Liking and reporting
 * post requests to a web service through GetResponseFromOkHTTP, and this adapter receives the
 * replies as their AsyncResponse callback. Because one callback serves both requests, saveLike and
 * reportPost record the pending request kind in action. The like handler also records
 * selectedIndex and flagLike, which parseResultData reads back to update that row and redraw the
 * list.
 */
package com.bridetix.rakernas.adapters;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.CommentActivity;
import com.bridetix.rakernas.ListLikesActivity;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Photo;
import com.bridetix.rakernas.photoview.PhotoView;
import com.bridetix.rakernas.zoomy.Zoomy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> implements AsyncResponse {

    Activity activity;
    ArrayList<Photo> listPhotos;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    /**
     * Holds the comma-separated parts of the elapsed value for the row being bound; each bind
     * replaces the initial array with the result of split.
     */
    String [] elapse = new String[10];
    /**
     * Like state, "1" or "0", sent by the latest like click; parseResultData copies it into the
     * row at selectedIndex when the reply arrives.
     */
    String flagLike;
    /**
     * Kind of the last request sent, "savelike" or "savereport"; parseResultData branches on it,
     * so it must be set before a request is executed.
     */
    String action;
    DataUser ds; //kelas data apk
    /**
     * Adapter position of the row whose like was last toggled; only the like click handler sets
     * it.
     */
    int selectedIndex;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes made by the caller or
     * by parseResultData appear after a notify.
     */
    public PhotosAdapter(Activity activity, ArrayList<Photo> listPhotos) {
        this.activity = activity;
        this.listPhotos = listPhotos;

        this.ds = new DataUser(activity); //aksesotorisasidata

        //aksesapiwebservice
        Dialog  = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        Log.d("JumlahPhoto", listPhotos.size()+" ---");

    }
    /**
     * Sends idphoto, the NIK from ds and the like flag to /api/photolikes; the reply arrives later
     * through processFinish. Without a connection it only shows a toast and leaves action
     * unchanged.
     */
    public void saveLike(String idphoto, String like) { //panggil webservice simpanlike
        if (checkConnection.isConnected(activity)) {
            String postBody = "";
            postBody = "{'action':'save',"+
                    "'idphoto':'"+ idphoto+"',"+
                    "'nik':'"+ ds.getNIK()+"',"+
                    "'like':'"+ like+"'"+
            "}";
            // Set before execute so that the callback parses the reply as a like result.
            action = "savelike";
            new GetResponseFromOkHTTP(PhotosAdapter.this, "load data",
                    "json", "/api/photolikes",
                    postBody,
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET"
                    ).execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like saveLike but has no like field, posts to /api/photosreport and marks action as
     * savereport so the reply is read as a report result.
     */
    public void reportPost(String idphoto) { //panggil webservice reportpost
        if (checkConnection.isConnected(activity)) {
            String postBody = "";
            postBody = "{'action':'save',"+
                    "'idphoto':'"+ idphoto+"',"+
                    "'nik':'"+ ds.getNIK()+"'"+
                    "}";
            action = "savereport";
            new GetResponseFromOkHTTP(PhotosAdapter.this, "load data",
                    "json", "/api/photosreport",
                    postBody,
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET"
            ).execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the card's child views once per inflated layout, so a recycled card is rebound
     * without repeating findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvIdPhoto;
        LinearLayout llContainer, llHeader;
        ImageView ivUser;
        TextView tvUserName, tvLokasi;
        PhotoView ivPhoto;
        EmojiconTextView tvTitle;
        TextView tvLikes, tvComments, tvCreatedon;
        ImageView ivCollection, ivComment, ivShare, ivReport;
        CheckBox chkLikeIcon;


        public ViewHolder(View itemView) {
            super(itemView);

            tvIdPhoto = itemView.findViewById(R.id.tvIdPhoto);
            llContainer = itemView.findViewById(R.id.llContainer);
            llHeader = itemView.findViewById(R.id.llHeader);
            ivUser = itemView.findViewById(R.id.ivUser);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvLikes = itemView.findViewById(R.id.tvLikes);
            tvComments = itemView.findViewById(R.id.tvComments);
            ivComment = itemView.findViewById(R.id.ivComment);
            chkLikeIcon = itemView.findViewById(R.id.likeIcon);
            tvCreatedon = itemView.findViewById(R.id.tvCreatedon);
            tvLokasi = itemView.findViewById(R.id.tvLokasi);
            ivShare = itemView.findViewById(R.id.ivShare);
            ivReport = itemView.findViewById(R.id.ivReport);
        }
    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_photos, parent, false);
        return new PhotosAdapter.ViewHolder(v);
    }

    /**
     * Relative-age text that onBindViewHolder computes for the row it is binding.
     */
    String elapse_char;

    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory and returns a content
     * Uri from FileProvider, which lets the receiving app read it through the share intent. On
     * IOException it returns null. PNG is lossless, so the quality value of 90 is ignored.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(activity,
                    "com.bridetix.rakernas.fileprovider", file); //kelas provider untuk aksescontent
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onBindViewHolder(final PhotosAdapter.ViewHolder holder, final int pos) {

        holder.tvIdPhoto.setText(listPhotos.get(pos).getIdphoto());
        holder.tvUserName.setText(listPhotos.get(pos).getNickname());
        holder.tvLokasi.setText(listPhotos.get(pos).getNamalokasi());

        // Clearing first keeps a recycled card from showing the previous row's photo while Picasso
        // loads the new one.
        holder.ivPhoto.setImageBitmap(null);
        Picasso
                .with(activity)
                .load(listPhotos.get(pos).getPhotopath())
                .into(holder.ivPhoto); //Target(ImageView)

        Log.d("ShowPhoto", listPhotos.get(pos).getPhotopath()+"*");

        holder.ivPhoto.setAdjustViewBounds(true);

        // Registers this bind's photo view as the target of a Zoomy builder.
        Zoomy.Builder builder = new Zoomy.Builder(activity).target(holder.ivPhoto);
        builder.register();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        // A profile picture path of "-" means there is none, and a fixed drawable is shown in its
        // place.
        if(!listPhotos.get(pos).getProfilepicpath().equals("-")) {

            // Cleared for the same recycling reason as the main photo.
            holder.ivUser.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(listPhotos.get(pos).getProfilepicpath(), holder.ivUser);

            Log.d("ShowPhotoPic", listPhotos.get(pos).getProfilepicpath()+"*");

        }else{
            ImageLoader.getInstance().displayImage("drawable://2131232483", holder.ivUser);
        }

        // caption arrives Base64-encoded
        try {
            // The literal string "null" marks a missing caption and hides the view. Otherwise the
            // decoded text gets the nickname in bold in front of it and is rendered with
            // Html.fromHtml, so HTML markup in the caption is rendered too.
            if(!listPhotos.get(pos).getCaption().equals("null")) {
                byte[] data = Base64.decode(listPhotos.get(pos).getCaption(), Base64.DEFAULT);
                String text = new String(data, "UTF-8");
                text = "<b>"+listPhotos.get(pos).getNickname()+"</b> "+text;

                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(Html.fromHtml(text));
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Counts are compared as strings. "0" hides the label and "1" takes the singular, while
        // for example "5" gives "5 likes".
        if (!listPhotos.get(pos).getLikes().equals("0")) {
            holder.tvLikes.setVisibility(View.VISIBLE);
            if (listPhotos.get(pos).getLikes().equals("1")) {
                holder.tvLikes.setText(listPhotos.get(pos).getLikes()+" like");
            } else {
                holder.tvLikes.setText(listPhotos.get(pos).getLikes()+" likes");
            }

        } else {
            holder.tvLikes.setVisibility(View.GONE);
        }

        // Comments follow the same rule: "1" gives "View 1 Comment" and "12" gives "View all 12
        // Comments".
        if (!listPhotos.get(pos).getComments().equals("0")) {
            holder.tvComments.setVisibility(View.VISIBLE);
            if (listPhotos.get(pos).getComments().equals("1")) {
                holder.tvComments.setText("View "+listPhotos.get(pos).getComments()+" Comment");
            } else {
                holder.tvComments.setText("View all "+listPhotos.get(pos).getComments()+" Comments");
            }

        } else {
            holder.tvComments.setVisibility(View.GONE);
        }

        // The comment icon and the comment count both open CommentActivity for this photo with
        // request code 1. They differ only in the "from" extra, "comment" or "viewcomment".
        holder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CommentActivity.class); //ke semua comment
                intent.putExtra("idphoto", listPhotos.get(pos).getIdphoto());
                intent.putExtra("from", "comment");
                activity.startActivityForResult(intent, 1);
            }
        });
        holder.tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CommentActivity.class); //ke semua comment
                intent.putExtra("idphoto", listPhotos.get(pos).getIdphoto());
                intent.putExtra("from", "viewcomment");
                activity.startActivityForResult(intent, 1);
            }
        });


        // The checkbox state is set on every bind, so a recycled card never keeps the like state
        // of the previous row.
        if(listPhotos.get(pos).getLikebyme().equals("1")){ //jika photo ini sudah kita like
            holder.chkLikeIcon.setChecked(true);
        }else{
            holder.chkLikeIcon.setChecked(false);
        }

        // Index 0 is read as days, 1 as hours and 2 as minutes. "5,0,0,0" shows createdon,
        // "2,5,10,0" gives "2 days ago" and "0,0,1,30" gives "1 minute ago". Fields are parsed
        // only as far as the chain needs them, but a needed field that is missing or not numeric
        // throws.
        elapse = listPhotos.get(pos).getElapsed().split(",");
        if(Integer.parseInt(elapse[0]) > 3 ){
            elapse_char = listPhotos.get(pos).getCreatedon();
        } else if(Integer.parseInt(elapse[0]) > 0 && Integer.parseInt(elapse[0])<= 3 ){

            if(elapse[0].equals("1")) {
                elapse_char = "1 day ago";
            }else{
                elapse_char = elapse[0] + " days ago";
            }

        }else if(Integer.parseInt(elapse[1]) > 0 && Integer.parseInt(elapse[1])<= 23 ){

            if(elapse[1].equals("1")) {
                elapse_char = "1 hour ago";
            }else{
                elapse_char = elapse[1] + " hours ago";
            }

        }else if(Integer.parseInt(elapse[2]) > 0 && Integer.parseInt(elapse[2])<= 59 ){

            if(elapse[2].equals("1")) {
                elapse_char = "1 minute ago";
            }else{
                elapse_char = elapse[2] + " minutes ago";
            }

        }else if(Integer.parseInt(elapse[3]) > 0 && Integer.parseInt(elapse[3])<= 59 ){

            elapse_char = "just now";

        }else{
            elapse_char = "just now";
        }

        holder.tvCreatedon.setText(elapse_char);

        // The animator is loaded per bind, targets this card's checkbox and plays on each click.
        final AnimatorSet animSet = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.scale2);
        animSet.setTarget(holder.chkLikeIcon);
        holder.chkLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animSet.start();
                // CompoundButton toggles before onClick runs, so isChecked() already gives the new
                // state: checked sends like "1" and unchecked sends "0".
                if(holder.chkLikeIcon.isChecked()){
                    Log.d("PhotoLikes", "1");
                    flagLike = "1"; //like
                    // selectedIndex and flagLike are stored before the request so that
                    // parseResultData knows which row to update. A second click before the reply
                    // arrives overwrites them.
                    selectedIndex = pos;
                    saveLike(listPhotos.get(pos).getIdphoto(), "1");
                }else{
                    Log.d("PhotoLikes", "0");
                    flagLike = "0"; //unlike
                    selectedIndex = pos;
                    saveLike(listPhotos.get(pos).getIdphoto(), "0");
                }
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Share reloads the image with Picasso into an anonymous Target. Only a successful
                // load writes the file and opens the chooser, and a failed load does nothing.
                Picasso
                        .with(activity)
                        .load(listPhotos.get(pos).getPhotopath())
                        .into(new Target(){
                          @Override
                          public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                              Intent share = new Intent(Intent.ACTION_SEND);
                              share.setType("image/*");
                              // The stream extra is null if writing the file failed.
                              share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                              activity.startActivity(Intent.createChooser(share, "Share Image"));

                          }
                          @Override
                          public void onBitmapFailed(Drawable errorDrawable) { }
                          @Override
                          public void onPrepareLoad(Drawable placeHolderDrawable) { }});

            }
        });

        holder.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation first: only "Yes" sends the report, and "No" just
                // dismisses the dialog.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Are you sure?")
                        .setMessage("Do you really want to report this post?")
                        .setIcon(R.drawable.ic_exclamation)

                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                reportPost(listPhotos.get(pos).getIdphoto());
                            }})
                        .setNegativeButton("No", null)
                        .show();

            }
        });

        // Tapping the like count opens ListLikesActivity for this photo.
        holder.tvLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ListLikesActivity.class);
                intent.putExtra("idphoto", listPhotos.get(pos).getIdphoto());

                activity.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return listPhotos.size();
    }

    /**
     * Every response goes through parseResultData whatever its status. A failed request
     * shows a toast; start events do nothing.
     */
    @Override
    public void processFinish(String status, String output) { //balikan modul apiwebservice disini
        Log.d("PhotoLikes", output);
        parseResultData(output);

    }

    @Override
    public void processFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void processStart(String message) {

    }

    /**
     * For savelike it scans data[0].photo_likes, keeps the total of the last element (empty if the
     * array is empty), writes that total and flagLike into the row at selectedIndex and redraws
     * the list. For savereport, an isSuccess of "ok" in any case shows msg, and anything else
     * shows msg after "err: ". JSON errors are only printed, and the list is left unchanged.
     */
    private void parseResultData(String output) {
        try {
            if(action.equalsIgnoreCase("savelike")){
                JSONObject jsonObject = new JSONObject(output);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // ini index yang berupa tabel
                JSONArray photolikes = jsonArray.getJSONObject(0).getJSONArray("photo_likes");
                String total = "";
                // Each pass overwrites total, so only the last element's value is kept.
                for (int i = 0; i < photolikes.length(); i++) {
                    JSONObject values = photolikes.optJSONObject(i);
                    total = values.optString("total");
                }
                listPhotos.get(selectedIndex).setLikebyme(flagLike);
                listPhotos.get(selectedIndex).setLikes(total);
                // Rebinds every row, which reapplies the like label and checkbox from the updated
                // model.
                notifyDataSetChanged();
            }else if(action.equalsIgnoreCase("savereport")){
                Log.d("apidata", output);
                JSONObject jsonObject = new JSONObject(output);
                if(jsonObject.getString("isSuccess").equalsIgnoreCase("ok")){
                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(activity, "err: "+jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
