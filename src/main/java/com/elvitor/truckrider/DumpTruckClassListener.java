package com.elvitor.truckrider;

/**
 * Fired by DumpTruckClass movement methods on each call once their condition holds.
 */
public interface DumpTruckClassListener {

	public abstract void onDumpTruckIsParked();
	
	public abstract void onDumpTruckOutOfScreen();
	
	
}
