/*
 * Shows one stored sticker pack, looked up by the identifier passed in the starting intent. The
 * user can edit or delete the pack, add or remove stickers, set the tray icon, download or share
 * single stickers, export the pack and send it to WhatsApp. refreshPackView reloads the pack from
 * DBProxy and rebuilds the views and the sticker adapter. It runs on resume, after edits and
 * removals, and whenever DataFetchObservable notifies this observer. Picked images return through
 * onActivityResult, where the shared pickMode field decides which editor receives them, and export
 * passes a storage-permission check and a premium check before ExportAsynctask runs.
 */
package com.elterix.sticker.maker.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.GPHCore;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.themes.GPHTheme;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.card.MaterialCardView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.animated.AnimatedCropActivity;
import com.elterix.sticker.maker.external.canvaseditor.cutout.CutOutActivity;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.observable.DataFetchObservable;
import com.elterix.sticker.maker.ui.adapter.ItemPreviewAdapter;
import com.elterix.sticker.maker.ui.dialog.PackInfoEditDialog;
import com.elterix.sticker.maker.ui.dialog.RemoveStickerDialog;
import com.elterix.sticker.maker.ui.dialog.SelectGifDialog;
import com.elterix.sticker.maker.ui.dialog.StickerViewDialog;
import com.elterix.sticker.maker.ui.dialog.UnlockPatternDialog;
import com.elterix.sticker.maker.util.Constants;
import com.elterix.sticker.maker.util.FileUtils;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;
import com.elterix.sticker.maker.util.whatsapp.StickerPackValidator;
import com.elterix.sticker.maker.util.whatsapp.WhitelistCheck;
import com.elterix.sticker.maker.util.whatsapp.WhitelistChecker;
import com.elterix.sticker.maker.worker.ExportAsynctask;
import com.elterix.sticker.maker.worker.RemoveAsynctask;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.otaku.ad.waterfall.listener.RewardAdListener;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Observer registration happens in onCreate and is undone in onDestroy; the permission callbacks
 * serve only the export request.
 */
public class PackDetailActivity extends BaseActivity implements Observer, EasyPermissions.PermissionCallbacks{


    /**
     * Holds the copy loaded by the latest refreshPackView. Every action reads this field, so it
     * stays null until the first refresh in onResume.
     */
    CustomPack customPack;
    /**
     * Picks the tray card colour, wrapped by the colour table's length, and is also passed to the
     * adapter.
     */
    private int colorIndex;
    /**
     * Names both the DB record and the folder under getFilesDir that holds the pack's image files.
     */
    String packIdentify;
    Context context;

    RecyclerView rvItems;
    TextView tvPackAuthor;
    TextView tvPackTitle;
    MaterialCardView btnTray;
    LinearLayout trayAddLayout;
    ImageView imgTray;
    ImageView icPlay;
    MaterialCardView btnAddWhatsapp;
    TextView tvAddWhatsapp;
    TextView tvAdded;
    MaterialCardView btnExport;
    ImageView imgCrown;
    // 0 = picking the tray icon, 1 = picking a sticker
    int pickMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because the binder looks up every view
        // in this layout and fails on a missing one.
        setContentView(R.layout.activity_pack_detail);
        context = PackDetailActivity.this;
        ButterKnife.bind(this);
        // Registered here and removed in onDestroy, so data changes refresh the screen for its
        // whole lifetime, including while it is stopped.
        DataFetchObservable.getInstance().addObserver(this);
        AdsManager.getInstance().showBanner(this,findViewById(R.id.banner));
        // Both popup callbacks are empty, so the screen carries on without waiting for the ad.
        AdsManager.getInstance().showPopup(this, new PopupAdsListener() {
            @Override
            public void onPopupFailed() {

            }

            @Override
            public void onPopupClosed() {

            }
        });

        Intent receivedIntent = getIntent();
        packIdentify = receivedIntent.getStringExtra("extra_pack_identify");
        // Defaults to 0 when the starting intent carries no colour.
        colorIndex = receivedIntent.getIntExtra("extra_index_color",0);
        // A screen rebuilt while the picker was open routes its result by the saved mode.
        if (savedInstanceState != null) {
            // The saved value wins over the field default of 1, so a tray pick still counts as a
            // tray pick after recreation.
            pickMode = savedInstanceState.getInt("pick_mode", 1);
        }


