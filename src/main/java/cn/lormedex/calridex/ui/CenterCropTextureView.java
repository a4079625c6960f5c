/*
 * Scales a TextureView's content so the video keeps its aspect ratio while filling the view, with
 * the overflow cropped equally on both sides. setVideoSize and onSizeChanged both call
 * updateTransform, so whichever of the two sizes arrives last applies the matrix.
 */
package cn.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按 centerCrop 显示视频的 TextureView：保持视频比例铺满控件，居中裁掉多出的部分
 */
public class CenterCropTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public CenterCropTextureView(Context context) {
        super(context);
    }

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCropTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Until both sizes are known, such as before the first layout, no transform is set; the
        // later of the two calls sets it.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // 画面默认被拉伸到控件大小，先还原成视频比例，再按较大的缩放比铺满
        float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // Example: a 1000x1000 view and 640x480 video give scale max(1.5625, 2.083) = 2.083, so x
        // scales by 1.333 and y by 1.0 around the centre, cropping about 167 px from each side.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
