package com.lorvidex.micoach.client.service.narration;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
