package com.oblevex.android.mobile.assafir;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * The GCM C2D_MESSAGE permission is the package name followed by ".permission.C2D_MESSAGE", so
     * it changes whenever the package changes.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.oblevex.android.mobile.assafir.permission.C2D_MESSAGE";
    }
}
