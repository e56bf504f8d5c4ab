/*
 * Runs as a JUnit test on top of ScreenTest, so the stub server and settings are ready before
 * start builds the intent, optionally loads a community, opens the screen and dumps what it shows.
 */
package com.zalterix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.util.JacksonUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's start: opens the screen of -Duri=ndc://fragment/&lt;class&gt; with the extras of
 * -Dextras=&lt;JSON object&gt; (numbers, booleans and strings as they are, anything else as its
 * JSON text) against the stub API server, prints the texts it shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ScreenTest {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
        JsonNode extras = JacksonUtils.DEFAULT_MAPPER.readTree(System.getProperty("extras", "{}"));
        // Each field of the JSON object becomes one extra, typed by its JSON kind.
        for (Iterator<Map.Entry<String, JsonNode>> it = extras.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> extra = it.next();
            JsonNode value = extra.getValue();
            // Only values held as ints go in as ints; 1.5, or a number beyond int range, falls to
            // the last branch and is passed as the string "1.5" or as its digits.
            if (value.isInt()) {
                intent.putExtra(extra.getKey(), value.asInt());
            } else if (value.isBoolean()) {
                intent.putExtra(extra.getKey(), value.asBoolean());
            } else {
                // Strings go in without quotes; objects and arrays go in as their JSON text, so
                // [1,2] becomes the string "[1,2]".
                intent.putExtra(extra.getKey(), value.isTextual() ? value.asText() : value.toString());
            }
        }
        // The community is loaded into CommunityService before the screen opens, so the screen
        // finds it there.
        if (intent.hasExtra("__communityId")) {
            loadCommunity(intent.getIntExtra("__communityId", 0));
        }
        FragmentWrapperActivity activity = open(intent).get();
        // Gives 1.5 s of looper time and real time for requests to the stub server to come back.
        settle(1500);
        // A screen that closes itself while starting has nothing to print or draw.
        if (activity.isFinishing()) {
            System.out.println("The screen closed.");
            return;
        }
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Draws the whole window, from the decor view down, at its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints non-empty text views in child order; a hidden view stops the
     * walk for its whole subtree, since isShown is false below it as well.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
