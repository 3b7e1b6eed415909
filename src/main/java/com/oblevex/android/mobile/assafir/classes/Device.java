/*
 * Holds a device's identity and state as plain fields with getters and setters. There is no
 * constructor, so the strings start null, deviceID starts at 0 and both flags start false until
 * they are set.
 */
package com.oblevex.android.mobile.assafir.classes;

public class Device {
	
	private int deviceID;
	private boolean testDevice,uninstalled;
	private String registrationID,deviceTypeID,deviceModel,osName,osVersion,deviceIMEI;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}

	public String getDeviceTypeID() {
		return deviceTypeID;
	}

	public void setDeviceTypeID(String deviceTypeID) {
		this.deviceTypeID = deviceTypeID;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceIMEI() {
		return deviceIMEI;
	}

	public void setDeviceIMEI(String deviceIMEI) {
		this.deviceIMEI = deviceIMEI;
	}

	public boolean isTestDevice() {
		return testDevice;
	}

	public void setTestDevice(boolean testDevice) {
		this.testDevice = testDevice;
	}

	public boolean isUninstalled() {
		return uninstalled;
	}

	public void setUninstalled(boolean uninstalled) {
		this.uninstalled = uninstalled;
	}
}
