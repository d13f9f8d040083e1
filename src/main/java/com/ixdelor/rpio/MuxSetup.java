/*
 * Owns the shared I/O hardware: three GPIO outputs carrying a 3-bit multiplexer address, one GPIO
 * input for digital channels, an output used as an analog-write trigger, and an SPI device on chip
 * select 0. The SPI device both reads the analog converter and writes the analog outputs. Inputs
 * call set before readDigital or readAnalog, so the selected address carries over between calls.
 * writeAnalog holds the trigger low for the SPI transfer and raises it again on success and on
 * failure.
 */
package com.ixdelor.rpio;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.spi.SpiChannel;
import com.pi4j.io.spi.SpiDevice;
import com.pi4j.io.spi.SpiFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MuxSetup{

    final GpioController gpio = GpioFactory.getInstance();

    /**
     * These field initializers provision the fixed pins each time a MuxSetup is built.
     */
    GpioPinDigitalOutput pinMux1 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_21);
    GpioPinDigitalOutput pinMux2 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_22);
    GpioPinDigitalOutput pinMux3 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_23);

    GpioPinDigitalInput pinDigitalRead = gpio.provisionDigitalInputPin(RaspiPin.GPIO_24);

    GpioPinDigitalOutput pinAnOutTrigger = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_04,"AnalogOutTrigger", PinState.HIGH);

    int mux1value = 0;
    int mux2value = 0;
    int mux3value = 0;

    private SpiDevice spi;

    // muxValues lists the GPIO values output to A0(bit0), A1(bit 1), and A2 (bit 2), to select the input channel
    // of the same index (ie input 3 = index 3 of the list).
    public static List<List<Integer>> muxValues =
            Arrays.asList(Arrays.asList(),                              //input0
                          Arrays.asList(0,0,0),   //input1
                            Arrays.asList(1,0,0),   //input2
                            Arrays.asList(0,1,0),   //input3
                            Arrays.asList(1,1,0),   //input4
                            Arrays.asList(0,0,1),   //input5
                            Arrays.asList(1,0,1),   //input6
                            Arrays.asList(0,1,1),   //input7
                            Arrays.asList(1,1,1));  //input8

    public MuxSetup(){
        try {
            // create SPI object instance for communication over the SPI bus
            this.spi = SpiFactory.getInstance(SpiChannel.CS0, SpiDevice.DEFAULT_SPI_SPEED, SpiDevice.DEFAULT_SPI_MODE);
        } catch (IOException e) {
            // On failure spi stays null and construction still completes.
            System.err.println("Unable to set up SPI bus");
            e.printStackTrace();
        }
    }

    public int set (int a0val, int a1val, int a2val){
        this.mux1value=a0val;
        this.mux2value=a1val;
        this.mux3value=a2val;

        return apply();
    }

    public int apply(){

        if (this.mux1value >=1){
            this.pinMux1.high();
        }else{
            this.pinMux1.low();
        }
        if (this.mux2value >=1){
            this.pinMux2.high();
        }else{
            this.pinMux2.low();
        }
        if (this.mux3value >=1){
            this.pinMux3.high();
        }else{
            this.pinMux3.low();
        }

        // Returns the address as a number: set(1,0,1) drives A0 and A2 high and returns 5, which
        // is muxValues index 6, so the result is one less than the input number.
        return this.mux1value+this.mux2value*2+this.mux3value*4;
    }

    public int readDigital(){

        // The level is inverted: a high pin returns 0 and a low pin returns 1.
        if (pinDigitalRead.isHigh()){
            return 0;
        }else{
            return 1;
        }

    }

    public void preAnalogWrite(){

        this.pinAnOutTrigger.low();

    }

    public void postAnalogWrite(){

        this.pinAnOutTrigger.high();

    }

    static String toBinary( byte b ){

        StringBuilder sb = new StringBuilder(8);
        // The << binds tighter than &, so each pass shifts b left by i and tests bit 7, printing
        // bits from most to least significant; 16 prints as 00010000.
        for( int i = 0; i < 8; i++ )
            sb.append((b << i % 8 & 0x80) == 0 ? '0' : '1');
        return sb.toString();
    }

    public int writeAnalog(int channel, int rawValue){
        byte anWrite[];
        preAnalogWrite();
        // Any channel other than 2 gets the channel 1 control byte.
        byte controlBits = 16; //channel 1
        if (channel==2){
            controlBits = 36;
        }
        // The value goes out low byte first, so 32767 is sent as 0xFF then 0x7F, and bits above
        // the lowest 16 are dropped.
        anWrite = new byte[]{controlBits, (byte) (rawValue & 0xFF), (byte) ((rawValue >> 8) & 0xFF)};

        byte[] result = new byte[]{};
        try {
            result = this.spi.write(anWrite);
        } catch (IOException e){
            System.err.println("Unable to write to SPI bus.");
            e.printStackTrace();
            postAnalogWrite();
            return -1;
        }

        System.out.printf("writing %s, %s, %s%n",toBinary(anWrite[0]),toBinary(anWrite[1]),toBinary(anWrite[2]));
        postAnalogWrite();

        System.out.printf("0= %s, 1= %s, 2= %s%n",result[0] & 0xff,result[1] & 0xff,result[2] & 0xff);

        return 0;
    }

    public int readAnalog(){

        // Shifting out three zero bytes clocks in the converter's three-byte reply: high byte, low
        // byte, then status.
        byte zeroes[] = new byte[]{0, 0, 0};
        byte[] result = new byte[]{};
        try {
            result = this.spi.write(zeroes);
        } catch (IOException e){
            System.err.println("Unable to write to SPI bus.");
            e.printStackTrace();
            return -1;
        }

        int high = result[0] & 0xff;
        int low = result[1] & 0xff;
        int status = result[2] & 0xff;

        // a third byte of 13 marks a valid reading
        if (status==13){
            // Combines the two bytes big-endian into 0..65535; for example high 0x12 and low 0x34
            // give 4660.
            int value = high * 256;
            value = value + low;
            return value;
        }else {
            // AnalogIn treats -1 as a bad read and keeps its last value.
            return -1;
        }

    }
}
