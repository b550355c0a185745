package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

// Stand-in for the host framework: a byte writer, the counterpart of IPR.
public class IPW extends ByteArrayOutputStream {
    private void writeUnsigned(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            write((int) (v >>> (8 * i)));
        }
    }

    public void writeI32(int v) {
        writeUnsigned(v, 4);
    }

    public void writeUTF8AsStringWithLength(String s, int lengthBytes) {
        byte[] b = s.getBytes(Charset.forName("UTF-8"));
        writeUnsigned(b.length, lengthBytes);
        write(b, 0, b.length);
    }
}
