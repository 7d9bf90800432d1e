package com.elvano.android.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): loads a remote image off
 * the main thread and shows it in the view; on failure the view keeps what it showed.
 */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String uri) {
        new Thread(() -> {
            try (InputStream in = new URL(uri).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    view.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // keep the current image
            }
        }, "BitmapUtils").start();
    }
}
