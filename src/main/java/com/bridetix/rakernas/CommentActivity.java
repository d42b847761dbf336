/*
 * Shows the comments of one photo and lets the user add one, both through /api/photocomments.
 * onCreate sends action show, and the send button sends action save with the text Base64-encoded.
 * processFinish treats every reply alike: it reads data[0].photo_comments and replaces the whole
 * list under a new adapter. A save's reply therefore refreshes the list only if it carries that
 * array. processStart and processFailure do nothing.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.CommentAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Comment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments of the photo in the "idphoto" extra, from /api/photocomments, and a box to add one. The
 * text travels Base64-encoded, as CommentAdapter decodes it.
 */
public class CommentActivity extends AppCompatActivity implements AsyncResponse {
    CheckConnection checkConnection;
    private String idphoto;
    private EmojiconEditText edtComment;
    private RecyclerView rvComment;
    /**
     * Cleared and refilled on each parsed reply.
     */
    private ArrayList<Comment> listComment = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        checkConnection = new CheckConnection();
        idphoto = getIntent().getStringExtra("idphoto");
        edtComment = findViewById(R.id.edtComment);
        rvComment = findViewById(R.id.rvComment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        // Opened with from=comment, the text box takes focus; the constant comes first, so a
        // missing extra simply compares false.
        if ("comment".equals(getIntent().getStringExtra("from"))) {
            edtComment.requestFocus();
        }
        findViewById(R.id.btnSend).setOnClickListener(v -> saveComment());
        send("{'action':'show','idphoto':'" + idphoto + "'}");
    }

    private void saveComment() {
        String text = edtComment.getText().toString();
        // Blank or whitespace-only text is refused before anything is encoded.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please write a comment !", Toast.LENGTH_LONG).show();
            return;
        }
        // UTF-8 keeps emoji and other non-ASCII text intact, and NO_WRAP keeps the result on one
        // line. Base64 contains no quote, so the result fits inside the quoted value; "hi" becomes
        // aGk=.
        String comment = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        send("{'action':'save','idphoto':'" + idphoto + "','nik':'" + new DataUser(this).getNIK()
                + "','comment':'" + comment + "'}");
        // The box is emptied as soon as the request is handed over, before any reply, and also
        // when send returns early while offline.
        edtComment.setText("");
    }

    private void send(String params) {
        // Offline, nothing is sent and a toast explains why.
        if (!checkConnection.isConnected(this)) {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
            return;
        }
        new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/photocomments", params,
                "YOUR_API_KEY", "YOUR_API_SECRET").execute();
    }

    @Override
    public void processStart(String message) {
    }

    @Override
    public void processFinish(String status, String output) {
        try {
            JSONArray comments = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("photo_comments");
            listComment.clear();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject obj = comments.optJSONObject(i);
                listComment.add(new Comment(obj.optString("idcomment"), obj.optString("idphoto"), obj.optString("nik"),
                        obj.optString("nickname"), obj.optString("commentphoto"), obj.optString("createdon"),
                        obj.optString("elapsed"), obj.optString("profilepicpath")));
            }
            // A new adapter on each reply shows the refreshed list.
            rvComment.setAdapter(new CommentAdapter(this, listComment, this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
    }
}
