/*
 * Plain mutable holder for the pieces of an ExoPlayer setup: renderer, bandwidth, track-selection,
 * load-control, data-source and extractor factories, the player itself, a Handler and an Integer
 * player item. It builds nothing and holds no logic. Every getter returns whatever was last set,
 * or null if that setter never ran, so callers must set each part before reading it.
 */
package com.dalridex.freetones.services.model;

import android.os.Handler;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.Serializable;

public class ExoPlyerModels implements Serializable {

    private DefaultRenderersFactory rendersFactory;
    private DefaultBandwidthMeter bandWidthMeter;
    /**
     * Factory and selector are stored separately, and nothing here connects the factory to the
     * selector.
     */
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    /**
     * Stored by reference only; no method here prepares, stops or releases the player, so its
     * lifetime stays with the code that created and set it.
     */
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * The Handler is kept exactly as given; the thread it posts to depends on the Looper it was
     * built with.
     */
    private Handler mainHandler;
    /**
     * Boxed Integer, so it is null until set, and unboxing it into an int before then throws a
     * NullPointerException.
     */
    private Integer playerItem;
    private DefaultExtractorsFactory extractorsFactory;

    /**
     * The no-argument constructor leaves every field null.
     */
    public ExoPlyerModels() {
    }

    public void setRendersFactory(DefaultRenderersFactory rendersFactory) {
        this.rendersFactory = rendersFactory;
    }

    public DefaultRenderersFactory getRendersFactory() {
        return rendersFactory;
    }


    public void setBandWidthMeter(DefaultBandwidthMeter bandWidthMeter) {
        this.bandWidthMeter = bandWidthMeter;
    }

    public DefaultBandwidthMeter getBandWidthMeter() {
        return bandWidthMeter;
    }

    public void setTrackSelectionFactory(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
    public AdaptiveTrackSelection.Factory getTrackSelectionFactory() {
        return trackSelectionFactory;
    }


    public void setTrackSelector(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void setLoadControl(DefaultLoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public DefaultLoadControl getLoadControl() {
        return loadControl;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setDataSourceFactory(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public DefaultDataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }


    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setPlayerItem(Integer playerItem) {
        this.playerItem = playerItem;
    }

    public Integer getPlayerItem() {
        return playerItem;
    }

    public void setExtractorsFactory(DefaultExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }

    public DefaultExtractorsFactory getExtractorsFactory() {
        return extractorsFactory;
    }
}
