/*
 * Forwards every Glide configuration call to a single MyAppGlideModule instance, and supplies the
 * factory for the generated request managers.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

import cc.beltavel.tv.MyAppGlideModule;

/**
 * The module Glide's annotation processor generates for the app's AppGlideModule (MyAppGlideModule).
 * Glide looks it up by this name and takes its GeneratedRequestManagerFactory, so GlideApp.with(..)
 * hands back GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    /**
     * Built when Glide looks the class up. The log line appears only when the "Glide" tag is
     * loggable at DEBUG.
     */
    GeneratedAppGlideModuleImpl() {
        appGlideModule = new MyAppGlideModule();
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: cc.beltavel.tv.MyAppGlideModule");
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest module parsing is switched on or off as the wrapped module says.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes none of the modules declared in the manifest.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // Returns a new factory on every call.
        return new GeneratedRequestManagerFactory();
    }
}
