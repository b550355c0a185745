package com.belsanex.cn.ganga.base;

// Stand-in for the host framework: the factory an adapter hands its parts out through.
public interface IAdapterFactory {
    ICharger charger();

    IActivityStub activityStub();

    IExiter exiter();

    IUserManager userManager();

    IExtend extend();
}
