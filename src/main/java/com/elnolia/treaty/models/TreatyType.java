package com.elnolia.treaty.models;

public enum TreatyType {

    /**
     * NOTHING stands for no agreement; TreatyDialog gives a title to only three of these types.
     */
    NOTHING,
    USER_TREATY,    //用户协议
    BIND_AL_TREATY,  //绑定协议
    USER_PRIVACY,   //隐私保护政策
    USER_CHILDRENPRIVACY,   //儿童隐私保护政策
    USER_INFO_MANIFEST,   //个人信息清单
    DATA_SHARING,   //用户数据共享清单

}
