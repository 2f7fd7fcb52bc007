/*
 * Connects Glide's start-up to one XMGlideMoudle instance made in the constructor. Glide's calls
 * for builder options, component registration and manifest parsing are passed on to that module.
 * Every request manager Glide creates comes from the factory returned here.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ximalaya.ting.android.car.image.XMGlideMoudle;
import com.ximalaya.ting.android.car.image.XMRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide entry, the class Glide's annotation processor would generate for XMGlideMoudle
 * (the build runs no annotation processor). Glide finds it by this name when it first starts: the
 * module's options are applied, and request managers are XMRequestManagers.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Made once per object, so the options, registry and manifest calls all reach the same module
     * instance.
     */
    private final XMGlideMoudle appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new XMGlideMoudle();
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
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * Excludes no module classes; the empty set is immutable.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory each call; build hands Glide's arguments unchanged to XMRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new XMRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
