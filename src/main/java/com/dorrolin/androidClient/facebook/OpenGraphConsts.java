/*
 * String names of Open Graph action, object and property types under one namespace.
 */
package com.dorrolin.androidClient.facebook;

public class OpenGraphConsts {
	// FB App open graph namespace
	public static final String THROW_ACTION_TYPE = "fb_sample_rps:throw";
	public static final String GAME_OBJECT_TYPE = "fb_sample_rps:game";
	public static final String PLAY_ACTION_TYPE = "fb_sample_rps:play";
	public static final String THROW_ACTION_PREVIEW_PROPERTY_NAME = "fb_sample_rps:gesture";
}
