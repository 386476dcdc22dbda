package com.bean;

import org.litepal.crud.DataSupport;

/**
 * A Bluetooth device seen while scanning: its address and the last name it advertised. One row per
 * address.
 */
public class DevBean extends DataSupport {

	private String address;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String[] getUnique() {
		return new String[]{"address = ?", address};
	}

	@Override
	public String toString() {
		return "DevBean [address=" + address + ", name=" + name + "]";
	}
}
