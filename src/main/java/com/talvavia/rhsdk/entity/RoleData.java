/*
 * Holds a role's fields behind setters that return this, so a whole role can be built in one
 * chain, as Game.role() does. Strings start empty and numbers start at zero, so a field left unset
 * reads as empty or zero, not null.
 */
package com.talvavia.rhsdk.entity;

/** The role a game reports after login. */
public class RoleData {
    private String roleId = "";
    private String roleName = "";
    /**
     * Level and vip are doubles and are kept exactly as given; Game.role() passes 12.7 as the
     * level.
     */
    private double roleLevel;
    private double vip;
    private long balance;
    private String partyName = "";
    private String zoneId = "";
    private String zoneName = "";

    public String getRoleId() {
        return roleId;
    }

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public double getRoleLevel() {
        return roleLevel;
    }

    public RoleData setRoleLevel(double roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public double getVip() {
        return vip;
    }

    public RoleData setVip(double vip) {
        this.vip = vip;
        return this;
    }

    public long getBalance() {
        return balance;
    }

    public RoleData setBalance(long balance) {
        this.balance = balance;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public RoleData setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getZoneId() {
        return zoneId;
    }

    public RoleData setZoneId(String zoneId) {
        this.zoneId = zoneId;
        return this;
    }

    public String getZoneName() {
        return zoneName;
    }

    public RoleData setZoneName(String zoneName) {
        this.zoneName = zoneName;
        return this;
    }
}
