package com.belsanex.cn.ganga.base;

import java.nio.charset.Charset;

// Stand-in for the host framework: reads big-endian ints and length-prefixed UTF-8 strings (see IPW).
public class IPR {
    private final byte[] data;
    private int pos;

    public IPR(byte[] data) {
        this.data = data;
    }

    private long readUnsigned(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (data[pos++] & 0xff);
        }
        return v;
    }

    public int readI32() {
        return (int) readUnsigned(4);
    }

    public String readUTF8AsStringWithLength(int lengthBytes) {
        int len = (int) readUnsigned(lengthBytes);
        String s = new String(data, pos, len, Charset.forName("UTF-8"));
        pos += len;
        return s;
    }
}
