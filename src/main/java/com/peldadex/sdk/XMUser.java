/*
 * Exposes Xiaomi login, account switching and exit through PeldaDexUserAdapter by forwarding each
 * call to XMSDK; constructing it runs XMSDK's initOnCreate.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.utils.Arrays;

public class XMUser extends PeldaDexUserAdapter{
	
	/**
	 * Names reported as supported by isSupportMethod; openUserCenter runs switchLogin, which means
	 * a fresh login.
	 */
	private String[] suPortMethod = {"login","switchLogin" ,"exit","openUserCenter"};

    public XMUser(Activity context) {
    	XMSDK.getInstance().initOnCreate();
    }
    
    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(suPortMethod, method);
    }

	@Override
	public void openUserCenter() {
		XMSDK.getInstance().switchLogin();
	}
    
	@Override
	public void login() {
		XMSDK.getInstance().login();
	}
	
	@Override
	public void switchLogin() {
		XMSDK.getInstance().switchLogin();
	}
	
	@Override
	public void exit() {
		XMSDK.getInstance().exit();
	}
    
}
