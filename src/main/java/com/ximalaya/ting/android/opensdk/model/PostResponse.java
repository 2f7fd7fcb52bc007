package com.ximalaya.ting.android.opensdk.model;

/**
 * Result of a post-style call (subscribe, voice command ...); the fields are those of
 * RestResponse.
 */
public class PostResponse extends RestResponse {
}
