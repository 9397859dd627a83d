/*
 * Reports CPU usage as a percentage by reading the first, all-CPU line of /proc/stat and comparing
 * its tick counts with the previous sample; the constructor takes a first sample, so the first
 * getUsage call covers the time since construction.
 */
package com.JalsaNo.Main;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CPULoad {
	long lastBusyTicks = 0, lastIdleTicks = 0;
	float usage = 0;
	
	public CPULoad() {
		readUsage();
	}
	
	private void readUsage() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			
			String[] tokens = load.split(" ");
			
			long busyTicks = Long.parseLong(tokens[2]) + Long.parseLong(tokens[3]) + Long.parseLong(tokens[4]);
			long idleTicks = Long.parseLong(tokens[5]);
			
			// For example, 30 more busy ticks and 70 more idle ticks than the last sample give 100
			// * 30 / (30 + 70) = 30.
			usage = 100.0f * (busyTicks - lastBusyTicks) / (busyTicks - lastBusyTicks + idleTicks - lastIdleTicks);
			
			lastBusyTicks = busyTicks;
			lastIdleTicks = idleTicks;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public float getUsage() {
		readUsage();
		return usage;
	}
}
