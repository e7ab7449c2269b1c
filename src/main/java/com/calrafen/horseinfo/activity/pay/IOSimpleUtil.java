/*
 * Reads an InputStream to its end in 1024-byte chunks and returns the bytes as a String decoded
 * with the platform default charset. It returns null when the stream is null or a read fails, and
 * closes any non-null stream it is given, so the caller must not reuse it.
 */
package com.calrafen.horseinfo.activity.pay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOSimpleUtil {
    public static String toString(InputStream is) {
        String str = null;
        if (is != null) {

            ByteArrayOutputStream bos = null;

            try {

                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;

                while ((len = is.read(buf))!=-1) {

                    bos.write(buf, 0, len);

                }
                bos.flush();
                str = bos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if(bos!=null){
                    try {
                        bos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
        return str;
    }
}
