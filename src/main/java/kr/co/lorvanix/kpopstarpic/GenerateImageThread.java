/*
 * Renders text to a PNG on its own thread and reports the outcome to Lua however it ends. The
 * query goes into the event data first, so a failure still carries it. Any exception, including
 * the one raised for an empty query, sets the status to fail and leaves the path out.
 */
package kr.co.lorvanix.kpopstarpic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ansca.corona.CoronaEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * Draws the query as text on a transparent bitmap just large enough for it, writes it as PNG into
 * the app's files folder and sends Lua "generateImageCompleted" with status, path and query.
 */
public class GenerateImageThread extends Thread {
    private final String query;
    private final int textSize;

    public GenerateImageThread(String query, int textSize) {
        this.query = query;
        this.textSize = textSize;
    }

    @Override
    public void run() {
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("query", query);
        try {
            if (query.equals("")) throw new IllegalArgumentException("empty query");

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Width is the advance of the whole string and height the ascent-to-descent span, both
            // rounded up so no glyph is cut off.
            int width = (int) Math.ceil(paint.measureText(query));
            int height = (int) Math.ceil(fm.descent - fm.ascent);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Ascent is negative, so a baseline at -ascent puts the top of the tallest glyph at
            // row 0.
            new Canvas(bitmap).drawText(query, 0, -fm.ascent, paint);

            // The name carries the current millisecond, which keeps successive images in the files
            // folder apart.
            File file = new File(CoronaEnvironment.getCoronaActivity().getFilesDir(), "generateImage_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            bitmap.recycle();

            data.put("status", "success");
            data.put("path", file.getAbsolutePath());
        } catch (Exception e) {
            data.put("status", "fail");
        }
        // Sent on this worker thread after either branch, so Lua always hears back once per run.
        NativeCall.dispatchEventToCorona("generateImageCompleted", data);
    }
}
