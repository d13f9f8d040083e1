/*
 * Converts raw readings from a multiplexed analog channel into engineering units by linear scaling
 * and keeps the last 100 results. read drives the channel's select lines on a shared MuxSetupPi,
 * reads one raw value, and hands it to setValue for scaling and history; readSim scales a supplied
 * raw number the same way.
 */
package com.ixdelor.io;

import java.time.Instant;
import java.util.List;

public class AnalogInPi {
	public int channel;
	public int rawValue;
	public double lastValue;
	public Instant lastStored = Instant.EPOCH;
	public double rawMax;
	public double rawMin;
	public double euMax;
	public double euMin;
	public List<Integer> channelMux;
	/**
	 * Newest value sits at index 0; each new value shifts older ones up one place and drops index
	 * 99.
	 */
	private double[] history = new double[100];
	
	public AnalogInPi(int channel, double rawMin, double rawMax, double euMin, double euMax) {
		this.channel = channel;
		channelMux = MuxSetupPi.muxValues.get(channel);
		this.rawMax = rawMax;
		this.rawMin = rawMin;
		this.euMax = euMax;
		this.euMin = euMin;
	}
	
	public double getHistory(int pointIndex) {
		return history[pointIndex];
	}

	double setValue(int value) {
		rawValue = value;
		double pv;
		// Line through (rawMin, euMin) and (rawMax, euMax): for aI1 below, raw 32560 gives 0 and
		// raw 65535 gives 100.
		pv = ((euMax-euMin)/(rawMax-rawMin))*rawValue+(euMax-((euMax-euMin)/(rawMax-rawMin))*rawMax);
		lastValue = pv;
		lastStored = Instant.now();
		System.arraycopy(history, 0, history, 1, history.length - 1);
		history[0] = lastValue;
		return pv;
	}
	
	public double read(MuxSetupPi mux) {
		mux.set(channelMux.get(0), channelMux.get(1), channelMux.get(2));
		int rawIn = mux.readAnalog();
		// -1 marks a failed read, and history and lastStored stay unchanged.
		if (rawIn != -1) {
			return setValue(rawIn);
		} else {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// invalid reading: keep the last good value
			return lastValue;
		}
	}
	
	public double readSim(double simRaw) { // used for generating fake data for testing
		double pv;
		pv = ((euMax-euMin)/(rawMax-rawMin))*simRaw+(euMax-((euMax-euMin)/(rawMax-rawMin))*rawMax);
		lastValue = pv;
		System.arraycopy(history, 0, history, 1, history.length - 1);
		history[0] = lastValue;
		return pv;
	}
	
	public static void main(String[] args) {
		MuxSetupPi mux = new MuxSetupPi();
		
		System.out.println("Testing Analog Inputs");
		AnalogInPi aI1 = new AnalogInPi(1, 32560, 65535, 0, 100);
		AnalogInPi aI2 = new AnalogInPi(2, 0, 65535, 0, 50000);
		for (int i=0; i<500; i++) {
			aI1.read(mux);
			aI2.read(mux);
			System.out.printf("%s,%s%n",aI1.lastValue,aI2.lastValue);
		}
	}
}
