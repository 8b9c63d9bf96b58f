/*
 * Packs an audio event dispatcher, decoder counters and an event type into a Runnable, so the
 * dispatch can be handed to a thread or handler and run later.
 */
package com.torletor.videodownloader.alldownloader;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class DispatchRunnable implements Runnable {
    public final int eventType;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public DispatchRunnable(AudioRendererEventListener.EventDispatcher dispatcher, DecoderCounters counters, int i) {
        this.eventType = i;
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    @Override
    public final void run() {
        int eventType = this.eventType;
        DecoderCounters counters = this.counters;
        AudioRendererEventListener.EventDispatcher dispatcher = this.dispatcher;

        // Type 0 calls EventDispatcher.f; every other value, negatives included, calls
        // EventDispatcher.e, both with the stored dispatcher and counters.
        switch (eventType) {
            case 0:
                AudioRendererEventListener.EventDispatcher.f(dispatcher, counters);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.e(dispatcher, counters);
                return;
        }
    }
}
