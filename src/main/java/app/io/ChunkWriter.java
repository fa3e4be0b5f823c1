/*
 * Writer contract exposing HttpTransportMetrics, accepting strings, CharArrayBuffer contents,
 * single ints and byte ranges, plus an explicit flush; every operation may throw IOException.
 */
package app.io;

import java.io.IOException;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

public interface ChunkWriter {
    HttpTransportMetrics getStream();
    void writeString(String text) throws IOException;
    void writeBuffer(CharArrayBuffer buffer) throws IOException;
    void flush() throws IOException;
    void write(int buffer) throws IOException;
    void write(byte[] buffer, int dataStart, int length) throws IOException;
}
