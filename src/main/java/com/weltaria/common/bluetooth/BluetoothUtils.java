/*
 * Static helpers for bonding and discoverability: starting a bond with a device, asking the user
 * to make this device discoverable, and searching an address list. A shared map of bonding
 * addresses holds at most one entry, because each addition clears it first.
 */
package com.weltaria.common.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothUtils {

	private static ConcurrentHashMap<String, Boolean> bondingAddresses = new ConcurrentHashMap<String, Boolean>();
	
    /**
     * Starts bonding with an unbonded device, through reflection below API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean bondDevice(BluetoothDevice device) {
		// Returns false for a device that is already bonded or bonding, and when the reflective
		// call fails. True means the bond request was issued, not that bonding succeeded.
		if(device.getBondState() == BluetoothDevice.BOND_NONE) {
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    			device.createBond();
    			return true;
    		} else {
    			try {
	    			// Below API 19, createBond is not public, so it is looked up by name.
	    			Method method = BluetoothDevice.class.getMethod("createBond");
	    			method.invoke(device);
	    			return true;
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
		return false;
	}
	
	public static synchronized void addBondingAddress(String address) {
		if(address == null) {
			return;
		}
		clearAddresses();
		bondingAddresses.put(address, true);
	}
	
	public static void requestDiscoverable(Context context, int duration, int requestCode) {
		if(context == null) {
			return;
		}
		// A negative duration falls back to 300 seconds; zero and positive values pass through
		// unchanged.
		if(duration < 0) {
			duration = 300;
		}
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
		// context must be an Activity; any other Context type throws ClassCastException here.
		Activity activity = (Activity)context;
		activity.startActivityForResult(discoverableIntent, requestCode);
	}
	
	/**
	 * Compares with equals, so letter case matters; a null address never matches.
	 */
	public static boolean containsAddress(CopyOnWriteArrayList<String> addresses, String address) {
		if(address == null) {
			return false;
		}
		for(String candidate : addresses) {
			if(address.equals(candidate)) {
				return true;
			}
		}
		return false;
	}
	
	public synchronized static void clearAddresses() {
		bondingAddresses.clear();
	}
	
}
