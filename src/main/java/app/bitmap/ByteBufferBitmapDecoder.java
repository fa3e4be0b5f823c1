package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import decoder.Options;
import decoder.ResourceDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

import resource.Resource;

/**
 * Relies on ImageDecoder, which requires API level 28 or later. Size and options pass straight to
 * the source decoder.
 */
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public ByteBufferBitmapDecoder() {
        this.decoder = new ImageSourceBitmapDecoder();
    }

    private final ImageSourceBitmapDecoder decoder;

    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int i, int i2, Options options) throws IOException {
        final ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return decoder.decode(source, i, i2, options);
    }

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) {
        // Accepts every buffer without inspecting its contents.
        return true;
    }

}
