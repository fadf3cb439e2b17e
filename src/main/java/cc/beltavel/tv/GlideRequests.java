/*
 * Extends Glide's RequestManager so that its builders are GlideRequest and its stored options are
 * GlideRequestOptions. The as method is overridden to build through asType. asBitmap, asDrawable
 * and load cast the superclass result to GlideRequest, which holds when the superclass builds its
 * requests through as.
 */
package cc.beltavel.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Redirects the base builder factory to asType, so requests created through as() are
        // GlideRequest instances.
        return asType(resourceClass);
    }

    public GlideRequests( Glide glide,  Lifecycle lifecycle,  RequestManagerTreeNode treeNode,
                       Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions( RequestOptions requestOptions) {
        // super.setRequestOptions only ever receives a GlideRequestOptions; any other
        // RequestOptions is first applied onto a fresh one.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    public <ResourceType> GlideRequest<ResourceType> asType( Class<ResourceType> resourceClass) {
        // Each call makes a new builder bound to this manager and to its Glide instance and
        // context.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    public GlideRequest<Drawable> load( String url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

}
