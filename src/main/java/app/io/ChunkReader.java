/*
 * Reader contract exposing HttpTransportMetrics, with reads into a CharArrayBuffer, single-byte
 * and ranged byte-array reads, and a boolean-returning seek.
 */
package app.io;

import java.io.IOException;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

public interface ChunkReader {
    HttpTransportMetrics getStream();

    int readInto(CharArrayBuffer chunk) throws IOException;

    boolean seekTo(int pos) throws IOException;

    int read() throws IOException;

    int read(byte[] buffer, int offset, int len) throws IOException;
}
