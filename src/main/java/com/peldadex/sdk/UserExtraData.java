/*
 * Mutable bean of role facts that the game fills and PeldaDexPlatform.submitExtraData passes to
 * the user plug-in, which receives it only when it supports submitExtraData.
 */
package com.peldadex.sdk;

/**
 * Role data the game submits; dataType says when (3: entered the game).
 */
public class UserExtraData {

	private int dataType;
	private int moneyNum;
	private long roleCreateTime;
	private String roleID;
	private String roleName;
	/**
	 * The level is a string here, while PayParams keeps roleLevel as an int.
	 */
	private String roleLevel;
	private long roleLevelUpTime;
	private int serverID;
	private String serverName;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
