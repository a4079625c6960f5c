package com.lormedex.calridex.imagebrowser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;

import java.util.List;

/** Shows one of the given pictures (extras image_url, a list of urls, and init_show_position); a tap closes it. */
public class ImageBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        List<?> urls = (List<?>) getIntent().getSerializableExtra("image_url");
        int position = getIntent().getIntExtra("init_show_position", 0);
        if (urls != null && position < urls.size()) {
            ImageLoader.getInstance().loadImage(this, image, String.valueOf(urls.get(position)));
        }
        image.setOnClickListener(v -> finish());
    }
}