        rvItems.setHasFixedSize(true);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it a recreated screen would fall back to 1
        // and treat a picked tray icon as a new sticker.
        outState.putInt("pick_mode", pickMode);
    }

    public void back(){
        finish();
    }

    /**
     * Opens the info dialog on the current customPack. Saving only refreshes the view, while
     * delete removes the whole pack, asking first when the remove-confirmation preference is on.
     */
    public void editInfo(){
        PackInfoEditDialog packInfoEditDialog = new PackInfoEditDialog(customPack, new PackInfoEditDialog.Listener() {
            @Override
            public void onSave() {
                refreshPackView();
            }

            @Override
            public void onDelete() {
                if (SharedPreferenceUtil.getInstance().isAskAgainRemove()){
                    RemoveStickerDialog removeStickerDialog = new RemoveStickerDialog(new RemoveStickerDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            // Progress stays up while RemoveAsynctask works and is hidden by
                            // either listener callback.
                            showProgress();

                            RemoveAsynctask removeAsynctask = new RemoveAsynctask(context, customPack, new RemoveAsynctask.Listener() {
                                @Override
                                public void onRemoveFailed() {
                                    dismissProgress();
                                    Toast.makeText(context,getString(R.string.remove_pack_fail),Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRemoveSucceeded() {
                                    // The activity finishes two seconds after a successful
                                    // removal, with the progress shown until then.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // The pack no longer exists, so the screen closes
                                            // rather than refreshing.
                                            finish();
                                        }
                                    },2000);
                                }
                            });
                            removeAsynctask.execute();
                        }
                    });
                    removeStickerDialog.show(getSupportFragmentManager(),"remove");
                }else {
                    // Same removal as the confirmed branch, started without asking.
                    showProgress();
                    RemoveAsynctask removeAsynctask = new RemoveAsynctask(context, customPack, new RemoveAsynctask.Listener() {
                        @Override
                        public void onRemoveFailed() {
                            dismissProgress();
                            Toast.makeText(context,getString(R.string.remove_pack_fail),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRemoveSucceeded() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    finish();
                                }
                            },2000);
                        }
                    });
                    removeAsynctask.execute();
                }
            }
        });

        packInfoEditDialog.show(getSupportFragmentManager(),"edit_info");
    }

    public void exportPack(){
        checkStoragePermissionAndExport();
    }

    private void checkStoragePermissionAndExport() {
        // Below API 33 export needs WRITE_EXTERNAL_STORAGE. From API 33 on, no permission is
        // requested and export proceeds directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                exportIfPremium();
            } else {
                // Request code 101. The result comes back through onRequestPermissionsResult into
                // onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 101, perms);
            }
        } else {

            exportIfPremium();
        }
    }

    /**
     * Validation runs first, and any exception from it is shown in a dialog with its message. Only
     * a valid pack reaches the whitelist checks for the two apps.
     */
    public void addToWhatsapp(){

        try {
            StickerPackValidator.validate(context,customPack.stickerPack);
            try {
                // Both checks use the pack identifier. An exception from either goes to the inner
                // catch and shows the update prompt, not the validation dialog.
                boolean addedToWhatsapp = WhitelistCheck.isWhatsappWhitelisted(PackDetailActivity.this, customPack.stickerPack.identifier);
                boolean addedToBusiness = WhitelistCheck.isWhatsappBusinessWhitelisted(PackDetailActivity.this, customPack.stickerPack.identifier);
                // offer only the app(s) that do not have the pack yet
                if (!addedToWhatsapp && !addedToBusiness) {
                    launchWhatsappChooser(customPack.stickerPack.identifier, customPack.stickerPack.name);
                } else if (!addedToWhatsapp) {
                    launchWhatsappPackage(customPack.stickerPack.identifier, customPack.stickerPack.name, "com.whatsapp");
                } else if (!addedToBusiness) {
                    launchWhatsappPackage(customPack.stickerPack.identifier, customPack.stickerPack.name, "com.whatsapp.w4b");
                } else {
                    // Both apps already have the pack, so nothing is launched and the update
                    // prompt is shown.
                    Toast.makeText(PackDetailActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PackDetailActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The only button has an empty handler, so tapping it just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomDialog90PercentWidth);
            builder.setMessage(e.getMessage()).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the singleton observable would keep a reference to the destroyed activity
        // and keep calling update on it.
        DataFetchObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any request code lands here and only resultCode is checked. With RESULT_OK and a URI,
        // the image goes to an editor with an ExtraPack carrying the pack identifier and pickMode.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data != null ? data.getData() : null;
            if (fileUri != null){
                ExtraPack extraPack = new ExtraPack().setTitle(packIdentify).setPickMode(pickMode);
                // The pack is read fresh from DBProxy here rather than from customPack. Sticker
                // picks for an animated pack go to AnimatedCropActivity, while tray picks
                // (pickMode 0) and all picks for a static pack go to CutOutActivity.
                if (DBProxy.getInstance().getPack(packIdentify).stickerPack.animatedStickerPack && pickMode != 0){
                    Intent intent = new Intent(context, AnimatedCropActivity.class);
                    intent.putExtra("CUTOUT_EXTRA_SOURCE",fileUri);
                    intent.putExtra("extra_pack",extraPack);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, CutOutActivity.class);
                    intent.putExtra("extra_pack",extraPack);
                    intent.putExtra("CUTOUT_EXTRA_SOURCE", fileUri);
                    startActivity(intent);
                }


            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // image picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Covers RESULT_CANCELED and any other code that is neither OK nor the picker's error
            // code.
            Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request 101 is the only permission request in this class, so the request code is not
        // checked.
        exportIfPremium();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing. Only a permanent denial opens the app settings dialog,
        // where the user can grant storage access by hand.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    public void update(Observable observable, Object o) {
        // Notifications may arrive off the main thread, so the refresh is posted to it, and any
        // exception it throws is printed rather than rethrown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshPackView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made while another activity was in front,
        // such as the editors started from onActivityResult.
        refreshPackView();
    }

    /**
     * Rebuilds the screen from the stored pack. The whole body sits in one try, so an exception
     * stops the refresh at that step with the earlier views already updated.
     */
    private void refreshPackView() {
        try{
            // The crown is hidden for VIP users; nothing here makes it visible again.
            if (SharedPreferenceUtil.getInstance().isVip()) {
                imgCrown.setVisibility(View.GONE);
            }

            customPack = DBProxy.getInstance().getPack(packIdentify);
            // The checker runs as a task and reports later. A whitelisted pack swaps the add
            // button for the added label, while a false result leaves both as they were.
            WhitelistChecker whitelistChecker = new WhitelistChecker(context, customPack, new WhitelistChecker.Listener() {
                @Override
                public void onWhitelistResult(boolean isWhitelisted) {
                    if (isWhitelisted){
                        btnAddWhatsapp.setVisibility(View.GONE);
                        tvAdded.setVisibility(View.VISIBLE);
                    }
                }
            });
            whitelistChecker.execute();

            if (customPack.stickerPack.animatedStickerPack ) {
                icPlay.setVisibility(View.VISIBLE);
            }else {
                icPlay.setVisibility(View.GONE);
            }

            tvPackTitle.setText(customPack.stickerPack.name);
            tvPackAuthor.setText(customPack.stickerPack.author);
            // The modulo keeps the index inside the colour table: an index of 7 over a table of
            // five colours picks entry 2.
            btnTray.setCardBackgroundColor(Color.parseColor(Constants.colors[colorIndex % Constants.colors.length]));

            // File.length returns 0 for a missing file, so an absent or empty tray image leaves
            // the add prompt showing.
            File file = new File(getFilesDir(),packIdentify + "/" + customPack.stickerPack.trayImageFile);
            if (file.length() > 0) {
                trayAddLayout.setVisibility(View.GONE);
                Glide.with(this).load(file).into(imgTray);
            }

            // The listener is replaced on each refresh. It sets pickMode to 0 before launching so
            // onActivityResult routes the image down the tray path.
            btnTray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickMode = 0;
                    // Tray picks come from the gallery only, are cropped, limited to 200 KB and
                    // capped at 1080 by 1080 pixels.
                    ImagePicker.with(PackDetailActivity.this)
                            .galleryOnly()
                            .galleryMimeTypes(new String[]{"image/png","image/jpg", "image/jpeg", "image/webp"})
                            .crop()
                            .compress(200)
                            .maxResultSize(1080, 1080)
                            .start();
                }
            });

            // A new adapter is built on every refresh and wired to this screen's sticker actions.
            ItemPreviewAdapter itemPreviewAdapter = new ItemPreviewAdapter(customPack.stickerPack, colorIndex, new ItemPreviewAdapter.Listener() {
                @Override
                public void onStickerRemoved(Sticker sticker) {
                    // Same confirmation rule as pack deletion: ask only when the preference says
                    // to.
                    if (SharedPreferenceUtil.getInstance().isAskAgainRemove()){
                        RemoveStickerDialog removeStickerDialog = new RemoveStickerDialog(new RemoveStickerDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                removeSticker(sticker);
                            }
                        });
                        removeStickerDialog.show(getSupportFragmentManager(),"remove");
                    }else {
                        removeSticker(sticker);
                    }
                }

                @Override
                public void onStickerSelected(final Sticker sticker) {
                    // The sticker's file sits in the pack folder under its stored name, and both
                    // download and share use it.
                    final File file = new File(getFilesDir(),packIdentify + "/" + sticker.name);
                    StickerViewDialog stickerViewDialog = new StickerViewDialog(packIdentify, sticker, new StickerViewDialog.Listener() {
                        @Override
                        public void onDownload() {
                            // VIP users save straight away. Others must open the premium screen or
                            // watch a rewarded ad first.
                            if (SharedPreferenceUtil.getInstance().isVip()){
                                showProgress();
                                // The copy runs off the main thread while progress shows.
                                // onPostExecute then runs on the main thread to hide the progress
                                // and name the stickerdl folder.
                                AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        // Animated packs are saved with a gif extension, static
                                        // ones with png, under stickerdl plus the pack identifier.
                                        if (customPack.stickerPack.animatedStickerPack){
                                            FileUtils.saveFile(context,file,"stickerdl/" + packIdentify, FileUtils.getFileNameWithoutExtension(file),"gif");
                                        }else {
                                            FileUtils.saveFile(context,file,"stickerdl/" + packIdentify, FileUtils.getFileNameWithoutExtension(file),"png");
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        dismissProgress();
                                        Toast.makeText(context,getString(R.string.sticker_export_success) + "/stickerdl",Toast.LENGTH_SHORT).show();
                                    }
                                };
                                task.execute();
                            }else {
                                UnlockPatternDialog dialog = new UnlockPatternDialog(new UnlockPatternDialog.Listener() {
                                    @Override
                                    public void onGoPremium() {
                                        Intent intent = new Intent(context,PremiumActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onWatchAd() {
                                        AdsManager.getInstance().showReward(PackDetailActivity.this, new RewardAdListener() {

                                            @Override
                                            public void onRewardFailed() {
                                                Toast.makeText(context,getString(R.string.show_ad_fail),Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onRewardEarned() {
                                                // After the reward the same save runs, here with
                                                // webp as the extension for both pack kinds.
                                                showProgress();
                                                AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                                                    @Override
                                                    protected Void doInBackground(Void... voids) {
                                                        if (customPack.stickerPack.animatedStickerPack){
                                                            FileUtils.saveFile(context,file,"stickerdl/" + packIdentify, FileUtils.getFileNameWithoutExtension(file),"webp");
                                                        }else {
                                                            FileUtils.saveFile(context,file,"stickerdl/" + packIdentify, FileUtils.getFileNameWithoutExtension(file),"webp");
                                                        }
                                                        return null;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Void aVoid) {
                                                        super.onPostExecute(aVoid);
                                                        dismissProgress();
                                                        Toast.makeText(context,getString(R.string.sticker_export_success) + "/stickerdl",Toast.LENGTH_SHORT).show();
                                                    }
                                                };
                                                task.execute();
                                            }

                                            @Override
                                            public void onRewardClosed() {
                                            }
                                        });

                                    }
                                });
                                dialog.show(getSupportFragmentManager(),"unlock");
                            }
                        }

                        @Override
                        public void onShare() {
                            // Progress shows for one second before the share sheet opens.
                            showProgress();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    // The content URI comes from the app's FileProvider authority,
                                    // and the read-grant flag lets the receiving app open it.
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri contentUri = FileProvider.getUriForFile(context, "com.elterix.sticker.maker.fileprovider", file);
                                    shareIntent.setType("image/webp");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    context.startActivity(Intent.createChooser(shareIntent, ""));
                                    dismissProgress();
                                }
                            }, 1000);

                        }
                    });
                    stickerViewDialog.show(getSupportFragmentManager(),"view_sticker");
                }

                @Override
                public void onAddSticker() {
                    // A pack holds at most 30 stickers: with 29 one more can be added, and with 30
                    // the limit toast appears. A null list counts as empty.
                    if (customPack.stickerPack.getStickers() != null && customPack.stickerPack.getStickers().size() >= 30){
                        Toast.makeText(context,getString(R.string.limit_sticker),Toast.LENGTH_SHORT).show();
                    }else {
                        // Marks the coming result as a sticker for onActivityResult. On the GIPHY
                        // path the same value is copied into the ExtraPack.
                        pickMode = 1;
                        if (!customPack.stickerPack.animatedStickerPack) {
                            // Static packs pick a still image with cropping. Animated packs first
                            // choose between GIPHY and the phone's gallery.
                            ImagePicker.with(PackDetailActivity.this)
                                    .galleryOnly()
                                    .galleryMimeTypes(new String[]{"image/png","image/jpg", "image/jpeg", "image/webp"})
                                    .crop()
                                    .start();
                        }else {
                            SelectGifDialog selectGifDialog = new SelectGifDialog(new SelectGifDialog.Listener() {
                                @Override
                                public void onGiphy(){
                                    showGiphyDialog(false, new GiphyDialogFragment.GifSelectionListener() {
                                        @Override
                                        public void onGifSelected(@NonNull Media media, @Nullable String searchTerm, @NonNull GPHContentType contentType) {
                                            showProgress();

                                            // Fetches the full media record by id to read the
                                            // original GIF URL. The download then runs in the
                                            // background into tmp.gif in the files folder and
                                            // comes back as a URI for AnimatedCropActivity.
                                            GPHCore.INSTANCE.gifById(media.getId(), (mediaResponse, throwable) -> {

                                                String gifUrl = mediaResponse.getData().getImages().getOriginal().getGifUrl();
                                                AsyncTask<Void,Void,Uri> task = new AsyncTask<Void, Void, Uri>() {
                                                    @Override
                                                    protected Uri doInBackground(Void... voids) {
                                                        File file = FileUtils.downloadFile(gifUrl,getFilesDir() + "/" + "tmp.gif");
                                                        return FileUtils.getFileUri(context,file);
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Uri uri) {
                                                        super.onPostExecute(uri);
                                                        dismissProgress();
                                                        ExtraPack extraPack = new ExtraPack().setTitle(packIdentify).setPickMode(pickMode);
                                                        Intent intent = new Intent(context, AnimatedCropActivity.class);
                                                        intent.putExtra("CUTOUT_EXTRA_SOURCE",uri);
                                                        intent.putExtra("extra_pack",extraPack);
                                                        startActivity(intent);
                                                    }
                                                };
                                                task.execute();



                                                return null;
                                            });
                                        }

                                        @Override
                                        public void onDismissed(@NonNull GPHContentType contentType) {

                                        }
                                    });
                                }

                                @Override
                                public void onPhone(){
                                    // Gallery picks for animated packs allow only GIF and WebP and
                                    // skip cropping. They return through onActivityResult with
                                    // pickMode 1.
                                    ImagePicker.with(PackDetailActivity.this)
                                            .galleryOnly()
                                            .galleryMimeTypes(new String[]{"image/gif", "image/webp"})
                                            .start();
                                }
                            });
                            selectGifDialog.show(getSupportFragmentManager(),"select_gif");
                        }
                    }

                }
            });
            rvItems.setAdapter(itemPreviewAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes the first stored sticker whose name matches, deletes its file, raises
     * imageDataVersion and saves the pack. The for-each ends with break right after the list is
     * changed, so the iterator is never advanced over the modified list.
     */
    final void removeSticker(Sticker sticker){
        List<Sticker> stickers = customPack.stickerPack.getStickers();
        for (Sticker storedSticker : stickers){
            if (storedSticker.name.equals(sticker.name)){
                stickers.remove(storedSticker);
                try {
                    // A failed file delete is printed and the record update still goes ahead.
                    org.apache.commons.io.FileUtils.forceDelete(new File(getFilesDir(),packIdentify + "/" + storedSticker.name));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The shortened list is stored back before the version is raised by one, for
                // example "3" becomes "4". A version that is not an integer makes parseInt throw
                // before the save.
                customPack.stickerPack.setStickers(stickers);
                // the pack content changed, so raise its data version
                customPack.stickerPack.imageDataVersion = String.valueOf(Integer.parseInt(customPack.stickerPack.imageDataVersion) + 1);
                DBProxy.getInstance().insertPack(customPack);

                // Rebuilds the adapter so the grid no longer shows the removed sticker.
                refreshPackView();
                break;
            }

        }
    }

    private void exportIfPremium() {

        // Non-VIP users get a dialog offering the premium screen instead of the export.
        if (SharedPreferenceUtil.getInstance().isVip()){
            showProgress();

            ExportAsynctask exportAsynctask = new ExportAsynctask(this,customPack,new ExportAsynctask.Listener() {
                @Override
                public void onExportFinished() {
                    dismissProgress();
                    Toast.makeText(context,getString(R.string.pack_export_success) + "/stickerdl",Toast.LENGTH_SHORT).show();
                }
            });
            // Runs on the thread pool so the export does not queue behind other AsyncTasks, as it
            // would with execute(), which runs them one at a time.
            exportAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog90PercentWidth);
            AlertDialog dialog = builder.setMessage(getString(R.string.need_premium)).setPositiveButton(getString(R.string.go_premium), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(context, PremiumActivity.class);
                    startActivity(intent);
                    dialogInterface.dismiss();

                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create();
            dialog.show();

        }
    }

    /**
     * The extras give the pack identifier, the content provider authority the receiving app reads
     * the pack from, and the pack's display name.
     */
    private Intent createEnableStickerIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.elterix.sticker.maker.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    private void launchWhatsappChooser(String identifier, String stickerPackName) {
        Intent intent = createEnableStickerIntent(identifier, stickerPackName);

        try {
            // Request code 200. Its result also arrives in onActivityResult, which looks only at
            // resultCode.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    private void launchWhatsappPackage(String identifier, String stickerPackName, String whatsappPackage) {
        Intent intent = createEnableStickerIntent(identifier, stickerPackName);
        // Limits the intent to one app, used when only that app lacks the pack.
        intent.setPackage(whatsappPackage);

        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets up GIPHY's picker with PG-13 content, fixed-width renditions, no confirmation step and
     * five tabs opening on GIFs, plus three sticker columns. Selections go to the listener, and
     * the fragment is shown at once and also returned.
     */
    public GiphyDialogFragment showGiphyDialog(boolean dark, GiphyDialogFragment.GifSelectionListener listener) {
        GPHTheme theme = dark ? GPHTheme.Dark : GPHTheme.Light;
        GPHSettings settings = new GPHSettings();

        settings.setTheme(theme);
        settings.setRating(RatingType.pg13);
        settings.setRenditionType(RenditionType.fixedWidth);
        settings.setShowConfirmationScreen(false);
        settings.setMediaTypeConfig(new GPHContentType[]{
                GPHContentType.recents
                , GPHContentType.gif
                ,GPHContentType.sticker
                ,GPHContentType.text
                ,GPHContentType.emoji });
        settings.setSelectedContentType(GPHContentType.gif);
        settings.setStickerColumnCount(3);


        GiphyDialogFragment fragment = GiphyDialogFragment.Companion.newInstance(settings);
        fragment.setGifSelectionListener(listener);
        fragment.show(getSupportFragmentManager(), "giphy_dialog");
        return fragment;
    }
}
