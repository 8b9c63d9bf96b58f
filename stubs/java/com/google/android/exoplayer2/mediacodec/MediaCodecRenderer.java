// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// only the decoder start-up error the player raises when the platform cannot read the media.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;

        public DecoderInitializationException(String mimeType, Throwable cause, boolean secureDecoderRequired) {
            super("Decoder init failed: " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
        }
    }
}
