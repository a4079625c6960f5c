// Stand-in for SVGAPlayer (not served): the animation renderer is not rebuilt.
package com.opensource.svgaplayer;

import android.content.Context;

/** Hands back an entity naming the asset; nothing is decoded or drawn. */
public class SVGAParser {
    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        callback.onComplete(new SVGAVideoEntity(name));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
