/*
 * Source returning one HttpMessage per fetch, failing with IOException or HttpException.
 */
package app.io;

import java.io.IOException;

import org.apache.http.HttpMessage;
import org.apache.http.HttpException;

public interface ChunkLoader {
    HttpMessage fetch() throws IOException, HttpException;
}
