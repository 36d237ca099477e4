/*
 * Request data for changing a user's sex code, which defaults to 0.
 */
package com.android.nageban.enties;

/*
* 设置性别请求参数
* */
public class SetMySexActionRequest {
    public int UserId = 0;
    public int Sex = 0;
}
