/*
 * Sends fixed-action broadcasts, and receivers must register the same action strings. Only
 * refreshMail limits delivery to this app's package and carries data: the entity serialized as
 * JSON, stored under an extra key equal to its action. The other broadcasts carry no extras.
 */
package com.android.nageban.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.entitys.BaseGsonEntity;

import com.android.nageban.passparam.enties.MailRSCEntity;

public class SendBroadUtils {

    public static void refreshMail(Context context, MailRSCEntity rscentity) {
        Intent intent = new Intent("1562c73244c449ba803aa367f9b90588");
        intent.setPackage(context.getPackageName());

        // When rscentity is null, the broadcast is sent with no extras, so receivers must handle a
        // missing payload.
        if (rscentity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("1562c73244c449ba803aa367f9b90588", BaseGsonEntity.ToJson(rscentity));
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }

    public static void smackLogin(Context context) {
        Intent intent = new Intent("ed4cb792b6954dd8a75e651e3160853b");
        context.sendBroadcast(intent);
    }

    public static void sendMapLoginLocation(Context context) {
        Intent intent = new Intent("054f49389a10ee245e2cc64bfcc907bf");
        context.sendBroadcast(intent);
    }

    public static void sendMapForMerLocation(Context context) {
        Intent intent = new Intent("054f495e2cc64bf389a10ee24cc907bf");
        context.sendBroadcast(intent);
    }

    public static void sendChatMapLocation(Context context) {
        Intent intent = new Intent("064bf389a10ee24c54f495e2ccc907bf");
        context.sendBroadcast(intent);
    }

}
