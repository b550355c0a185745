/*
 * Records the player's role in GameConfig's shared RoleInfo and reports it to Alderia for three
 * event keys. setRoleData replaces the role with five plain fields. setData parses a JSON string
 * for enterServer, createRole or levelUp and stores a fresh RoleInfo. It then reads the role back
 * from GameConfig to build the ExtraData sent with Alderia.setExtData. Other keys are ignored.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.app.Activity;
import android.content.Context;

import com.alderia.bean.ExtraData;
import com.alderia.common.Alderia;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.yx350.config.GameConfig;
import com.belsanex.cn.ganga.yx350.config.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores role data in GameConfig and, for some events, reports it to Alderia.
 */
public final class RoleDataExtend implements IExtend {

    @Override
    public final void setRoleData(Context context, String roleId,
                                  String roleName, String roleLevel, String zoneId, String zoneName) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.roleLevel = roleLevel;
        roleInfo.zoneId = zoneId;
        roleInfo.zoneName = zoneName;
        // Called only so the config is loaded on first use; the role itself goes into a static
        // field either way.
        GameConfig.getInstance();
        GameConfig.setRoleInfo(roleInfo);
    }

    @Override
    public final void setData(Context context, String key, Object roleJSON) {
        // Keys match without regard to case, so LevelUp also reports; the key itself is passed on
        // as the first ExtraData argument.
        if (key.equalsIgnoreCase("enterServer") || key.equalsIgnoreCase("createRole") || key.equalsIgnoreCase("levelUp")) {
            // A fresh object, so fields missing from the JSON are not carried over from the
            // previous role.
            RoleInfo roleInfo = new RoleInfo();
            try {
                //解析json
                String jsonStr = (String)roleJSON;
                JSONObject jo = new JSONObject(jsonStr);
                //接收角色信息
                if (jo.has("roleId")) {
                    roleInfo.roleId = jo.getString("roleId");
                }
                if (jo.has("roleName")) {
                    roleInfo.roleName = jo.getString("roleName");
                }
                if (jo.has("roleLevel")) {
                    roleInfo.roleLevel = jo.getString("roleLevel");
                }
                if (jo.has("zoneId")) {
                    roleInfo.zoneId = jo.getString("zoneId");
                }
                if(jo.has("zoneName")){//服务区间名字
                    roleInfo.zoneName = jo.getString("zoneName");
                }
                if (jo.has("balance")) {
                    roleInfo.balance = jo.getString("balance");
                }
                if (jo.has("vip")) {
                    roleInfo.vip = jo.getString("vip");
                }
                if (jo.has("partyName")) {
                    roleInfo.partyName = jo.getString("partyName");
                }
                GameConfig.getInstance();
                GameConfig.setRoleInfo(roleInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read back from GameConfig rather than the local roleInfo, so on malformed JSON
            // nothing new is stored and the last stored role is reported.
            String roleId = GameConfig.getInstance().getRoleInfo().roleId;
            String roleName = GameConfig.getInstance().getRoleInfo().roleName;
            String roleLevel = GameConfig.getInstance().getRoleInfo().roleLevel;
            String zoneId = GameConfig.getInstance().getRoleInfo().zoneId;
            String zoneName = GameConfig.getInstance().getRoleInfo().zoneName;
            String balance = GameConfig.getInstance().getRoleInfo().balance;
            String vip = GameConfig.getInstance().getRoleInfo().vip;
            String partyName = GameConfig.getInstance().getRoleInfo().partyName;//工会名称
            ExtraData extraData = new ExtraData(key, roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyName);
            // context must be an Activity; the cast throws otherwise.
            Alderia.setExtData((Activity)context, extraData);
        }
    }



}
