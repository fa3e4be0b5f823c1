package app.io;

import java.io.IOException;

import buffer.ChunkBuffer;

/**
 * Writes strings, buffers or raw bytes to a ChunkStream; flush() pushes them out.
 */
public interface ChunkWriter {
    ChunkStream getStream();
    void writeString(String text) throws IOException;
    void writeBuffer(ChunkBuffer buffer) throws IOException;
    void flush() throws IOException;
    void write(int buffer) throws IOException;
    void write(byte[] buffer, int dataStart, int length) throws IOException;
}
