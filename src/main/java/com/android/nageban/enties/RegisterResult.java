/*
 * Holds a registration outcome: prior-registration and success flags default to false, error text
 * to empty.
 */
package com.android.nageban.enties;

/*
* 注册返回结果
* */
public class RegisterResult {
    public Boolean HasRegister = false;/*是否已经注册过*/
    public Boolean Success = false;/*是否注册成功*/
    public String ErrorMessage = "";/*添加失败原因*/
}
