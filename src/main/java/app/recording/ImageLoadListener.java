/*
 * Glide listener for one recording row that switches between the avatar and the type icon
 * depending on whether the image loaded.
 */
package app.recording;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.binding.RecordingItemBinding;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {
    final RecordingItemBinding binding;

    ImageLoadListener(RecordingItemBinding binding) {
        this.binding = binding;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // On failure the type icon takes the avatar's place. INVISIBLE still keeps the avatar's
        // space in the layout.
        this.binding.imageType.setVisibility(View.VISIBLE);
        this.binding.avatar.setVisibility(View.INVISIBLE);
        // Returning false lets Glide go on with its own failure handling, such as showing an error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.binding.imageType.setVisibility(View.INVISIBLE);
        this.binding.avatar.setVisibility(View.VISIBLE);
        // Returning false lets Glide set the drawable on the target itself.
        return false;
    }
}
