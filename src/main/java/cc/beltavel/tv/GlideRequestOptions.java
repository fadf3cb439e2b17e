/*
 * Narrows the return type of common RequestOptions setters to GlideRequestOptions, so chained
 * calls keep the subclass type. Each method delegates to the superclass and casts the result. Some
 * are exposed under other names: setOption forwards to set, resourceClass forwards to decode, and
 * bitmapTransform forwards to transform. GlideRequest and GlideRequests apply plain RequestOptions
 * onto a new instance of this class to keep their options typed.
 */
package cc.beltavel.tv;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each typed method overrides RequestOptions' and calls the super version, never this one, so it
 * does not recurse.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * clone routes to copy, which calls super.clone. Both names therefore give the same kind of
     * copy, and the override never calls itself.
     */
    @Override
    public GlideRequestOptions clone() {
        return copy();
    }

    /**
     * The casts below hold only while the superclass methods return a GlideRequestOptions. Calling
     * this instead of super here would loop back into these overrides.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public final GlideRequestOptions downsample( DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions priority( Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);

    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Fixes the target width and height in pixels for the load, instead of taking the size from
     * the view.
     */
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions signature( Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Forwards to RequestOptions.set. The shared type parameter T ties the option key to its
     * value, so a mismatched pair fails to compile.
     */
    public final <T> GlideRequestOptions setOption( Option<T> option,
                                                    T t) {
        return (GlideRequestOptions) super.set(option, t);
    }

    /**
     * Forwards to decode, which sets the resource class the load decodes to.
     */
    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);

    }

    /**
     * The name differs from the superclass: this forwards the given BitmapTransformation to
     * transform.
     */
    public final GlideRequestOptions bitmapTransform(BitmapTransformation bitmapTransform) {
        return (GlideRequestOptions) super.transform(bitmapTransform);
    }



    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }




    public final GlideRequestOptions transform( Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges the fields set in baseRequestOptions into this instance and returns it. Callers use
     * this on a new instance to convert plain options.
     */
    public final GlideRequestOptions apply( RequestOptions baseRequestOptions) {
        return (GlideRequestOptions) super.apply(baseRequestOptions);
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }



}
