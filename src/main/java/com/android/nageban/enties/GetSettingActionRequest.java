/*
 * Declares no fields, so every instance carries no data.
 */
package com.android.nageban.enties;

public class GetSettingActionRequest
{
}
