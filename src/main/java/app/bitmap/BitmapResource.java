/*
 * Wraps a decoded Bitmap as a Glide Resource that reports its byte size, prepares the bitmap for
 * drawing when initialized, and hands it back to a BitmapPool when recycled. The static factory
 * passes a null bitmap through as null, while the constructor rejects null for either argument.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

public class BitmapResource implements Resource<Bitmap>, Initializable {
    /**
     * Returns null for a null bitmap instead of throwing as the constructor would.
     */
    public static BitmapResource wrap(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            return null;
        }

        return new BitmapResource(bitmap, bitmapPool);
    }

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
    }
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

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
    public void initialize() {
        bitmap.prepareToDraw();
    }

    @Override
    public void recycle() {
        // Gives the bitmap back to the pool for reuse, so it must not be drawn through this
        // wrapper afterwards.
        bitmapPool.put(bitmap);
    }
}
