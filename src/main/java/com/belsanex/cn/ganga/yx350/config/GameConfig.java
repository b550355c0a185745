/*
 * Loads app settings once from a bundled resource into a lazily built singleton, and holds the
 * current role data in a static field. getInstance gets the raw bytes from readConfigBytes,
 * decodes them with IBH.decodeXorVB1 using 7, checks a leading int, then reads appId, appKey and
 * orientation in that order.
 */
package com.belsanex.cn.ganga.yx350.config;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class GameConfig {
    private static GameConfig instance;
    public String appId;
    public String appKey = "";
    public int orientation;

    /**
     * Not synchronized. On any failure the instance is still returned with whatever fields were
     * set, and since it is then non-null a later call does not retry.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            try {
                instance = new GameConfig();
                // If readConfigBytes returned null, toByteArray throws here and is caught below,
                // leaving appId null and orientation 0.
                IPR r = new IPR(IBH.decodeXorVB1(readConfigBytes().toByteArray(), 7));
                int magic = r.readI32();
                // The reads after this check must match the file layout: two length-prefixed
                // strings, then an int.
                if (magic != 0x89090901) {
                    throw new Exception();
                }
                instance.appId = (r.readUTF8AsStringWithLength(2));
                instance.appKey = (r.readUTF8AsStringWithLength(2));
                instance.orientation = (r.readI32());
            } catch (Throwable t) {
                new Exception("don't find the necessary configuration file").printStackTrace();
            }
        }
        return instance;
    }

    private static IPW readConfigBytes() {
        InputStream is = null;
        IPW w = null;
        try {
            is = GameConfig.class.getResourceAsStream(IR.Base()
                    + new String(ConfigNames.dataFileName));
            w = new IPW();

            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((bytesRead = is.read(buffer, 0, buffer.length)) >= 0) {
                w.write(buffer, 0, bytesRead);
            }
        } catch (Throwable e) {
            // A missing resource makes is null, so is.read throws and lands here; any read failure
            // yields null rather than partial data, and the finally block still closes the stream.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return w;
    }

    /**
     * Written by RoleDataExtend and read by PaymentCharger; null until a role is set.
     */
    private static RoleInfo roleInfo = null;

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        GameConfig.roleInfo = roleInfo;
    }

}
