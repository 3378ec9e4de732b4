package com.mm.dss.mobile;

/** Permissions that need to be explicitly declared by this application. */
public final class Manifest {
  public static final class permission {
    /**
     * Value must match the manifest's declared permission name exactly.
     */
    public static final String C2D_MESSAGE =
        "com.mm.dss.mobile.acmevendor.permission.C2D_MESSAGE";
  }
}
