/*
 * Shows four community buttons, each shown or hidden by the remote config flag and opening its
 * configured URL in an outside app.
 */
package com.elterix.sticker.maker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.config.ConfigManager;

/**
 * Shows the community links that the remote config holds; a link the config lacks is hidden.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The back button closes only this screen.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        ConfigManager config = ConfigManager.getInstance();
        showLink(R.id.btn_facebook, config.hasFacebook(), config.getFacebookUrl());
        showLink(R.id.btn_shop, config.hasShop(), config.getShopUrl());
        showLink(R.id.btn_youtube, config.hasYoutube(), config.getYoutubeUrl());
        showLink(R.id.btn_tiktok, config.hasTiktok(), config.getTiktokUrl());
    }

    private void showLink(int id, boolean available, String url) {
        View view = findViewById(id);
        // GONE also frees the button's space, so the buttons that remain close up.
        view.setVisibility(available ? View.VISIBLE : View.GONE);
        // The listener is attached even to hidden buttons. The URL is parsed when the button is
        // clicked, not when the screen opens.
        view.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
