/*
 * Entry point for the customer-service screens: a lazily created singleton that owns one
 * ServiceMainDialog. Callers reach it through me(), call init with an activity before open, and
 * forward activity results through onActivityResult so that the image pickers in the nested
 * dialogs receive their picks.
 */
package com.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sdk.service.dialog.ServiceMainDialog;

public class ServiceApi {

    private ServiceMainDialog serviceMainDialog;

    private static ServiceApi api;

    private static ServiceApi instance() {
        if (api == null) {
            synchronized (ServiceApi.class) {
                if (api == null) {
                    api = new ServiceApi();
                }
            }
        }
        return api;
    }

    public static ServiceApi me() {
        return instance();
    }

    /**
     * Only the first call builds the dialog. Later calls, even with another activity, keep the
     * first dialog.
     */
    public void init(Activity activity) {
        if (serviceMainDialog == null) {
            serviceMainDialog = new ServiceMainDialog(activity, null);
        }
    }

    public void open(Activity activity) {
        if (serviceMainDialog != null) {
            serviceMainDialog.show();
        } else {
            Toast.makeText(activity, "Please init service sdk", Toast.LENGTH_LONG).show();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (serviceMainDialog != null) {
            return serviceMainDialog.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
}
