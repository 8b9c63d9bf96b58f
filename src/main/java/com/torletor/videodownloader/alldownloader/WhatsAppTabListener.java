package com.torletor.videodownloader.alldownloader;

/**
 * Type of WhatsAppActivity's tabListener field, which nothing assigns; the tabs use
 * TabClickListener.
 */
public interface WhatsAppTabListener {
}
