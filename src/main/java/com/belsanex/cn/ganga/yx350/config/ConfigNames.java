/*
 * Keeps names as byte arrays that callers turn into strings at run time; GameConfig builds its
 * resource path from IR.Base() plus new String(dataFileName).
 */
package com.belsanex.cn.ganga.yx350.config;

public final class ConfigNames {

    /**
     * Read by GameConfig.readConfigBytes, so changing these bytes changes which bundled resource
     * is loaded.
     */
    public static final byte dataFileName[] = { 111, 110, 108, 105, 110, 101,
            95, 97, 110, 100, 114, 111, 105, 100, 95, 99, 111, 109, 109, 111,
            110, 95, 121, 120, 51, 53, 48, 46, 100, 97, 116, 97 };

    public static final byte firstEncodedName[] = { 99, 111, 109, 46,
            115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46, 103, 97,
            110, 103, 97, 46, 121, 120, 51, 53, 48, 46, 115, 116, 117, 98, 46,
            65, 100, 97, 112, 116, 101, 114, 70, 97, 99, 116, 111, 114, 121 };

    public static final byte secondEncodedName[] = { 99, 111, 109,
            46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46, 103,
            97, 110, 103, 97, 46, 121, 120, 51, 53, 48, 46, 115, 116, 117, 98,
            46, 73, 110, 105, 116, 76, 105, 115, 116, 101, 110, 101, 114, 70,
            97, 99, 116, 111, 114, 121 };
}
