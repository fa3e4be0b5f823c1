package app.io;

import java.io.IOException;

import data.DataChunk;
import data.LoadException;

/**
 * Produces one chunk per call and may fail with I/O or load errors.
 */
public interface ChunkLoader {
    DataChunk fetch() throws IOException, LoadException;
}
