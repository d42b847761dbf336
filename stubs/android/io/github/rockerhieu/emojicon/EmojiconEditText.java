// Plain stand-in for io.github.rockerhieu.emojicon.EmojiconEditText (rockerhieu emojicon library),
// written from its callers (CropActivity, CommentEmojiActivity). Emoji are always drawn with the
// system font here, as the library does with useSystemDefault on.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // The system font is the only emoji set here, so there is nothing to switch.
    }
}
