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
    public RequestBuilder b(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder b(String url) {
        return load(url);
    }

    @Override
    public RequestBuilder c() {
        return asDrawable();
    }

    @Override
    public RequestBuilder d() {
        return asBitmap();
    }

    public GlideRequests( Glide glide,  Lifecycle lifecycle,  RequestManagerTreeNode treeNode,
                       Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void a( RequestOptions requestOptions) {
        // super.a only ever receives a GlideRequestOptions; any other RequestOptions is first
        // applied onto a fresh one.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().apply(requestOptions));
        }
    }

    public <ResourceType> GlideRequest<ResourceType> asType( Class<ResourceType> resourceClass) {
        // Constructs the typed GlideRequest directly, while asBitmap, asDrawable and load instead
        // cast what the superclass returns.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    public GlideRequest<Bitmap> asBitmap() {
        // The cast assumes the superclass hands back a GlideRequest, otherwise ClassCastException.
        return (GlideRequest<Bitmap>) super.d();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.c();
    }

    public GlideRequest<Drawable> load( String url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

}
