/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ixmenix.newapp;

public final class Permissions {
  public static final class MessagingPermissions {
    public static final String messagingPermission = "com.ixmenix.newapp.permission.C2D_MESSAGE";
  }
}
