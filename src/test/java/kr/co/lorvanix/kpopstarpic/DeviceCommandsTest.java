/*
 * Exercises the one-shot device commands: package lookup, the Play services check, toast and
 * clipboard, sharing, image resizing, and text-to-image generation. Source images are plain PNGs
 * written to the activity's cache folder. Outputs are checked by decoding them back to their pixel
 * sizes.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class DeviceCommandsTest extends AppTestBase {
    private File dir;

    @Before
    public void setUp() {
        launch();
        dir = activity.getCacheDir();
    }

    /**
     * Writes a blank ARGB PNG of the given size and returns its path, since the image commands
     * take paths.
     */
    private String image(String name, int width, int height) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Decodes the file and returns width then height; this throws if the file does not decode.
     */
    private int[] size(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        return new int[] {b.getWidth(), b.getHeight()};
    }

    private String out(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    public void isInstalledLooksUpThePackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertArrayEquals(new Object[] {true}, call("isInstalled", "com.example.other"));
        assertArrayEquals(new Object[] {false}, call("isInstalled", "com.example.missing"));
    }

    @Test
    public void checkGooglePlayServiceWithoutItShowsDialogThatFinishes() {
        // Without the Play services package, the check returns false and shows a dialog that
        // cannot be cancelled; dismissing it finishes the activity.
        assertArrayEquals(new Object[] {false}, call("checkGooglePlayService"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        idle();
        assertTrue(activity.isFinishing());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Once the package is installed, the same call returns true.
        assertArrayEquals(new Object[] {true}, call("checkGooglePlayService"));
    }

    @Test
    public void toastAndClipboard() {
        // A duration argument of 1 gives a long toast.
        call("toast", "hello", 1);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        call("copyToClipboard", "to share");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("to share", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showShareIntentCopiesImageAndSharesIt() throws Exception {
        // Sharing first copies the image into the public Pictures folder, then shares that copy's
        // file URI inside a chooser.
        call("showShareIntent", image("share.png", 10, 10), "look");
        File copied = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share.png");
        assertTrue(copied.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(copied), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));

        // An empty path shares text only, as text/plain with no stream.
        call("showShareIntent", "", "text only");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void postToSocialAimsAtThePackage() throws Exception {
        // The copied image is sent straight to the named package rather than through a free choice
        // of apps.
        call("postToSocial", "com.instagram.android", image("post.png", 10, 10));
        File copied = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "post.png");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(copied), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copied.exists());
    }

    @Test
    public void imageResizeCropsSquareAndWritesBothSizes() throws Exception {
        String src = image("big.png", 120, 80);
        // Both outputs come out square from a 120 by 80 source: 500 pixels for the large one and
        // the given 64 for the small one.
        assertArrayEquals(new Object[] {true}, call("imageResize", src, 0.25, 0, out("l.jpg"), out("s.jpg"), "jpg", 64));
        assertArrayEquals(new int[] {500, 500}, size(out("l.jpg")));
        assertArrayEquals(new int[] {64, 64}, size(out("s.jpg")));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(out("l.jpg"), o);
        // The jpg format argument produces JPEG data.
        assertEquals("image/jpeg", o.outMimeType);

        // past the right edge, and a file that does not decode
        assertArrayEquals(new Object[] {false}, call("imageResize", src, 0.5, 0, out("l2.png"), out("s2.png"), "png", 64));
        assertArrayEquals(new Object[] {false}, call("imageResize", out("none.png"), 0, 0, out("l3.png"), out("s3.png"), "png", 64));
    }

    @Test
    public void imageResizeForPhotoAndTitle() throws Exception {
        String src = image("photo.png", 100, 150);
        // A 100 by 150 source gives a 100-pixel square photo.
        assertArrayEquals(new Object[] {true}, call("imageResizeForPhoto", src, 0, 0.1, out("p.png"), "png"));
        assertArrayEquals(new int[] {100, 100}, size(out("p.png")));
        // With these arguments, the title variant writes 800 by 400 from the same source.
        assertArrayEquals(new Object[] {true}, call("imageResizeForTitle", src, 0, 0, 0.5, out("t.png"), "png"));
        assertArrayEquals(new int[] {800, 400}, size(out("t.png")));
    }

    @Test
    public void generateImageWritesPngOfTheQuery() throws Exception {
        call("getNativeSize");
        // Generation runs on its own thread, so the test polls for the completion event instead of
        // relying on one idle.
        call("generateImage", "K-POP");
        waitFor(() -> event("generateImageCompleted") != null);
        Map<Object, Object> data = event("generateImageCompleted");
        assertEquals("success", data.get("status"));
        assertEquals("K-POP", data.get("query"));
        int[] size = size((String) data.get("path"));
        // A one-line text image is wider than it is tall, and at least 32 pixels high.
        assertTrue(size[0] > size[1] && size[1] >= 32);

        // Clearing the events keeps the earlier success from satisfying the next wait.
        events.clear();
        call("generateImage", "");
        waitFor(() -> event("generateImageCompleted") != null);
        // An empty query still completes, with status fail.
        assertEquals("fail", event("generateImageCompleted").get("status"));
    }
}
