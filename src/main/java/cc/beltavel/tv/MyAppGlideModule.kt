/*
 * Extends Glide's AppGlideModule without overriding anything, so it adds no configuration of its
 * own.
 */
package cc.beltavel.tv

class MyAppGlideModule : com.bumptech.glide.module.AppGlideModule()
