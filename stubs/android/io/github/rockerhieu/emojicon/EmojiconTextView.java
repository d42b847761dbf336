// Plain stand-in for io.github.rockerhieu.emojicon.EmojiconTextView (rockerhieu emojicon library),
// written from its callers (CommentEmojiActivity, PhotosAdapter, CommentAdapter). Emoji are always
// drawn with the system font here, as the library does with useSystemDefault on.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // The system font is the only emoji set here, so there is nothing to switch.
    }
}
