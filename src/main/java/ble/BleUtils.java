/*
 * Turns a UUID string into a UUID, accepting a 16-bit short form as well as the full form.
 */
package ble;

import java.util.UUID;

public class BleUtils {

	  public static UUID fromString(String uuid) {
		  // A short value such as "fff1" becomes "fff1-0000-1000-8000-00805f9b34fb"; any other
		  // length is parsed unchanged.
		  if(uuid.length()==4){
			  uuid = uuid +"-0000-1000-8000-00805f9b34fb";
		  }
		  return UUID.fromString(uuid);
	  }
	
}
