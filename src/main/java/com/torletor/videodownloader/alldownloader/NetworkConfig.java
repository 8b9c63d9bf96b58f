package com.torletor.videodownloader.alldownloader;

/**
 * Network options of the download engine. The app uses the defaults: any network, no proxy.
 */
public class NetworkConfig {
}
