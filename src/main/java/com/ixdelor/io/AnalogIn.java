/*
 * Turns raw readings from one multiplexed channel into engineering units through a linear map, and
 * keeps the latest value, its time, a 100-point history and a count of failures. read selects the
 * channel's mux lines, reads through MuxSetup and passes good counts to setValue. readSim sends a
 * given raw count through the same map without touching the hardware, and getStatus reports the
 * failures and the measurement age.
 */
package com.ixdelor.io;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;

public class AnalogIn {
	
	private int channel;
	private int rawValue;
	private double lastValue;
	private Instant lastStored = Instant.EPOCH;
	private double rawMax;
	private double rawMin;
	private double euMax;
	private double euMin;
	private List<Integer> channelMux;
	private double m;
	private double b;
	/**
	 * Index 0 holds the newest value; each stored value shifts the rest up one place and drops
	 * index 99.
	 */
	private double[] history = new double [100];
	private long badReads = 0;
	
	/**
	 * The map sends rawMin to euMin and rawMax to euMax, so the two raw limits must differ. With
	 * main's 32560..65535 onto 0..100, m is about 0.003033 and b about -98.74, so a raw 49047
	 * reads near 50. Channel 99 skips the mux lookup and leaves channelMux null.
	 */
	public AnalogIn(int channel, double rawMin, double rawMax, double euMin, double euMax){
		this.channel = channel;
		if (channel != 99){
			this.channelMux = MuxSetup.muxValues.get(channel);
		}
		this.rawMax = rawMax;
		this.rawMin = rawMin;
		this.euMax = euMax;
		this.euMin = euMin;
		this.m = (euMax - euMin)/(rawMax - rawMin);
		this.b = euMax - m*rawMax;
	}

	public int getChannel() {
		return channel;
	}

	public double getRawMax() {
		return rawMax;
	}

	public double getRawMin() {
		return rawMin;
	}

	public double getEuMax() {
		return euMax;
	}

	public double getEuMin() {
		return euMin;
	}
	
	public long getBadReads() {
		return badReads;
	}
	
	public int getRawValue() {
		return rawValue;
	}
	public double getLastValue() {
		return lastValue;
	}
	public Instant getLastStored() {
		return lastStored;
	}
	public double getHistory(int pointIndex) {
		return history[pointIndex];
	}

	double setValue (int value) {
		rawValue = value;
		double pv = m*rawValue + b; // calculation from raw to engineering units
		lastValue = pv;
		lastStored = Instant.now();
		System.arraycopy(history, 0, history, 1, history.length-1); // advance the history data by one step
		history[0] = lastValue;
		return pv;
	}
	
	public double read (MuxSetup mux) {
		mux.set(channelMux.get(0), channelMux.get(1), channelMux.get(2));
		int rawIn = mux.readAnalog();
		// MuxSetup.readAnalog returns -1 for a failed read. A good read resets badReads, so it
		// counts consecutive failures only.
		if (rawIn != -1) {
			badReads = 0;
			return setValue(rawIn);
		} else {
			badReads++;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return lastValue;
		}
	}
	
	/**
	 * Leaves rawValue and lastStored untouched, so measurementAge keeps growing while simulating.
	 */
	public double readSim(double simRaw) {
		double pv = (euMax - euMin)/(rawMax - rawMin)*simRaw + (euMax-(euMax - euMin)/(rawMax - rawMin)*rawMax);
		lastValue = pv;
		System.arraycopy(history, 0, history, 1, history.length-1); // advance the history data by one step
		history[0] = lastValue;
		return pv;
	}
	
	public HashMap<String, Long> getStatus() {
		HashMap<String, Long> status = new HashMap<String, Long>();
		status.put("badReads", badReads);
		// Before the first good read, lastStored is the epoch, so the age is very large.
		status.put("measurementAge", Duration.between(lastStored, Instant.now()).toMillis());
		return status;
	}

	public static void main(String[] args) {
		MuxSetup mux = new MuxSetup();

		System.out.println("Testing Analog Inputs");
		AnalogIn aI1 = new AnalogIn(1, 32560, 65535, 0, 100);
		for(int i=0; i<500; i++){
			aI1.read(mux);
			HashMap<String, Long> aI1status = aI1.getStatus();
			System.out.println("Input " + aI1.channel + ": " + aI1.lastValue + ", age= " + aI1status.get("measurementAge") + "ms, badReads= " + aI1status.get("badReads"));
		}
	}
}
