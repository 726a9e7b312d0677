package com.garletia.browser.retroactivity;

/**
 * Adds nothing to RetroActivityCamera; final, so nothing can subclass it.
 */
public final class RetroActivityPast extends RetroActivityCamera
{}
