package com.torletor.videodownloader.alldownloader;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Makes the status video player's list stop on one whole page after a fling or drag.
 */
public class RecyclerSnapHelper extends PagerSnapHelper {
}
