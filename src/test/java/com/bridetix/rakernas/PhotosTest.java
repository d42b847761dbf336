/*
 * Robolectric tests that drive the photo features through real activities against the server store
 * that Harness exposes: uploading a gallery picture with a caption, camera capture and camera or
 * flash switching, likes, comments, reports, sharing, pinch zoom and the empty posts screen. Each
 * flow moves between activities by reading the intent the previous activity started and building
 * that activity with it, so extras carry over as in the app. Recycler and grid views are measured
 * and laid out by hand before rows are read, because nothing lays them out on its own here. Server
 * results arrive asynchronously, so assertions on them poll with waitFor.
 */
package com.bridetix.rakernas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends Harness {

    /** The device's pictures, as MediaStore lists them to GalleryActivity. */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true lets Robolectric finish creating the provider.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same single row, id 1, whatever the uri, projection, selection or
         * order, so the gallery always lists exactly one picture.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // The path is the one cropFromGallery writes its JPEG to, so the listed picture exists
            // and can be decoded.
            c.addRow(new Object[] {1, new File(getContext().getCacheDir(), "beach.jpg").getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * These writes change nothing: insert returns null and delete or update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Pops the next started intent, checks it targets the expected class, then builds and sets up
     * that activity with the same intent so its extras arrive. If no activity was started, the
     * intent is null and the call throws, failing the test.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls until the recycler exists and its adapter has at least one item. It then lays the view
     * out at 1080 by 5000 pixels so rows within that height get view holders that
     * findViewHolderForAdapterPosition can return.
     */
    private static RecyclerView list(Activity a, int id) {
        waitFor(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getAdapter() != null
                && ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount() > 0);
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The signed-in user's Photos tab. */
    private static MainActivity feed(String nik) {
        // Signing in first means MainActivity starts as that user.
        signIn(nik);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_photos).performClick();
        // The photo button only exists once the Photos tab's content is shown, so its presence
        // marks the tab as ready.
        waitFor(() -> main.findViewById(R.id.fabPhoto) != null);
        return main;
    }

    /** The feed row of a photo, laid out afresh. */
    private static View row(Activity a, String idphoto) {
        // The list is laid out again on every call, so the rows returned reflect adapter changes
        // such as new like counts. Rows are matched on the text of their hidden id view, not on
        // position.
        RecyclerView rv = list(a, R.id.rvPhoto);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (text(v, R.id.tvIdPhoto).equals(idphoto)) return v;
        }
        throw new AssertionError("no photo " + idphoto);
    }

    /**
     * Depth-first search that returns the first TextView, or subclass such as a Button, whose text
     * equals the given string, or null if none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void waitForToast(String text) {
        // Compares only the latest toast, so an earlier toast with the same text also satisfies
        // the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<Map<String, Object>> table(String name) {
        return server.store().table(name);
    }

    private static boolean liked(String idphoto, String nik) {
        // True when any photo_likes row in the server store pairs this photo id with this user id.
        return table("photo_likes").stream().anyMatch(l -> idphoto.equals(l.get("idphoto")) && nik.equals(l.get("nik")));
    }

    /** From the feed's button through the gallery to the crop screen, with one picture on the device. */
    private static CropActivity cropFromGallery(MainActivity main) throws IOException {
        // Writes a 300 by 200 blue JPEG to the cache path that the Pictures provider reports.
        File picture = new File(main.getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the provider under the MediaStore authority, "media", so the gallery's
        // MediaStore query reaches it.
        Robolectric.setupContentProvider(Pictures.class, "media");
        // Photo button, then the gallery button on the sources screen, then the only grid cell;
        // each step starts the next activity.
        main.findViewById(R.id.fabPhoto).performClick();
        PhotoSources sources = next(main, PhotoSources.class);
        sources.findViewById(R.id.btnGallery).performClick();
        GalleryActivity gallery = next(sources, GalleryActivity.class);
        clickFirstCell(gallery.findViewById(R.id.gvGallery));
        return next(gallery, CropActivity.class);
    }

    private static void clickFirstCell(GridView grid) {
        // Lays the grid out at 1080 by 1920 so the adapter creates cells; child 0 is the first
        // visible cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
    }

    /** Upload, Yes; then the feed the crop screen opens. */
    private static MainActivity upload(CropActivity crop) {
        // The upload control is found by its label, because the crop screen's layout gives it no
        // id here.
        withText(crop.getWindow().getDecorView(), "Upload").performClick();
        confirm();
        // The crop screen finishes only after the upload completes, and the success toast is
        // asserted after that.
        waitFor(crop::isFinishing);
        assertEquals("Photo successfully shared...", ShadowToast.getTextOfLatestToast());
        return next(crop, MainActivity.class);
    }

    @Test
    public void galleryPictureIsUploadedWithCaptionAndShownInFeedMyPostsAndDetail() throws IOException {
        CropActivity crop = cropFromGallery(feed("1001"));
        EditText caption = crop.findViewById(R.id.etCaption);
        // The trailing space plus a cursor at the end means the emoji is appended after the space.
        caption.setText("Beach day ");
        caption.setSelection(caption.length());
        ((ViewGroup) ((ViewGroup) crop.findViewById(R.id.emojicons)).getChildAt(0)).getChildAt(0).performClick();
        MainActivity home = upload(crop);

        // The newest row of the photos table is the one this upload created.
        Map<String, Object> photo = table("photos").get(table("photos").size() - 1);
        assertEquals("1001", photo.get("nik"));
        // The caption travels Base64-encoded UTF-8, so it is decoded before it is compared.
        String sent = new String(Base64.decode((String) photo.get("caption"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertEquals("Beach day \uD83D\uDE00", sent);
        // Base64 with the DEFAULT flag wraps its output and ends it with a newline, so the stored
        // caption keeps that newline.
        assertTrue(((String) photo.get("caption")).endsWith("\n"));
        byte[] image = server.store().files.get(photo.get("file"));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored file is a JPEG.
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
        String id = (String) photo.get("idphoto");

        // The feed title is the poster's display name followed by the caption.
        assertTrue(text(row(home, id), R.id.tvTitle).startsWith("Budi Beach day \uD83D\uDE00"));

        home.findViewById(R.id.navigation_settings).performClick();
        waitFor(() -> home.findViewById(R.id.settingsMenu) != null);
        withText(home.findViewById(R.id.settingsMenu), "My posts").performClick();
        PostsActivity posts = next(home, PostsActivity.class);
        GridView postGrid = posts.findViewById(R.id.gvPost);
        waitFor(() -> postGrid.getAdapter() != null);
        // Exactly one post means user 1001's grid shows only this upload.
        assertEquals(1, postGrid.getAdapter().getCount());
        clickFirstCell(postGrid);
        DetailPostActivity detail = next(posts, DetailPostActivity.class);
        assertTrue(text(row(detail, id), R.id.tvTitle).startsWith("Budi Beach day \uD83D\uDE00"));
        // The detail screen lists only the chosen post.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rvPhoto)).getAdapter().getItemCount());
    }

    @Test
    public void aPictureWithoutCaptionShowsNoTitle() throws IOException {
        MainActivity home = upload(cropFromGallery(feed("1001")));
        // The test expects the uncaptioned upload to get id 3. Its title is hidden, while photo
        // 2's title stays visible.
        assertEquals(View.GONE, row(home, "3").findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.VISIBLE, row(home, "2").findViewById(R.id.tvTitle).getVisibility());
    }

    @Test
    public void cameraShotReachesCropActivity() {
        MainActivity main = feed("1001");
        main.findViewById(R.id.fabPhoto).performClick();
        PhotoSources sources = next(main, PhotoSources.class);
        SurfaceView surface = sources.findViewById(R.id.surfaceView);
        // The fake surface holder never announces a surface by itself, so each callback is told
        // directly that the preview surface was created.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        sources.findViewById(R.id.imgCapture).performClick();
        Intent intent = shadowOf(sources).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        // The crop screen receives the file's full path plus its name, a .jpg, and the path ends
        // with that name.
        assertTrue(intent.getStringExtra("filepath").endsWith("/" + intent.getStringExtra("filename")));
        assertTrue(intent.getStringExtra("filename").endsWith(".jpg"));
        assertTrue(sources.isFinishing());
    }

    @Test
    public void afterAFrontCameraTorchTheReturnedSurfaceHasTheBackCameraWithItsFlashOff() {
        // Two cameras with ids 0 and 1 are registered so that switching has a second camera to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        PhotoSources sources = Robolectric.buildActivity(PhotoSources.class).setup().get();
        SurfaceView surface = sources.findViewById(R.id.surfaceView);
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        callbacks.forEach(c -> c.surfaceCreated(surface.getHolder()));
        // Camera.Parameters reads the supported flash modes from "flash-mode-values". It is set
        // again after the switch because the newly opened camera has parameters of its own.
        sources.camera.getParameters().set("flash-mode-values", "off,torch");
        sources.findViewById(R.id.btnSwitchCamera).performClick();
        sources.camera.getParameters().set("flash-mode-values", "off,torch");
        // Turns the torch on while the front camera is open.
        sources.findViewById(R.id.btnFlashLight).performClick();
        // Leaving and coming back takes the surface away and makes it again.
        callbacks.forEach(c -> c.surfaceDestroyed(surface.getHolder()));
        callbacks.forEach(c -> c.surfaceCreated(surface.getHolder()));
        // After the surface is recreated, one press is expected to go from off to torch, meaning
        // the flash did not carry over as on.
        sources.findViewById(R.id.btnFlashLight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, sources.camera.getParameters().getFlashMode());
        sources.findViewById(R.id.btnSwitchCamera).performClick();
        // The switch after recreation opens camera 1, so the recreated surface held camera 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aLikeWhileTheServerIsDownSaysNetworkProblem() {
        MainActivity main = feed("1001");
        // Loading the row first ensures the feed arrived before the server is taken down.
        row(main, "1");
        serverDown();
        row(main, "1").findViewById(R.id.likeIcon).performClick();
        waitForToast("Network problem. Please check your internet connection.");
        // A failed like leaves the count as the server last reported it.
        assertEquals("1 like", text(row(main, "1"), R.id.tvLikes));
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndTheStore() {
        MainActivity main = feed("1001");
        // Photo 1 starts with one seeded like; the count text uses the singular for one and the
        // plural for two.
        assertEquals("1 like", text(row(main, "1"), R.id.tvLikes));
        row(main, "1").findViewById(R.id.likeIcon).performClick();
        waitFor(() -> text(row(main, "1"), R.id.tvLikes).equals("2 likes"));
        assertTrue(liked("1", "1001"));
        row(main, "1").findViewById(R.id.likeIcon).performClick();
        waitFor(() -> text(row(main, "1"), R.id.tvLikes).equals("1 like"));
        assertFalse(liked("1", "1001"));

        row(main, "2").findViewById(R.id.likeIcon).performClick();
        // Photo 2's count is hidden until it has a like, so the wait ends when it becomes visible.
        waitFor(() -> row(main, "2").findViewById(R.id.tvLikes).getVisibility() == View.VISIBLE);
        // A fresh feed shows the like state that the server stored, not local view state.
        MainActivity again = feed("1001");
        assertTrue(((CheckBox) row(again, "2").findViewById(R.id.likeIcon)).isChecked());
        assertFalse(((CheckBox) row(again, "1").findViewById(R.id.likeIcon)).isChecked());
    }

    @Test
    public void likersListShowsWhoLiked() {
        MainActivity main = feed("1002");
        row(main, "1").findViewById(R.id.likeIcon).performClick();
        waitFor(() -> text(row(main, "1"), R.id.tvLikes).equals("2 likes"));
        // Tapping the count opens the list of likers.
        row(main, "1").findViewById(R.id.tvLikes).performClick();
        ListLikesActivity likers = next(main, ListLikesActivity.class);
        RecyclerView rv = list(likers, R.id.rvLikes);
        // Two likers: the seeded one first, then user 1002, in that order.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Siti Rahma", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvUserName));
        assertEquals("Agus Wijaya", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tvUserName));
    }

    @Test
    public void commentIsSavedAndListedAndAnEmptyOneRefused() {
        MainActivity main = feed("1004");
        // Photo 2 starts with no comments, so its comment link is hidden.
        assertEquals(View.GONE, row(main, "2").findViewById(R.id.tvComments).getVisibility());
        row(main, "2").findViewById(R.id.ivComment).performClick();
        CommentActivity comments = next(main, CommentActivity.class);
        EditText box = comments.findViewById(R.id.edtComment);
        box.setText("   ");
        comments.findViewById(R.id.btnSend).performClick();
        // A whitespace-only comment is refused at once with a toast and never reaches the server,
        // so no wait is needed.
        assertEquals("Please write a comment !", ShadowToast.getTextOfLatestToast());
        box.setText("Enak sekali \uD83D\uDC4D");
        comments.findViewById(R.id.btnSend).performClick();
        RecyclerView rv = list(comments, R.id.rvComment);
        View only = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Enak sekali \uD83D\uDC4D", text(only, R.id.tvComment));
        assertEquals("Dewi", text(only, R.id.tvUserName));
        assertEquals(1, rv.getAdapter().getItemCount());
        // Two rows: the seeded comment on photo 1 and the new one.
        assertEquals(2, table("photo_comments").size());

        MainActivity again = feed("1004");
        // The reopened feed counts the new comment on photo 2's link.
        assertEquals("View 1 Comment", text(row(again, "2"), R.id.tvComments));
        row(again, "1").findViewById(R.id.tvComments).performClick();
        CommentActivity seeded = next(again, CommentActivity.class);
        assertEquals("Great start!", text(list(seeded, R.id.rvComment).findViewHolderForAdapterPosition(0).itemView, R.id.tvComment));
    }

    @Test
    public void reportAnswersWithTheServersMessage() {
        MainActivity main = feed("1001");
        row(main, "2").findViewById(R.id.ivReport).performClick();
        confirm();
        waitForToast("Thank you, the post has been reported");
        // The first report is stored once.
        assertEquals(1, table("photo_reports").size());
        row(main, "2").findViewById(R.id.ivReport).performClick();
        confirm();
        // The second report shows the server's refusal message, prefixed "err: ".
        waitForToast("err: You have already reported this post");
    }

    @Test
    public void shareHandsTheChooserAContentUriOfTheFileProvider() {
        MainActivity main = feed("1001");
        row(main, "1").findViewById(R.id.ivShare).performClick();
        // Peeking leaves the intent queued, so the check can run again on each poll.
        Supplier<Intent> started = () -> shadowOf(main).peekNextStartedActivity();
        waitFor(() -> started.get() != null && Intent.ACTION_CHOOSER.equals(started.get().getAction()));
        Intent share = started.get().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared stream is a content uri from the app's FileProvider authority, not a file
        // path.
        assertEquals("com.bridetix.rakernas.fileprovider", uri.getAuthority());
    }

    @Test
    public void aPinchScalesTheFeedPhoto() {
        MainActivity main = feed("1001");
        View photo = row(main, "1").findViewById(R.id.ivPhoto);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The first finger goes down at x 100.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pointer index 1 is packed into the action bits, so the second finger goes down at x
        // 200, 100 pixels from the first.
        photo.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100, 200));
        // The fingers move to x 50 and x 250, so the gap grows from 100 to 200 and the expected
        // scale is 2.
        photo.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, ids, 50, 250));
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        // Lifting the second finger resets the photo to scale 1.
        photo.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 50, 250));
        assertEquals(1f, photo.getScaleX(), 0.01f);
    }

    /**
     * Builds a two-pointer event, both fingers at y 100 and ten milliseconds after the down time,
     * with unit precision and zero meta state, buttons, device, edge flags, source and flags.
     */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] ids, float x0, float x1) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = x0;
        a.y = 100;
        b.x = x1;
        b.y = 100;
        return MotionEvent.obtain(t, t + 10, action, 2, ids, new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aUserWithoutPostsSeesTheEmptyText() {
        // Only sign-in is needed, because PostsActivity is built directly rather than reached
        // through the settings menu.
        signIn("1003");
        PostsActivity posts = Robolectric.buildActivity(PostsActivity.class).setup().get();
        // User 1003 has no posts, so the empty text appears and the grid is hidden.
        waitFor(() -> posts.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, posts.findViewById(R.id.gvPost).getVisibility());
    }
}
