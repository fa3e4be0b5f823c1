/*
 * Decodes encoded image bytes held in a ByteBuffer into a Bitmap resource. It wraps the buffer as
 * an ImageDecoder source and delegates to Glide's ImageDecoder-based bitmap decoder, which applies
 * the requested width, height and options.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public ByteBufferBitmapDecoder() {
        this.decoder = new BitmapImageDecoderResourceDecoder();
    }

    private final BitmapImageDecoderResourceDecoder decoder;

    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height, Options options) throws IOException {
        // ImageDecoder needs Android API level 28 or higher.
        final ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return decoder.decode(source, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) {
        // Accepts every buffer without inspecting it, so a format ImageDecoder cannot read fails
        // only inside decode.
        return true;
    }

}
