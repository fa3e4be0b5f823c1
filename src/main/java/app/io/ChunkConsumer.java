package app.io;

import java.io.IOException;

import data.DataChunk;

/**
 * Receives a chunk; the method may throw an I/O error.
 */
public interface ChunkConsumer {
    void consume(DataChunk chunk) throws IOException;
}
