// Stand-in for the robot controller board, which no machine here has: the mux, the digital and
// analog inputs and the SPI ADC/DAC behind the GPIO and SPI stand-ins of Pi4J and mraa.
// Its inputs are system properties read at each access: board.di, the levels of digital inputs
// 1..8 (1 = pin high), and board.ai, the raw counts of analog inputs 1..8 (a value that is not a
// number fails the check byte); a value not given reads 0.
package board;

public final class Board {

    private static int address; // mux address, A0 as bit 0; channel = address + 1
    private static byte[] frame = new byte[3];
    private static final byte[] received = new byte[3];
    private static int position;
    private static final int[] dac = new int[3];

    private Board() {
    }

    /** Sets mux select line 0, 1 or 2 (A0, A1, A2). */
    public static synchronized void select(int line, boolean high) {
        address = high ? address | 1 << line : address & ~(1 << line);
    }

    /** The DI line: the level of the selected digital input. */
    public static synchronized boolean digitalLine() {
        return input("board.di").equals("1");
    }

    /**
     * Exchanges bytes on the SPI bus: each byte shifts out the selected channel's frame
     * [high, low, 13], a new frame every third byte; a frame received with control byte 0x10 or
     * 0x24 sets DAC output 1 or 2.
     */
    public static synchronized byte[] exchange(byte[] out) {
        byte[] in = new byte[out.length];
        for (int i = 0; i < out.length; i++) {
            if (position == 0) {
                frame = frame(input("board.ai"));
            }
            received[position] = out[i];
            in[i] = frame[position];
            if (++position == 3) {
                position = 0;
                if (received[0] == 0x10 || received[0] == 0x24) {
                    dac[received[0] == 0x10 ? 1 : 2] = (received[1] & 0xFF) | (received[2] & 0xFF) << 8;
                }
            }
        }
        return in;
    }

    /** The last value set on DAC output 1 or 2. */
    public static synchronized int dac(int output) {
        return dac[output];
    }

    private static byte[] frame(String value) {
        try {
            int raw = Integer.parseInt(value);
            return new byte[]{(byte) (raw >> 8), (byte) raw, 13};
        } catch (NumberFormatException e) {
            return new byte[]{0, 0, 0};
        }
    }

    private static String input(String property) {
        String[] values = System.getProperty(property, "").split(",");
        return address < values.length && !values[address].isBlank() ? values[address].trim() : "0";
    }
}
