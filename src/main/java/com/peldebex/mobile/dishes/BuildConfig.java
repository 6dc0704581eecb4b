package com.peldebex.mobile.dishes;

/** 自动生成的配置文件
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
