package audio;

import java.util.Arrays;

/**
 * Growable list of the amplitude values of a waveform, in the order they are added.
 */
public class WaveformBuffer {
    private int[] values = new int[1024];
    private int size;

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }
}
