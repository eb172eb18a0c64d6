/*
 * Loads images for NineGridView cells with Glide. A string starting with "http" (which also
 * matches https) is loaded as a URL; any other non-empty string is loaded as a local file path.
 * Both show empty_image while loading and on error. A null or empty string leaves the ImageView
 * untouched, and getCacheImage always returns null, so no cached bitmap is supplied.
 */
package company.szkj.pintu.ui.home.nineimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.NineGridView;

import company.szkj.pintu.R;

import java.io.File;

/**
 * 自定义图片加载器
 */
public class GlideImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("http")) {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.empty_image)
                        .into(imageView);
            }else {
                File file = new File(url);
                Glide.with(context)
                        .load(file)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.empty_image)
                        .into(imageView);
            }
        }
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
