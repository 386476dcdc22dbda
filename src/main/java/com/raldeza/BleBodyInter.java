/*
 * Holds the GATT service UUID and the read and write characteristic UUIDs for one device type.
 * Static presets pass short or full strings through create, which converts each one with
 * fromString.
 */
package com.raldeza;

import java.util.UUID;

@SuppressWarnings("ALL")
public class BleBodyInter {
	
	private UUID serviceUUID, characteristicWrite, characteristicRead;
	
	public static BleBodyInter createBio() {
		return create("fff0","ffe4","ffe9");
	}
	
	public static BleBodyInter createSingle() {
		return create("ff12","ff02","ff01");
	}
	
	/**
	 * Reads and writes use the same characteristic UUID.
	 */
	public static BleBodyInter createDouble() {
		return create("ffe0","ffe1","ffe1");
	}

	public static BleBodyInter createN() {
		return create("fee9", "d44bc439-abfd-45a2-b575-925416129601", "d44bc439-abfd-45a2-b575-925416129600");
	}
	
	/**
	 * The argument order is service, read, write, which differs from the order of the setter calls
	 * below.
	 */
	public static BleBodyInter create(String service, String read, String write) {
		BleBodyInter bio = new BleBodyInter();
		bio.setCharacteristicRead(fromString(read));
		bio.setCharacteristicWrite(fromString(write));
		bio.setServiceUUID(fromString(service));
		return bio;
	}
	
	public static UUID fromString(String uuid) {
        // Any other length must be a full UUID string; UUID.fromString throws
        // IllegalArgumentException if it is malformed, and a null argument fails at length().
        if (uuid.length() == 4) {
        	// short 16-bit form, expanded with the Bluetooth base UUID
        	return UUID.fromString(uuid + "-0000-1000-8000-00805f9b34fb");
        }
        return UUID.fromString(uuid);
    }

	public UUID getServiceUUID() {
		return serviceUUID;
	}

	public void setServiceUUID(UUID serviceUUID) {
		this.serviceUUID = serviceUUID;
	}

	public UUID getCharacteristicWrite() {
		return characteristicWrite;
	}

	public void setCharacteristicWrite(UUID characteristicWrite) {
		this.characteristicWrite = characteristicWrite;
	}

	public UUID getCharacteristicRead() {
		return characteristicRead;
	}

	public void setCharacteristicRead(UUID characteristicRead) {
		this.characteristicRead = characteristicRead;
	}
	
}
