/*
 * Image view that loads a Media's picture on a small shared background pool and hands the decoded
 * bitmap back through Utils.post. The url field records the latest request, so an answer for an
 * older request is dropped instead of shown.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalterix.model.Media;
import com.zalterix.util.Log;
import com.zalterix.util.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that loads the image of a Media from its URL.
 */
public class NVImageView extends ImageView {
    /**
     * Two threads shared by every instance, so at most two downloads run at once.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private String url;

    public NVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageMedia(Media media) {
        // A null media only clears the image, so a recycled view drops its previous one.
        final String url = media != null ? media.url : null;
        this.url = url;
        // Clears the old picture right away, so nothing stale shows while the new one loads.
        setImageDrawable(null);
        if (url == null) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // The stream is closed when decoding ends or fails.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    Utils.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled view may have been given another media meanwhile.
                            if (url.equals(NVImageView.this.url)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from a malformed URL to an unreachable host, is only logged,
                    // and the view stays empty.
                    Log.e("fail to load " + url, e);
                }
            }
        });
    }
}
