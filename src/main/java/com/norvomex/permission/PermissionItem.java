/*
 * A field holder with no logic; PermissionAdapter reads its title, description and granted.
 */
package com.norvomex.permission;

/**
 * One row of the permission center: a requested permission and what is shown for it.
 */
public class PermissionItem {

    public String permission;

    public boolean granted;

    public String title;

    public String description;
}
