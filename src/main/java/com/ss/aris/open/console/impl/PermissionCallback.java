package com.ss.aris.open.console.impl;

/**
 * Result of a permission request: granted, and whether the user was asked (false when every
 * permission was already held).
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted, boolean asked);
}
