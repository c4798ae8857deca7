package com.tencent.wxop.stat.b;

/**
 * Utility class for Base64 data encoding/decoding.<br> 
 * 用于Base64编码/解码
 */
public class h {

    private h() {
    }

    /**
     * Encode the byte data to Base64.<br> 
     * 将byte数据进行base64编码
     *  
     * @param data the byte data
     * @return the Base64 encoded bytes
     */
    public static byte[] b(byte data[]) {
        // Lines hold 57 input bytes each, ended by one or two end-of-line bytes
        k ob = new k();
        // Each full 3-byte group becomes 4 output bytes, e.g. 10 input bytes give 12 before the
        // tail.
        int output_len = (data.length / 3) * 4;
        boolean exact = ob.d;
        // When ob.d is set, a partial group is padded to 4 bytes; otherwise 1 leftover byte adds 2
        // and 2 add 3. So 10 bytes give 16 or 14.
        if (exact) {
            int leftover = data.length % 3;
            if (leftover > 0) {
                output_len += 4;
            }
        } else {
            int leftover = data.length % 3;
            switch (leftover) {
            case 0:
                break;
            case 1:
                output_len += 2;
                break;
            case 2:
                output_len += 3;
                break;
            }
        }
        if (ob.e && data.length > 0) {
            // For example, 58 input bytes need 2 lines.
            int lines = (data.length - 1) / 57 + 1;
            int eolStrLen = ob.f ? 2 : 1;
            output_len += lines * eolStrLen;
        }
        ob.a = new byte[output_len];
        ob.a(data, data.length);
        // The precomputed size must equal the count written.
        assert ob.b == output_len;
        return ob.a;
    }

    /**
     * Decode the byte data to real data.<br>
     * 将数据进行base64解码，解码成实际数据
     * 
     * @param data the byte data 
     * @return byte[] the real data
     */
    public static byte[] a(byte data[]) {
        // Calculate output length:
        j ob = new j(new byte[data.length * 3 / 4]);
        if (!ob.a(data, data.length)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // A full buffer is returned as is; otherwise only the first ob.b bytes are copied out.
        if (ob.b == ob.a.length) {
            return ob.a;
        } else {
            byte[] temp = new byte[ob.b];
            System.arraycopy(ob.a, 0, temp, 0, ob.b);
            return temp;
        }
    }
}
