package com.garletia.browser.retroactivity;

/**
 * Adds nothing to RetroActivityBase; final, so nothing can subclass it.
 */
public final class RetroActivityPast extends RetroActivityBase
{}
