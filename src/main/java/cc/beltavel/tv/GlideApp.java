/*
 * Returns Glide's request manager for a context or an activity, cast to GlideRequests. The cast
 * succeeds only when Glide supplies that subclass.
 */
package cc.beltavel.tv;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequests with( Context context) {
        return (GlideRequests) Glide.with(context);
    }


    public static GlideRequests with( FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
