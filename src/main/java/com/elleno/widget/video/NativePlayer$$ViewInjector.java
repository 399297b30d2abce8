/*
 * Binds NativePlayer's view field: inject first runs the BaseVideoPlayer binding, then assigns the
 * required R.id.texture view to mTextureView; reset clears the base bindings and then that field.
 */
package com.elleno.widget.video;

import android.view.TextureView;
import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class NativePlayer$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final NativePlayer target, Object source)
    {
        BaseVideoPlayer$$ViewInjector.inject(finder, target, source);
        View view = finder.findRequiredView(source, R.id.texture, "field 'mTextureView'");
        target.mTextureView = (TextureView)view;
    }
    
    public static void reset(NativePlayer target)
    {
        BaseVideoPlayer$$ViewInjector.reset(target);
        target.mTextureView = null;
    }
}
