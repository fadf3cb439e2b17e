package cc.beltavel.tv;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Same pairing as GlideRequestOptions: overrides forward to named methods, and those call super so
 * they never loop back.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public RequestBuilder b() {
        return copyRequest();
    }

    @Override
    public RequestBuilder b(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestBuilder b(Object model) {
        return load(model);
    }

    @Override
    public RequestBuilder b(String model) {
        return load(model);
    }

    @Override
    public Object clone() {
        return copyRequest();
    }

     GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // If the current options are already GlideRequestOptions, the typed setter is used
        // directly. Otherwise b is first applied onto a fresh GlideRequestOptions. Either way the
        // result is assigned back to b and this builder is returned for chaining.
        if (c() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) c()).placeholder(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).placeholder(resourceId);
        }
        return this;
    }

    public GlideRequest<TranscodeType> error(int resourceId) {
        // Same branching as placeholder, so both paths end with b holding a GlideRequestOptions.
        if (c() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) c()).error(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).error(resourceId);
        }
        return this;
    }

    public GlideRequest<TranscodeType> apply( RequestOptions options) {
        return (GlideRequest<TranscodeType>) super.b(options);
    }

    public GlideRequest<TranscodeType> load( Object model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    public GlideRequest<TranscodeType> load( String model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    public GlideRequest<TranscodeType> copyRequest() {
        return (GlideRequest<TranscodeType>) super.b();
    }
}
