package com.lorvidex.ui.widget.extension;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
