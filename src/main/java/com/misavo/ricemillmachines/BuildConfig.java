package com.misavo.ricemillmachines;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
