/*
 * Collects five permission-name strings as constants in the nested permission class. Each string
 * is the app package name followed by .permission and a suffix, so callers can refer to them
 * without retyping.
 */
package com.solsarex.saas.easy;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.solsarex.saas.easy.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.solsarex.saas.easy.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.solsarex.saas.easy.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.solsarex.saas.easy.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.solsarex.saas.easy.permission.PUSH_WRITE_PROVIDER";
  }
}
