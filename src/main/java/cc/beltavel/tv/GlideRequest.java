package cc.beltavel.tv;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Same as GlideRequestOptions: the typed methods override RequestBuilder's and call super, so they
 * never loop back.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public GlideRequest<TranscodeType> clone() {
        return copyRequest();
    }

     GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // If the current options are already GlideRequestOptions, the typed setter is used
        // directly. Otherwise requestOptions is first applied onto a fresh GlideRequestOptions.
        // Either way the result is assigned back to requestOptions and this builder is returned
        // for chaining.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    public GlideRequest<TranscodeType> error(int resourceId) {
        // Same branching as placeholder, so both paths end with requestOptions holding a GlideRequestOptions.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    public GlideRequest<TranscodeType> apply( RequestOptions options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    public GlideRequest<TranscodeType> load( Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    public GlideRequest<TranscodeType> load( String model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    public GlideRequest<TranscodeType> copyRequest() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
