/*
 * Converts an engineering-unit setpoint to a raw count by the inverse linear map and sends it
 * through MuxSetup.writeAnalog. main steps channel 2 from 10 to 100 in steps of 10, one step per
 * second.
 */
package com.ixdelor.io;

import java.io.IOException;
import java.time.Instant;

public class AnalogOut {

	public int channel;
	public int rawValue;
	public double lastValue;
	public Instant lastStored = Instant.EPOCH;
	public double rawMax;
	public double rawMin;
	public double euMax;
	public double euMin;
	private double m;
	private double b;
	
	public AnalogOut(int channel, double rawMin, double rawMax, double euMin, double euMax){
		this.channel = channel;
		this.rawMin = rawMin;
		this.rawMax = rawMax;
		this.euMin = euMin;
		this.euMax = euMax;
		this.m = (rawMax - rawMin)/(euMax - euMin);
		this.b = rawMax-this.m*euMax;
	}
	
	public int write (MuxSetup mux, double writeVal) {
		// With main's 0..65535 over 0..100, writing 50 gives 32767.5, and the int cast truncates
		// it to 32767.
		rawValue = (int) (writeVal * m + b);
		try {
			mux.writeAnalog(channel, rawValue);
		} catch (IOException e) {
			e.printStackTrace();
		}  
		
		return 0;
	}

	public static void main(String[] args) {
		try {
			MuxSetup mux = new MuxSetup();
			AnalogOut anOut1 = new AnalogOut(2, 0, 65535, 0, 100);
			
			for (int i = 0; i < 10; i++) {
				anOut1.write(mux, (i+1)*10);
				Thread.sleep(1000);
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
