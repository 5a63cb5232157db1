package com.garrorel.animeradio.service;

import android.graphics.Bitmap;

public interface ArtworkLoadingCallback
{
    void onArtworkLoaded(String text, Bitmap image);
}
