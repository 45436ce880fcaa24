package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ContainerServices;

import java.io.InputStream;

/**
 * StreamingContext is used when dealing with consumption of content that was formed by directly streaming out the
 * content to the appropriate OutputStream from ContainerServices. The StreamingContext therefore is self-contained --
 * it uses ContainerServices directly to set the total-length header and uses its OutputStream to write out the
 * content retrieved from the input stream.
 */
public class StreamingContext implements IContentConsumer {

    protected Exception _ex;

    /**
     * Upper bound on each read and write chunk: 10240 bytes.
     */
    protected static final int STREAMING_BUF_SIZE = 10240;

    public final static String CONTENT_LENGTH_NAME = "total-length";

    protected ContainerServices _containerServices;

    protected boolean _canRedirect = true;

    protected int _contentLength;

    private static final String CLASS_NAME = StreamingContext.class.getName();

    public StreamingContext(ContainerServices cs) {
        _containerServices = cs;
    }

    public void consume(int contentLength, InputStream is) throws Exception {
        consume("UnicodeLittleUnmarked", contentLength, is);
    }

    public void consume(String encodingType, int contentLength, InputStream is) throws Exception {
        try {
            // Cleared so getException reflects only this call. A failure stores the new exception
            // before rethrowing.
            _ex = null; // In case some previous exception stored here

            // The header is set before any byte is read, so it announces the full length even if
            // reading later fails.
            setContentLength(contentLength);

            int totalRead = 0;
            int bufSize = STREAMING_BUF_SIZE;
            byte[] buf = new byte[STREAMING_BUF_SIZE];
            int read;
            // The loop stops exactly at contentLength. A length of zero or less reads and writes
            // nothing but still sets the header.
            while (!(totalRead >= contentLength)) {
                // Do not read past the announced content length
                if ((contentLength - totalRead) < bufSize) bufSize = (contentLength - totalRead);

                // The last chunk shrinks so no more than contentLength bytes are consumed.
                // Example: 25000 gives at most 10240, 10240, then 4520.
                read = is.read(buf, 0, bufSize);
                // A return of 0 or -1 before the announced length is reached counts as failure.
                // Bytes already written to the output stay sent.
                if (read > 0) {
                    totalRead += read;
                } else {
                    String readError = "Failed to read data from the input stream";
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "consume", readError);
                    throw new MSTRCheckedException(readError);
                }

                // Write to the container's output stream directly
                _containerServices.getOutputStream().write(buf, 0, read);
                // No redirect is possible once data has been streamed out
                _canRedirect = false;
            }
        } catch (Exception e) {
            // The exception is kept for getException and then rethrown unchanged, so callers can
            // use either path.
            _ex = e;
            throw _ex;
        }
    }

    public Exception getException() {
        return _ex;
    }

    public boolean canRedirect() {
        // True until the first chunk is written, then false for the rest of this object's life. It
        // is not reset by a later consume call.
        return _canRedirect;
    }

    public int getContextLength() {
        return _contentLength;
    }

    protected void setContentLength(int length) {
        // add the length to the HTTP header
        _contentLength = length;
        // The length goes out as a decimal string under the "total-length" name, not the standard
        // Content-Length header.
        _containerServices.setHeaderValue(CONTENT_LENGTH_NAME, String.valueOf(_contentLength));
    }
}
