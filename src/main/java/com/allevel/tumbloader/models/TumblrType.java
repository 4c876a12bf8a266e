/*
 * Names are stored as strings in Tumblr records, so renaming a constant breaks reading them.
 */
package com.allevel.tumbloader.models;

public enum TumblrType {
    video,
    photo,
    audio,

    tumblr,
    vine,
    instagram,
    soundcloud,
    bandcamp,
}
