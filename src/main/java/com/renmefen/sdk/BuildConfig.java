package com.renmefen.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renmefen.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.0";
  public static final String NODE_URL = "https://node-api.backend.example:3000";
  public static final String SERVER_URL = "https://php-api.backend.example";
}
