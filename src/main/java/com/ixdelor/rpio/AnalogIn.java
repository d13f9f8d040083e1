/*
 * Scales one analog input from raw converter counts to engineering units along the straight line
 * through (rawMin, euMin) and (rawMax, euMax). read puts the channel's address on the shared
 * MuxSetup and takes a count over SPI. A good count is scaled, timestamped and pushed into a
 * newest-first history of 100 values. A failed count keeps the previous value and is counted.
 * readSim applies the same line to a given raw number without hardware, and getStatus reports the
 * failure count and data age.
 */
package com.ixdelor.rpio;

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
    private double[] history = new double[100];
    private long badReads = 0;

    public AnalogIn(int channel, double rawMin, double rawMax, double euMin, double euMax) {
        this.channel = channel;
        // Channel 99 skips the multiplexer lookup, so channelMux stays null; other channels index
        // muxValues, where 1 to 8 carry three address bits.
        if (channel !=99) {
            this.channelMux = MuxSetup.muxValues.get(channel);
        }
        this.rawMax = rawMax;
        this.rawMin = rawMin;
        this.euMax = euMax;
        this.euMin = euMin;
        // For aI1 in main (32560..65535 counts to 0..100), m = 100/32975 ≈ 0.003033 and b ≈
        // -98.74, so 32560 reads 0, 65535 reads 100 and lower counts go negative; equal rawMin and
        // rawMax give an infinite or NaN slope.
        this.m = (euMax-euMin)/(rawMax-rawMin);
        this.b = euMax-this.m*rawMax;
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
        return this.history[pointIndex];
    }

    double setValue(int value){
        double pv;
        this.rawValue = value;
        pv = this.m*rawValue+this.b;
        this.lastValue=pv;
        this.lastStored=Instant.now();

        // Shifts every entry one slot toward the end, dropping the oldest at index 99, so index 0
        // always holds the newest value; slots not yet filled read 0.0.
        System.arraycopy(this.history, 0, this.history, 1, this.history.length - 1);
        this.history[0]=this.lastValue;

        return pv;
    }

    public double read(MuxSetup mux){
        int rawIn;
        double pv;
        mux.set(channelMux.get(0), channelMux.get(1), channelMux.get(2));
        rawIn = mux.readAnalog();
        // readAnalog returns -1 for an SPI error or a reply with an invalid status byte.
        if (rawIn != -1) {
            this.badReads = 0;
            pv = setValue(rawIn);
        }else {
            pv=this.lastValue;
            this.badReads++;
            // After more than ten failures in a row, each further failure pulses the trigger pin
            // low then high; any good read resets the count to zero.
            if (this.badReads > 10) {
                mux.preAnalogWrite();
                mux.postAnalogWrite();
            }
        }
        return pv;
    }

    public double readSim(double simRaw){
        double pv;
        // Same line as m and b, recomputed from the limits; rawValue and lastStored are left
        // alone, so measurementAge keeps counting from the last hardware read.
        pv=((this.euMax-this.euMin)/(this.rawMax-this.rawMin)*simRaw+(this.euMax-(this.euMax-this.euMin)/(this.rawMax-this.rawMin)*this.rawMax));
        this.lastValue = pv;

        System.arraycopy(this.history, 0, this.history, 1, this.history.length - 1);
        this.history[0]=this.lastValue;

        return pv;
    }

    public HashMap<String,Long> getStatus(){

        HashMap<String,Long> status = new HashMap<>();
        status.put("badReads",this.badReads);
        // lastStored starts at EPOCH, so the age is very large until the first successful read.
        status.put("measurementAge",Duration.between(this.lastStored,Instant.now()).toMillis());

        return status;
    }

    public static void main(String[] args) {
        int i;
        MuxSetup mux = new MuxSetup();

        System.out.println("Testing Analog Inputs");

        mux.postAnalogWrite();

        AnalogIn aI1 = new AnalogIn(1,32560.,65535.,0.,100.);
        AnalogIn aI2 = new AnalogIn(2,0.,65535.,0.,50000.);
        AnalogIn aI3 = new AnalogIn(3,0.,65535.,0.,100.);

        HashMap<String,Long> aI1status;

        for (i=0;i<500;i++) {

            aI1.read(mux);

            aI1status = aI1.getStatus();

            System.out.println("Input " + aI1.channel + ": " + aI1.lastValue + ", age= " + aI1status.get("measurementAge") + "ms, badReads= " + aI1status.get("badReads"));
        }
    }
}
