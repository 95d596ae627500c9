package com.elnolia.payment.callback;

/**
 * 支付回调接口
 * */
public interface PayCallback

{

	/**
     * 支付成功回调函数
     */
	void onSuccess(); 
	    
    /**
     * 支付失败回调函数
     */
	void onFailure(int errCode, String errMsg);
}
