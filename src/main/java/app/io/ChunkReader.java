package app.io;

import java.io.IOException;

import buffer.ChunkBuffer;

/**
 * Reads from a ChunkStream: whole chunks, raw bytes or a seek position.
 */
public interface ChunkReader {
    ChunkStream getStream();

    int readInto(ChunkBuffer chunk) throws IOException;

    boolean seekTo(int pos) throws IOException;

    int read() throws IOException;

    int read(byte[] buffer, int offset, int len) throws IOException;
}
