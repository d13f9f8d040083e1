/*
 * Converts an engineering-unit value to a raw count with the inverse of AnalogIn's line and sends
 * it to a converter channel through MuxSetup.writeAnalog; main steps channel 2 from 10 to 100, one
 * step per second.
 */
package com.ixdelor.rpio;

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

    public AnalogOut(int channel, double rawMin, double rawMax, double euMin, double euMax) {
        this.channel = channel;
        this.rawMin=rawMin;
        this.rawMax=rawMax;
        this.euMin=euMin;
        this.euMax=euMax;
        this.m = (rawMax-rawMin)/(euMax-euMin);
        this.b = rawMax-this.m*euMax;

    }
    public int write(MuxSetup mux, double writeVal) {
        // The cast truncates toward zero and nothing clamps the result: with 0..100 mapped to
        // 0..65535, writing 50 gives 32767.5, sent as 32767.
        this.rawValue = (int)(writeVal * this.m + this.b);

        mux.writeAnalog(this.channel, this.rawValue);

        return 0;
    }

    public static void main(String[] args) {
        try {
            MuxSetup mux = new MuxSetup();
            AnalogOut anOut1 = new AnalogOut(2,0,65535,0,100);

            for (int i = 0; i < 10; i++) {

                anOut1.write(mux, (i + 1) * 10.0);

                Thread.sleep(1000);
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        }

    }
}
