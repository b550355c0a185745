/*
 * Mutable holder with public string fields that callers fill directly; there are no methods or
 * checks.
 */
package com.belsanex.cn.ganga.yx350.config;

/**
 * The role last reported by the game; fields it did not report stay null.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String vip;
    public String partyName;
}
