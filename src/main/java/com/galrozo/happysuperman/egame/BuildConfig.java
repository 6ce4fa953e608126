package com.galrozo.happysuperman.egame;

public final class BuildConfig {
    public final static boolean DEBUG=true;
}
