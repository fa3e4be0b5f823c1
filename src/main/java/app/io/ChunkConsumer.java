/*
 * Callback that receives one HttpMessage and may fail with an IOException.
 */
package app.io;

import java.io.IOException;

import org.apache.http.HttpMessage;

public interface ChunkConsumer {
    void consume(HttpMessage chunk) throws IOException;
}
