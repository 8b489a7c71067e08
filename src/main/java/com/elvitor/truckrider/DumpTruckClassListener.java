/*
 * Callbacks that DumpTruckClass fires when the truck parks and when it leaves the screen.
 */
package com.elvitor.truckrider;

public interface DumpTruckClassListener {

	public void onDumpTruckIsParked();
	
	public void onDumpTruckOutOfScreen();
	
	
}
