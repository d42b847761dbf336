// Plain stand-in for io.github.rockerhieu.emojicon.EmojiconsFragment (rockerhieu emojicon library),
// written from its callers (CropActivity, CommentEmojiActivity): a grid of a dozen system emoji and
// a backspace key that report to the host activity's listeners, and the static helpers that edit
// the text at the cursor.
package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60D, 0x1F60A, 0x1F609, 0x1F60E,
            0x1F622, 0x1F621, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764
    };

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    // Only system emoji exist here, so useSystemDefault changes nothing.
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(7);
        for (int codePoint : EMOJI) {
            final Emojicon emojicon = Emojicon.fromChars(new String(Character.toChars(codePoint)));
            Button button = new Button(getContext());
            button.setText(emojicon.getEmoji());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
                        ((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicon);
                    }
                }
            });
            grid.addView(button);
        }
        Button backspace = new Button(getContext());
        backspace.setText("\u232B");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        grid.addView(backspace);
        return grid;
    }

    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    /**
     * Deletes from the Editable directly, unlike the library, which dispatches a delete key event
     * to the EditText, so no key event reaches the field here.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - Character.charCount(Character.codePointBefore(text, start)), start);
        }
    }
}
