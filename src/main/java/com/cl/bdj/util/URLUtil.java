package com.cl.bdj.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers that read whole URLs or streams into byte arrays.
 */
public class URLUtil {
    private static final boolean DEBUG_DOWNLOAD = false;

    private static final int CURRENT_BUFFER_SIZE = 10 * 1024;

    /**
     * Download a file from URL and return as byte array.
     */
    public static byte[] downloadURLToBuffer(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
        // The list that remembers the buffers.
        List bufferList = new LinkedList();

        // Start from the first buffer.
        byte[] buffer = new byte[CURRENT_BUFFER_SIZE];

        int totalBytesRead = 0;
        // Count bytes read into the CURRENT_BUFFER_SIZE.
        int bytesRead = 0;
        int bytesRemaining = CURRENT_BUFFER_SIZE;

        int numBytes = 0;
		while (true) {
            int off = bytesRead;
            int len = bytesRemaining;

            // Reading at most the space left keeps a chunk from overflowing; filling one chunk may
            // take several reads.
            numBytes = is.read(buffer, off, len);

            if (numBytes == -1)
                break;

            totalBytesRead += numBytes;
            bytesRead += numBytes;

            bytesRemaining -= numBytes;

            // We've filled a buffer, don't read more than the
            // available space.
            if (bytesRead == CURRENT_BUFFER_SIZE) {
                // Reset the bytesRead to zero for the next buffer.
                bytesRead = 0;
                // Chunks are listed in stream order, which the copy below relies on for offsets.
                bufferList.add(buffer);

                // Allocate a new buffer.
                buffer = new byte[CURRENT_BUFFER_SIZE];

                bytesRemaining = CURRENT_BUFFER_SIZE;
            }
        }

		is.close();
        byte[] downloadBuffer = new byte[totalBytesRead];
        int bufferNumber = 0;
        // After the loop bufferNumber equals the number of full chunks, which gives the offset of
        // the partial tail.
        for (Iterator i = bufferList.iterator(); i.hasNext(); bufferNumber++) {
            byte[] byteBuf = (byte[]) i.next();
            new String(byteBuf, 0, CURRENT_BUFFER_SIZE);

            int start = 0;
            int end = CURRENT_BUFFER_SIZE;

            System.arraycopy(byteBuf, start, downloadBuffer, (bufferNumber * CURRENT_BUFFER_SIZE), end);
        }

        // Add last string, if not a total multiple of CURRENT_BUFFER_SIZE.
        if (bytesRead != 0)
            System.arraycopy(buffer, 0, downloadBuffer, (bufferNumber * CURRENT_BUFFER_SIZE), bytesRead);

        return downloadBuffer;
    }

    /**
     * Reads all data from the specified stream and closes it.
     * 
     * @param is
     *            Source stream.
     * @return Stream bytes.
     * @exception IOException
     */
    public static byte[] readBytes(InputStream is) throws IOException {
    	final int bufferSize = 256;
    	ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int bufferActual;
        byte[] buffer = new byte[bufferSize];
        byte[] bytes = null;

        try {
            while ((bufferActual = is.read(buffer, 0, bufferSize)) > 0) {
                bOut.write(buffer, 0, bufferActual);
            }
            bytes = bOut.toByteArray();
        }
        finally {
            try {
                bOut.close();
                bOut = null;
                buffer = null;

                is.close();
                is = null;
            }
            catch (java.io.IOException ex) {
                BDJTrace.printStack(ex.getStackTrace());
            }
        }

        return bytes;
    }

    /**
     * Reads the given number of bytes from the specified stream and closes it.
     * 
     * @param is
     *            Source stream.
     * @param sz
     *            Number of bytes to read.
     * @return Stream bytes.
     * @exception IOException
     */
    public static byte[] readBytes(InputStream is, int sz) throws IOException {
        byte[] bytes = null;

        try {
            bytes = new byte[sz];
        }
        catch (OutOfMemoryError error) {
            System.gc();
            bytes = new byte[sz];
        }

        try {
            int pos = 0;
            int bufferActual;
            // Passing the remaining count as length keeps pos + sz inside the array; once it
            // reaches 0 the read returns 0 and the loop ends.
            while ((bufferActual = is.read(bytes, pos, sz)) > 0) {
                sz -= bufferActual;
                pos += bufferActual;
            }
        }
        catch (Throwable ex) {
            BDJTrace.printStack(ex.getStackTrace());
            if (ex instanceof IOException)
                throw (IOException) ex;
            throw new IOException(ex.toString());
        }
        finally {
            try {
                is.close();
                is = null;
            }
            catch (java.io.IOException ex) {
                BDJTrace.printStack(ex.getStackTrace());
            }
        }

        // A stream that ends early leaves sz above 0 and the unfilled tail as zeros; only a
        // warning is logged.
        if (sz != 0) {
            BDJTrace.info("Warning: Download is fragmented.");
        }

        return bytes;
    }

    /**
     * Reads data from the specified URL
     * 
     * @param url
     *            Remote URL.
     * @return Stream bytes from URL.
     * @exception IOException
     */
    public static byte[] readBytes(URL url) throws IOException {
        InputStream is = null;
        byte[] bytes = null;

        URLConnection con = url.openConnection();
        int size = con.getContentLength();
        is = con.getInputStream();

        if (is != null) {
            if (size > 0)
                bytes = readBytes(is, size);
            else
                bytes = readBytes(is);
        }
        else {
            throw new NullPointerException(new StringBuffer().append("Fail to get InputStream from ").append(url).toString());
        }

        return bytes;
    }
}
