package com.valvivik.molin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated constant naming the C2D_MESSAGE permission for this package.
     */
    public static final String C2D_MESSAGE="com.valvivik.molin.permission.C2D_MESSAGE";
  }
}
