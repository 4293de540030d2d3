// Stand-in for RxPermissions 2 com.tbruyelle.rxpermissions2.Permission: one answer of RxPermissions.
package com.tbruyelle.rxpermissions2

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
