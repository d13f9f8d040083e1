/*
 * Drives one output channel on a directly wired GPIO pin, with no multiplexer involved. The
 * constructor maps channels 1 to 6, 8 and 9 to a Pi4J pin and provisions it on the shared
 * controller. write then sets that pin high or low. main turns outputs 1 to 6 on in turn, half a
 * second apart, then off in reverse order.
 */
package com.ixdelor.rpio;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPin;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;

public class DigitalOut {

    int channel;
    /**
     * GpioFactory.getInstance returns the one shared Pi4J controller, the same one MuxSetup
     * provisions its pins on.
     */
    final GpioController gpio = GpioFactory.getInstance();
    Pin gpioPin;
    GpioPinDigitalOutput pin;
    /**
     * Read only in the constructor; it holds the same string literal the comparisons use, so ==
     * matches and the first pin of each case is chosen.
     */
    String pinNumbering = "wPi"; //wPi = WiringPi, BCM = Broadcom

    public DigitalOut(int channel) {
        // Channel 7 and anything outside 1 to 9 take the else branch, which only prints an error,
        // leaving channel at 0 and gpioPin and pin null.
        if ((channel>=1 && channel<=6)||(channel==8)||(channel==9)) {
            this.channel=channel;
            // Every channel the guard admits has a case, so gpioPin is set before the provisioning
            // below.
            switch (channel) {
                case 1:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_29;
                    }else {
                        this.gpioPin = RaspiPin.GPIO_21;
                    }
                    break;
                case 2:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_28;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_20;
                    }
                    break;
                case 3:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_27;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_16;
                    }
                    break;
                case 4:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_26;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_12;
                    }
                    break;
                case 5:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_06;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_25;
                    }
                    break;
                case 6:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_05;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_24;
                    }
                    break;
                case 8:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_04;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_23;
                    }
                    break;
                case 9:
                    if (pinNumbering=="wPi") {
                        this.gpioPin = RaspiPin.GPIO_01;
                    }else{
                        this.gpioPin = RaspiPin.GPIO_18;
                    }
                    break;
            }
            // Outputs start low, and the shutdown options unexport the pin and drive it low when
            // the controller shuts down. Output 8 shares GPIO_04 with MuxSetup's analog trigger,
            // so a pin that is already provisioned is used as it is.
            GpioPin provisioned = gpio.getProvisionedPin(gpioPin);
            // If the existing pin was provisioned as something other than a digital output, the
            // cast throws ClassCastException.
            this.pin = provisioned != null ? (GpioPinDigitalOutput) provisioned
                    : gpio.provisionDigitalOutputPin(gpioPin, "Output" + channel, PinState.LOW);
            // This also applies to a reused pin, so output 8 sets these shutdown options on the
            // trigger pin MuxSetup provisioned.
            this.pin.setShutdownOptions(true, PinState.LOW);

        } else {
            System.err.println("Error: This channel does not exist,.");
        }
    }

    public void write (int value){
        // Any value of 1 or more drives the pin high; 0 and negatives drive it low.
        if (value>=1) {
            this.pin.high();
        }else {
            this.pin.low();
        }

    }


    public static void main(String[] args) {

        DigitalOut dO1 = new DigitalOut(1);
        DigitalOut dO2 = new DigitalOut(2);
        DigitalOut dO3 = new DigitalOut(3);
        DigitalOut dO4 = new DigitalOut(4);
        DigitalOut dO5 = new DigitalOut(5);
        DigitalOut dO6 = new DigitalOut(6);

        System.out.println("Testing Digital Outputs");

        try {


            // Each of the twelve steps waits 500 ms, so the whole sequence takes about six
            // seconds.
            dO1.write(1);
            Thread.sleep(500);
            dO2.write(1);
            Thread.sleep(500);
            dO3.write(1);
            Thread.sleep(500);
            dO4.write(1);
            Thread.sleep(500);
            dO5.write(1);
            Thread.sleep(500);
            dO6.write(1);
            Thread.sleep(500);

            dO6.write(0);
            Thread.sleep(500);
            dO5.write(0);
            Thread.sleep(500);
            dO4.write(0);
            Thread.sleep(500);
            dO3.write(0);
            Thread.sleep(500);
            dO2.write(0);
            Thread.sleep(500);
            dO1.write(0);
            Thread.sleep(500);

        }catch(InterruptedException e){
            e.printStackTrace();
        }

    }
}
