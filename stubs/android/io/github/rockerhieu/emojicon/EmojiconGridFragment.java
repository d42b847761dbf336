// Plain stand-in for io.github.rockerhieu.emojicon.EmojiconGridFragment (rockerhieu emojicon
// library). Its callers (CropActivity, CommentEmojiActivity) only implement its listener; the
// EmojiconsFragment stand-in calls it when an emoji is tapped.
package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
