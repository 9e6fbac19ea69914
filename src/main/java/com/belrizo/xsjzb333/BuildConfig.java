package com.belrizo.xsjzb333;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
