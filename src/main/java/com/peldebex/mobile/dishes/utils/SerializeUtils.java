/*
 * Writes one object to a file, or reads one back, using Java object serialization. Write failures,
 * including an object that cannot be serialized, become RuntimeException. On read, a missing file
 * throws, while an unreadable stream or an unknown class returns null. Both methods close their
 * streams in finally, and a failed close also throws RuntimeException.
 */
package com.peldebex.mobile.dishes.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    
    public static void serialization(String filePath, Object obj) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old contents are replaced rather
            // than added to.
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            out.writeObject(obj);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }
 
    /**
     * The caller must cast the result. A null result cannot be told apart from a file that could
     * not be read.
     */
    public static Object deserialization(String filePath) {
        FileInputStream in = null;
        ObjectInputStream oin = null;
        try {
            in = new FileInputStream(filePath);
            oin = new ObjectInputStream(in);
            return oin.readObject();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the object stream also closes the file stream beneath it, so only one of the
            // two is closed. An exception thrown here replaces a value already returned from the
            // try block.
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            } else if (in != null) {
                // The stream header could not be read, so only the file is open
                try {
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }
}
