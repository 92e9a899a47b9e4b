package com.misavo.ricemillmachines;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * AppCompat 23.2.1 wraps an activity's Resources in TintResources, made without a class loader, so drawables
 * named by class (the ProgressDialog's spinner) are loaded by the JVM's system class loader, outside
 * Robolectric's sandbox. This shadow loads them in the sandbox, as a device's class loader does.
 * robolectric.properties names it.
 */
@Implements(Resources.class)
public class SandboxDrawableShadow extends ShadowResources {

	@RealObject
	Resources resources;

	@Implementation
	protected DrawableInflater getDrawableInflater() {
		return new DrawableInflater(resources, Resources.class.getClassLoader());
	}
}
