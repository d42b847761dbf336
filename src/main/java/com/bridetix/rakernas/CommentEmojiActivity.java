/*
 * Lets the user type text with an emoji keyboard into an editable field and copies each edit into
 * a display view. It also offers a round trip of the typed text through UTF-8 and Base64. The
 * emoji grid is a fragment placed in the emojicons container. Its click and backspace callbacks
 * arrive here because the activity implements both listener interfaces, and they edit the input
 * field. The checkbox switches both views and a newly built emoji fragment between the system
 * emoji font and the library's own images.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.UnsupportedEncodingException;

public class CommentEmojiActivity extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    EmojiconEditText mEditEmojicon;
    EmojiconTextView mTxtEmojicon;
    CheckBox mCheckBox;
    FrameLayout mEmojicons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_emoji);

        mEditEmojicon = findViewById(R.id.editEmojicon);
        mTxtEmojicon = findViewById(R.id.txtEmojicon);
        mEmojicons = findViewById(R.id.emojicons);

        // Each text change copies the whole current text into the display view, so the display
        // follows the field, emoji included.
        mEditEmojicon.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTxtEmojicon.setText(s);
            }
        });

        mCheckBox = findViewById(R.id.use_system_default);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both views and the keyboard fragment get the same flag, so typed emoji and shown
                // emoji use one rendering style.
                mEditEmojicon.setUseSystemDefault(isChecked);
                mTxtEmojicon.setUseSystemDefault(isChecked);
                setEmojiconFragment(isChecked);
            }
        });
        // Installs the first keyboard with the library images, which is the same state the
        // listener sets when the box is cleared.
        setEmojiconFragment(false);
    }

    /**
     * Replaces whatever fragment is in the emojicons container with a new one, so toggling the box
     * never stacks keyboards. The transaction commits asynchronously.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditEmojicon, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditEmojicon);
    }

    /**
     * Only makes the keyboard container visible; nothing in this class hides it again.
     */
    public void openEmojiconsActivity(View view) {
        mEmojicons.setVisibility(View.VISIBLE);
    }

    /**
     * Encodes the field's text as UTF-8 bytes and then Base64, shows that string, decodes it back
     * and shows the result. The two toasts show whether emoji survive the round trip. For example,
     * "hi" encodes to "aGk=" followed by the line break that DEFAULT appends.
     */
    public void getData(View view) {
        String inputText = mEditEmojicon.getText().toString();
        byte[] data = null;
        try {
            data = inputText.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            Toast.makeText(this,base64,Toast.LENGTH_LONG).show();

            byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
            String text = new String(decoded, "UTF-8");

            Toast.makeText(this,text,Toast.LENGTH_LONG).show();

            // Setting the edit field also fires its watcher, which then copies the same text into
            // the display view.
            mTxtEmojicon.setText(text+" from program");
            mEditEmojicon.setText(text+" from program");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
