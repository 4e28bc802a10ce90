/*
 * Holds one progress dialog per activity and shows or hides it on request. showProgress creates
 * the dialog lazily, so it works even if the two-argument onCreate below never ran; Android calls
 * that overload only for activities declared to persist across reboots.
 */
package com.elterix.sticker.maker.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elterix.sticker.maker.ui.dialog.CustomProgressDialog;

public class BaseActivity extends AppCompatActivity  {
    CustomProgressDialog progressDialog;

    public void dismissProgress() {
        if (this.progressDialog != null) {
            try {
                // Any exception from dismiss is printed and swallowed, so hiding the progress
                // never propagates an error to the caller.
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new CustomProgressDialog();
        }

        this.progressDialog.show(this.getSupportFragmentManager(), "progress");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

        super.onCreate(savedInstanceState, persistentState);
        progressDialog = new CustomProgressDialog();
    }
}
