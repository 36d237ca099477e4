/*
 * Bundles the three requests of the registration flow: requesting a code, checking it, and
 * registering.
 */
package com.android.nageban.enties;

public class UserRegister {
    public GetValidCodeActionRequest getValidCodeActionRequest = null;
    public FamilyRegisterActionRequest familyRegisterActionRequest = null;
    public CheckValidCodeActionRequest checkValidCodeActionRequest = null;

    /**
     * All three are created here, so none is null after construction.
     */
    public UserRegister() {
        getValidCodeActionRequest = new GetValidCodeActionRequest();
        familyRegisterActionRequest = new FamilyRegisterActionRequest();/*根据手机和验证码注册接口*/
        checkValidCodeActionRequest = new CheckValidCodeActionRequest();/*验证手机号和验证码*/
    }
}
