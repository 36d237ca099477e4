/*
 * Starts the UpdateApp service with the config URL and two reminder flags as extras. The
 * application and activity cannot go in the Intent, so they are set in UpdateApp's static fields
 * before the service starts.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.content.Intent;

import com.android.nageban.MAApplication;
import com.android.nageban.service.UpdateApp;

public class UpdateManager {
    private MAApplication currapp = null;
    private Activity curractivity = null;

    public UpdateManager(MAApplication capp, Activity activity) {
        this.currapp = capp;
        this.curractivity = activity;
    }

    public void updateApplication(String configfileurl, Boolean isshowcheckremind, Boolean noupdateremind) {
        // These static fields are overwritten on every call, so the most recent caller's activity
        // wins.
        UpdateApp.currapp = currapp;
        UpdateApp.curractivity = curractivity;
        Intent intent = new Intent(currapp, UpdateApp.class);
        intent.putExtra("UpdateConfigAddr", configfileurl);
        intent.putExtra("IsShowCheckRemind", isshowcheckremind);
        intent.putExtra("NoUpdateRemind", noupdateremind);
        currapp.startService(intent);
    }

}
