/*
 * Passes an already decoded Bitmap through Glide's decode step unchanged and wraps it in a minimal
 * resource with no pool.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class IdentityBitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    @Override
    public Resource<Bitmap> decode(Bitmap bitmap, int width, int height, Options options) {
        // The requested width, height and options are ignored; the bitmap keeps its own size.
        return new SimpleBitmapResource(bitmap);
    }

    @Override
    public boolean handles(Bitmap bitmap, Options options) {
        return true;
    }

    /**
     * Unlike BitmapResource, it holds no pool and does no null check. recycle is empty, so this
     * resource never returns the bitmap to a pool or frees it.
     */
    private static final class SimpleBitmapResource implements Resource<Bitmap> {
        SimpleBitmapResource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        private final Bitmap bitmap;

        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public int getSize() {
            return Util.getBitmapByteSize(bitmap);
        }

        @Override
        public void recycle() {
        }
    }
}
