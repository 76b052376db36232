package pl.o2.android.pudelek;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest, so change the manifest rather than this constant.
     */
    public static final String C2D_MESSAGE="pl.o2.android.pudelek.permission.C2D_MESSAGE";
  }
}
