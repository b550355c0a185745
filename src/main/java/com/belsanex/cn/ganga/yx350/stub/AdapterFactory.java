/*
 * Hands out one lazily created implementation per platform role (charger, activity stub, exiter,
 * user manager and extension), so repeated calls on the same factory return the same object.
 * Creation is not synchronized, so two threads making a first call at the same time could each
 * build one.
 */
package com.belsanex.cn.ganga.yx350.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {

    private PaymentCharger chargerImpl;
    private AlderiaActivityStub activityStubImpl;
    private DefaultExiter exiterImpl;
    private UserManagerImpl userManagerImpl;
    private RoleDataExtend extend;

    @Override
    public ICharger charger() {
        if (chargerImpl == null) {
            chargerImpl = new PaymentCharger();
        }
        return chargerImpl;
    }

    @Override
    public IActivityStub activityStub() {
        // The stub keeps its init state in static fields, so a stub built by another factory would
        // share it.
        if (activityStubImpl == null) {
            activityStubImpl = new AlderiaActivityStub();
        }
        return activityStubImpl;
    }

    @Override
    public IExiter exiter() {
        if (exiterImpl == null) {
            exiterImpl = new DefaultExiter();
        }
        return exiterImpl;
    }

    @Override
    public IUserManager userManager() {
        if (userManagerImpl == null) {
            userManagerImpl = new UserManagerImpl();
        }
        return userManagerImpl;
    }

    @Override
    public IExtend extend() {
        if (extend == null) {
            extend = new RoleDataExtend();
        }
        return extend;
    }

}
