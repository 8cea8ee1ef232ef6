package com.xiaomi.xiaoailite.presenter.activity

/**
 * One row of the permission-management screen: its title and description and the runtime
 * permissions it stands for (none for the delete-service row).
 */
class PermissionInfo(val title: String, val subtitle: String, val permissions: Array<String>)
