package cc.beltavel.tv;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.b.w;
import com.bumptech.glide.load.d.a.n;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each single-letter override forwards to a named typed method. Each named method calls the super
 * single-letter version, never this one, so the pair does not recurse.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions b(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions b(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions b(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions b(Priority value) {
        return priority(value);
    }

    @Override
    public RequestOptions b(w strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions b(n value) {
        // Two bitmapTransform overloads exist; the argument's static type decides which one, and
        // so which superclass method, runs.
        return bitmapTransform(value);
    }

    @Override
    public RequestOptions b(com.bumptech.glide.load.g value) {
        return signature(value);
    }

    @Override
    public RequestOptions b(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions b(Transformation transformation) {
        return bitmapTransform(transformation);
    }

    @Override
    public RequestOptions b(Class value) {
        return resourceClass(value);
    }

    @Override
    public RequestOptions c(int resourceId) {
        return error(resourceId);
    }

    @Override
    public RequestOptions c(boolean value) {
        return onlyRetrieveFromCache(value);
    }

    @Override
    public Object clone() {
        // clone goes through copy() rather than Object.clone, so the result carries the same cast
        // as copy.
        return copy();
    }

    @Override
    public RequestOptions d(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public RequestOptions d(boolean value) {
        return skipMemoryCache(value);
    }

    @Override
    public RequestOptions g() {
        return fitCenter();
    }

    @Override
    public RequestOptions h() {
        return centerInside();
    }

    @Override
    public RequestOptions i() {
        return centerCrop();
    }

    @Override
    public RequestOptions j() {
        return dontTransform();
    }

    @Override
    public RequestOptions k() {
        return dontAnimate();
    }

    @Override
    public RequestOptions l() {
        return copy();
    }

    /**
     * The casts below hold only while the superclass methods return a GlideRequestOptions. Calling
     * this.b instead of super.b here would loop back into the overrides above.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.d(skipMemoryCache);
    }

    public final GlideRequestOptions downsample( w strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority( Priority priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.d(resourceId);
    }

    public final GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);

    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.c(onlyRetrieveFromCache);
    }

    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    public final GlideRequestOptions signature( com.bumptech.glide.load.g signature) {
        return (GlideRequestOptions) super.b(signature);
    }

    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.l();
    }

    public final <T> GlideRequestOptions setOption( Option<T> option,
                                                    T t) {
        return (GlideRequestOptions) super.b(option, t);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);

    }

    public final GlideRequestOptions bitmapTransform(n bitmapTransform) {
        return (GlideRequestOptions) super.b(bitmapTransform);
    }



    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.k();
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.j();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.i();
    }




    public final GlideRequestOptions bitmapTransform( Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions apply( RequestOptions baseRequestOptions) {
        return (GlideRequestOptions) super.b(baseRequestOptions);
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.g();
    }



}
