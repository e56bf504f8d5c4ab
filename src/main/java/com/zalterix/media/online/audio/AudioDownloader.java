/*
 * Fetches a sound's media URL into a cache file on a pool of two worker threads. Progress and the
 * result are posted through Utils.post to every registration for that URL. Concurrent requests for
 * one URL share a single download. The progress map doubles as the set of downloads under way and
 * is cleared when one ends; after that, the file on disk decides the state.
 */
package com.zalterix.media.online.audio;

import android.content.Context;
import android.net.Uri;

import com.zalterix.media.online.audio.model.Sound;
import com.zalterix.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads sounds' media into the app's cache, off the main thread. Callbacks run on the main
 * thread and are kept under a tag until the download ends or the tag is removed.
 */
public class AudioDownloader {

    public interface AudioDownloaderCallback {
        void onProgressUpdate(Sound sound, int progress, int max);

        void onPostExecute(File file, Sound sound);

        void onError(Sound sound, Exception e);
    }

    private static class Registration {
        final Object tag;
        final String url;
        final AudioDownloaderCallback callback;

        Registration(Object tag, String url, AudioDownloaderCallback callback) {
            this.tag = tag;
            this.url = url;
            this.callback = callback;
        }
    }

    private final File dir;
    /**
     * With two threads, at most two downloads run at once and the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Percent done of each download under way, by URL.
     */
    private final HashMap<String, Integer> progress = new HashMap<>();
    /**
     * One entry per loadAudioFile call; several entries may share a URL.
     */
    private final ArrayList<Registration> registrations = new ArrayList<>();

    public AudioDownloader(Context context) {
        dir = new File(context.getCacheDir(), "audio");
    }

    /**
     * -2 not downloaded, -1 downloaded, else the percent done.
     */
    public int getDownloadState(Sound sound) {
        // A running download reports 0 to 100, even before its first byte arrives.
        Integer percent = progress.get(sound.getMedia().url);
        if (percent != null) {
            return percent;
        }
        return getDownloadedFile(sound).exists() ? -1 : -2;
    }

    public File getDownloadedFile(Sound sound) {
        String url = sound.getMedia().url;
        // Named by the URL's hash in hex plus its last path segment, so a URL ending in a.mp3
        // gives "<hex>-a.mp3".
        return new File(dir, Integer.toHexString(url.hashCode()) + "-" + Uri.parse(url).getLastPathSegment());
    }

    public void loadAudioFile(final Sound sound, Object tag, AudioDownloaderCallback callback) {
        final String url = sound.getMedia().url;
        // The callback is registered even when the URL is already downloading, so a second caller
        // joins the running download.
        registrations.add(new Registration(tag, url, callback));
        if (progress.containsKey(url)) {
            return;
        }
        // Marked before the task runs, so a second call in the meantime does not start another
        // download.
        progress.put(url, 0);
        final File file = getDownloadedFile(sound);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Data goes to a .part file, which is renamed only when complete, so exists() on
                // the final file never sees a partial download.
                File part = new File(file.getPath() + ".part");
                try {
                    download(sound, url, part);
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot keep " + file);
                    }
                    finish(sound, url, file, null);
                } catch (IOException e) {
                    part.delete();
                    finish(sound, url, null, e);
                }
            }
        });
    }

    public void removeCallbackByTag(Object tag) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            // Tags are matched by identity, not equals; every registration with that tag is
            // removed, whatever its URL.
            if (it.next().tag == tag) {
                it.remove();
            }
        }
    }

    private void download(final Sound sound, final String url, File part) throws IOException {
        dir.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 ends in onError.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        // -1 when the server sends no length, which turns off progress updates.
        final int max = conn.getContentLength();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final int fDone = done;
                if (max > 0) {
                    Utils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Percent done: 4096 of 16384 bytes gives 25.
                            progress.put(url, fDone * 100 / max);
                            // Iterates over a copy, so a callback may remove registrations while
                            // this runs.
                            for (Registration r : new ArrayList<>(registrations)) {
                                if (r.url.equals(url)) {
                                    r.callback.onProgressUpdate(sound, fDone, max);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void finish(final Sound sound, final String url, final File file, final IOException error) {
        Utils.post(new Runnable() {
            @Override
            public void run() {
                // Removing the entry first makes getDownloadState fall back to the file: -1 after
                // success, -2 after an error.
                progress.remove(url);
                for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                    Registration r = it.next();
                    if (r.url.equals(url)) {
                        // Every registration for this URL is dropped and notified once:
                        // onPostExecute with the file, or onError with the exception.
                        it.remove();
                        if (error == null) {
                            r.callback.onPostExecute(file, sound);
                        } else {
                            r.callback.onError(sound, error);
                        }
                    }
                }
            }
        });
    }
}
