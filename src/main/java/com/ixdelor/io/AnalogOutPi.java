/*
 * Converts an engineering-unit value to a raw output count with the inverse linear scale and sends
 * it to one channel through MuxSetupPi.writeAnalog.
 */
package com.ixdelor.io;

import java.time.Instant;

public class AnalogOutPi {
	public int channel;
	public int rawValue;
	public double lastValue;
	public Instant lastStored = Instant.EPOCH;
	public double rawMax;
	public double rawMin;
	public double euMax;
	public double euMin;
	private double m, b; // y = mx + b
	
	public AnalogOutPi(int channel, double rawMin, double rawMax, double euMin, double euMax) {
		this.channel = channel;
		this.rawMin = rawMin;
		this.rawMax = rawMax;
		this.euMin = euMin;
		this.euMax = euMax;
		// Maps euMin..euMax onto rawMin..rawMax; with 0..100 onto 0..65535, writing 50 gives
		// 32767.5, truncated to 32767.
		this.m = (rawMax-rawMin)/(euMax-euMin);
		this.b = rawMax - m*euMax;
	}
	
	public int write(MuxSetupPi mux, double writeVal) {
		rawValue = (int) (writeVal*m+b);
		mux.writeAnalog(channel, rawValue);
		// Always 0; a -1 from writeAnalog is not passed on.
		return 0;
	}
	
	
	public static void main(String[] args) {
		try {
			MuxSetupPi mux = new MuxSetupPi();
			AnalogOutPi anOut1 = new AnalogOutPi(2, 0, 65535, 0, 100);
		
			for (int i=0; i< 10; i++) {
				anOut1.write(mux, (i+1)*10);
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
