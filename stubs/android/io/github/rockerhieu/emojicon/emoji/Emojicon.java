// Plain stand-in for io.github.rockerhieu.emojicon.emoji.Emojicon (rockerhieu emojicon library),
// written from its callers (CropActivity, CommentEmojiActivity, the EmojiconsFragment stand-in):
// one emoji held as its text.
package io.github.rockerhieu.emojicon.emoji;

public class Emojicon {

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

    public String getEmoji() {
        return emoji;
    }
}
