/*
 * Home screen that lists the user's sticker packs and offers ways to add one. onResume and every
 * DataFetchObservable notification rebuild the list from DBProxy, showing the empty-state banner
 * only when there are no packs. The add-pack dialog chain either creates a pack locally and opens
 * its detail screen, or, when search is enabled, sends the user to the website. A QR scan, gated
 * on camera permission, yields an identifier that is downloaded unless it is already stored.
 * Request code 100 is used both for the permission request and for the scan result.
 */
package com.elterix.sticker.maker.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.card.MaterialCardView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.observable.DataFetchObservable;
import com.elterix.sticker.maker.ui.adapter.PackListAdapter;
import com.elterix.sticker.maker.ui.dialog.AddStickerPackDialog;
import com.elterix.sticker.maker.ui.dialog.ConfirmSearchDialog;
import com.elterix.sticker.maker.ui.dialog.PackInfoDialog;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;
import com.elterix.sticker.maker.worker.DownloadService;
import com.onesignal.OneSignal;
import com.otaku.ad.waterfall.AdsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements Observer, EasyPermissions.PermissionCallbacks {

    /**
     * Set by the generated binder during ButterKnife.bind in onCreate, so it is available by the
     * time onResume refreshes the list.
     */
    RecyclerView rvPack;

    MaterialCardView banner;

    /**
     * Same object as this, kept so anonymous listeners can build intents without qualifying the
     * outer class.
     */
    private Context context;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sends the user to the app settings screen; an ordinary denial
        // does nothing, so the next tap on scan asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after the camera request is granted; it opens the scanner the same way
        // requestCameraAndScan does when the permission already exists.
        Intent intent = new Intent(this, QRScanActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && RESULT_OK == resultCode) {
            // The scanned text is parsed as a URI and its last path segment becomes the pack
            // identifier; for example, text whose path ends in /packs/abc123 yields "abc123".
            Uri uri = Uri.parse(data.getStringExtra("qr_scan"));
            String identity = uri.getLastPathSegment();
            // A pack that is already stored only produces a toast; otherwise DownloadService is
            // started with the identifier.
            boolean packExists = DBProxy.getInstance().packExists(identity);
            if (packExists) {
                Toast.makeText(this, getString(R.string.pack_exist), Toast.LENGTH_SHORT).show();
            } else {
                DownloadService.startDownload(this, identity);
                Toast.makeText(this, getString(R.string.wait_for_download), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        ButterKnife.bind(this);
        OneSignal.promptForPushNotifications();
        // Registered here and removed in onDestroy, so notifications reach this activity for its
        // whole life.
        DataFetchObservable.getInstance().addObserver(this);
        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the observable would keep a reference to the destroyed activity and go on
        // refreshing its views.
        DataFetchObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to EasyPermissions, which dispatches it to onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made while another screen was in front.
        refreshPackList();
    }

    public void addPack() {
        showAddPackFlow();
    }

    /**
     * Runs the same flow as addPack; the banner that calls it is visible only when the list is
     * empty.
     */
    public void addPackIfEmpty() {
        showAddPackFlow();
    }

    private void showAddPackFlow() {
        new AddStickerPackDialog(new AddStickerPackDialog.Listener() {
            @Override
            public void onCreatePack() {
                new PackInfoDialog(new PackInfoDialog.Listener() {
                    @Override
                    public void onPackInfoEntered(String name, String publisher, boolean animated) {
                        StickerPack pack = new StickerPack();
                        pack.name = name;
                        pack.author = publisher;
                        pack.animatedStickerPack = animated;
                        pack.avoidCache = false;
                        pack.publisherEmail = "";
                        pack.privacyPolicyWebsite = "";
                        pack.licenseAgreementWebsite = "";
                        pack.imageDataVersion = "1";
                        // The identifier is "sticker_pack_" followed by the current local time as
                        // 14 digits, from year down to second.
                        pack.identifier = "sticker_pack_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                        CustomPack customPack = new CustomPack();
                        // The CustomPack name equals the pack identifier, and that is the key
                        // PackDetailActivity receives as "extra_pack_identify".
                        customPack.name = pack.identifier;
                        customPack.stickerPack = pack;
                        // The pack is inserted before PackDetailActivity starts with its
                        // identifier.
                        DBProxy.getInstance().insertPack(customPack);

                        Intent intent = new Intent(MainActivity.this, PackDetailActivity.class);
                        intent.putExtra("extra_pack_identify", customPack.name);
                        startActivity(intent);
                    }
                }).show(MainActivity.this.getSupportFragmentManager(), "pack_info");
            }

            @Override
            public void onDownloadPack() {
                boolean searchEnabled = SharedPreferenceUtil.getInstance().isSearchEnabled();
                // When search is disabled, choosing download does nothing.
                if (searchEnabled) {
                    new ConfirmSearchDialog(new ConfirmSearchDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(getString(R.string.website)));

                            // Prefers an external app for the website. resolveActivity returns
                            // null when nothing handles ACTION_VIEW for the URL, and in that case
                            // the in-app WebviewActivity opens the same address instead.
                            if (webIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(webIntent);
                            } else {
                                Intent intent = new Intent(context, WebviewActivity.class);
                                intent.putExtra("url", getString(R.string.website));
                                startActivity(intent);
                            }
                        }
                    }).show(MainActivity.this.getSupportFragmentManager(), "confirm");
                }
            }
        }).show(getSupportFragmentManager(), "add_pack");
    }

    public void scanQR() {
        requestCameraAndScan();
    }

    public void settings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void refreshPackList() {
        ArrayList<CustomPack> customPackList = DBProxy.getInstance().getAllPacks();
        // The banner is shown only for an empty list and doubles as the add-pack prompt.
        if (customPackList.size() == 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }

        // A new adapter is built on every refresh. A click passes the list position as
        // "extra_index_color" together with the pack name.
        PackListAdapter adapter = new PackListAdapter(customPackList, new PackListAdapter.OnClickedListener() {
            @Override
            public void onPackClicked(CustomPack pack, int index) {
                Intent intent = new Intent(context, PackDetailActivity.class);
                intent.putExtra("extra_pack_identify", pack.getName());
                intent.putExtra("extra_index_color", index);
                startActivity(intent);
            }
        });
        rvPack.setAdapter(adapter);
    }

    /**
     * Scans at once if the camera is already granted; otherwise it asks with code 100, and the
     * result arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void requestCameraAndScan() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(this, QRScanActivity.class);
            startActivityForResult(intent, 100);
        } else {
            // Here 100 is the permission request code. The callbacks above ignore it and open the
            // scanner whenever permission is granted.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    100, perms);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The rebuild touches views, so it is posted to the UI thread whatever thread the
        // observable notifies on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPackList();
            }
        });
    }
}
