/*
 * Collects url, placeholder and error image in a Request and passes them to ImageLoader in one
 * call when into is called.
 */
package tv.zenlemex.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;

/** Image requests: a url with a placeholder and an error picture, loaded into a view. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public Request newRequest() {
        return new Request();
    }

    /**
     * Each newRequest returns a fresh Request, so settings never carry over between loads;
     * resource ids that are not set stay 0.
     */
    public static class Request {
        private String url;
        private int placeholder;
        private int error;

        public Request placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Request error(int error) {
            this.error = error;
            return this;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public void into(Context context, ImageView view) {
            // An unset error id of 0 falls back to the placeholder, so placeholder(p) alone shows
            // p both while loading and on failure.
            ImageLoader.getInstance().loadImage(context, view, url, placeholder, error == 0 ? placeholder : error);
        }
    }
}
