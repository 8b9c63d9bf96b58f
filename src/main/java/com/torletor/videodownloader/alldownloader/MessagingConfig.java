/*
 * Holds one of two unrelated configurations, and the constructor decides which. The
 * FirebaseInstanceId constructor works out whether messaging is available and whether automatic
 * initialization was set in preferences or manifest metadata. If neither set it, the constructor
 * subscribes an AutoInitSubscriber, and isEnabled later reads this state. The other constructor
 * stores a holder, a span dispatcher and a paint checker, which hasEmojiGlyph uses to decide once
 * per emoji entry whether the font draws it. handleSpanDeletion is a static helper that deletes a
 * whole emoji span when a delete key reaches it.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;

import com.google.firebase.iid.FirebaseInstanceId;

public final class MessagingConfig {
    /**
     * True when the messaging class loads or a service handling the messaging event action is
     * declared in this app's package; always false for the emoji constructor.
     */
    public final boolean serviceAvailable;

    public final Object eventSource;
    /**
     * For the Firebase constructor this holds a Boolean, or null when nothing was set explicitly;
     * for the emoji constructor it holds the GlyphPaintChecker that hasEmojiGlyph casts.
     */
    public final Object autoInitEnabled;
    public Object listener;
    public final Object instanceId;

    public MessagingConfig(FirebaseInstanceId id, EventSource eventSource) {
        super();

        this.instanceId = id;
        this.eventSource = eventSource;

        boolean serviceAvailable;
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // touching the messaging class marks it as bundled
            int marker = MessagingMarker.marker;
            serviceAvailable = true;
        } catch (ClassNotFoundException e) {
            // Fallback path: any service in this app's own package that resolves for the messaging
            // event action counts as available.
            AppInstance app = ((FirebaseInstanceId) this.instanceId).b;
            app.ensureInitialized();

            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
            intent.setPackage(app.applicationContext.getPackageName());
            ResolveInfo info = app.applicationContext.getPackageManager().resolveService(intent, 0);
            if (info != null && info.serviceInfo != null) {
                serviceAvailable = true;
            } else {
                serviceAvailable = false;
            }
        }

        this.serviceAvailable = serviceAvailable;


        AppInstance app = ((FirebaseInstanceId) this.instanceId).b;
        app.ensureInitialized();

        Context appContext = app.applicationContext;

        SharedPreferences preferences = appContext.getSharedPreferences("com.google.firebase.messaging", 0);
        Boolean entry;
        // A value saved in preferences takes precedence over manifest metadata.
        if (preferences.contains("auto_init")) {
            entry = preferences.getBoolean("auto_init", false);
        } else {
            try {
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null) {
                    // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                    // filled.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
                    if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        entry = appInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                    } else {
                        entry = null;
                    }
                } else {
                    entry = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves the setting unset instead of failing construction.
                entry = null;
            }
        }

        autoInitEnabled = entry;
        // The subscriber is added only when nothing was set explicitly and messaging is available,
        // and it is registered with the dispatcher's own executor.
        if (autoInitEnabled == null && this.serviceAvailable) {
            listener = new AutoInitSubscriber(this);
            EventDispatcher event = (EventDispatcher) eventSource;
            event.subscribe(event.executor, (EventCallback) listener);
        }
    }

    /**
     * In this emoji variant the holder goes into listener and the paint checker into
     * autoInitEnabled, so isEnabled on such an instance would fail its Boolean cast.
     */
    public MessagingConfig(ConfigHolder holder, SpanProvider dispatcher, GlyphPaintChecker paintHelper) {
        super();

        eventSource = dispatcher;
        listener = holder;
        autoInitEnabled = paintHelper;
        serviceAvailable = false;
        instanceId = null;
    }

    /**
     * Deletes a whole EmojiGlyphSpan and returns true when a delete key without modifiers meets it
     * at a caret. With forward delete the span must start at the caret, with backspace it must end
     * there, and a caret strictly inside a span matches either way. Example: for caret 5 and span
     * 3..5, backspace matches; forward delete does not, since 3 is not 5 and 5 is not inside 3..5.
     */
    public static boolean handleSpanDeletion(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // A missing selection (-1) or a non-empty range returns false, so only a plain caret is
        // handled.
        if ((selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd ? 0 : 1) != 0) {
            return false;
        }
        EmojiGlyphSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiGlyphSpan.class);
        if (spans != null && spans.length > 0) {
            for (EmojiGlyphSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if ((forwardDelete && spanStart == selectionStart) || (!forwardDelete && spanEnd == selectionStart)
                        || (selectionStart > spanStart && selectionStart < spanEnd)) {
                    editable.delete(spanStart, spanEnd);
                    // Only the first matching span is removed.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Caches its answer in the entry's glyphState, where 0 means not yet known, 1 means no glyph
     * and 2 means glyph. Only state 0 leads to measuring; every call then answers from the cached
     * state.
     */
    public final boolean hasEmojiGlyph(CharSequence sequence, int start, int end, EmojiEntry emoji) {
        int cachedMatch = emoji.glyphState;
        boolean match = false;
        if (cachedMatch == 0) {
            GlyphSupport emojiCompatConfig = (GlyphSupport) autoInitEnabled;

            MetadataTable table = emoji.metadataTable();
            // Reads a short at field offset 8 of the entry's metadata, or 0 when the field is
            // absent, and compares it with SDK_INT below.
            int offset = table.fieldOffset(8);
            short supportedSdkVersion = offset != 0 ? table.buffer.getShort(offset + table.position) : (short) 0;

            GlyphPaintChecker paintCompat = (GlyphPaintChecker) emojiCompatConfig;

            int sdkInt = Build.VERSION.SDK_INT;
            boolean hasGlyph;
            check:
            {
                // On API 23 and later the check always runs; on older versions an entry whose
                // value exceeds SDK_INT is treated as having no glyph without measuring.
                if (sdkInt >= 23 || supportedSdkVersion <= sdkInt) {
                    ThreadLocal builders = GlyphPaintChecker.stringBuilders;
                    // The StringBuilder is per thread and reused, so its length is reset before
                    // the characters from start up to end-1 are copied in.
                    if (builders.get() == null) {
                        builders.set(new StringBuilder());
                    }

                    StringBuilder builder = (StringBuilder) builders.get();
                    builder.setLength(0);

                    while (start < end) {
                        builder.append(sequence.charAt(start));
                        ++start;
                    }

                    Paint paint = paintCompat.paint;
                    String text = builder.toString();
                    // API 23 and later ask Paint.hasGlyph through PaintApi23; older versions infer
                    // the answer from widths measured with the paint.
                    if (Build.VERSION.SDK_INT >= 23) {
                        hasGlyph = PaintApi23.hasGlyph(paint, text);
                    } else {
                        int length = text.length();
                        // A single whitespace character counts as having a glyph without
                        // measuring.
                        if (length != 1 || !Character.isWhitespace(text.charAt(0))) {
                            float missingGlyphWidth = paint.measureText("\uDB3F\uDFFD");
                            float emWidth = paint.measureText("m");
                            float textWidth = paint.measureText(text);
                            float charsWidth = 0.0F;
                            if (textWidth == 0.0F) {
                                hasGlyph = false;
                            } else {
                                if (text.codePointCount(0, text.length()) > 1) {
                                    // a sequence wider than two letters is drawn as separate glyphs
                                    if (textWidth > emWidth * 2.0F) {
                                        hasGlyph = false;
                                        break check;
                                    }

                                    int next;
                                    // Sums the widths of each code point drawn alone. If the whole
                                    // sequence is not narrower than that sum, it was not joined
                                    // into one glyph. Example: two code points 10 wide each give
                                    // no glyph when drawn together at 20, and go on to the next
                                    // check at 12.
                                    for (int index = 0; index < length; index = next) {
                                        next = Character.charCount(text.codePointAt(index)) + index;
                                        charsWidth += paint.measureText(text, index, next);
                                    }

                                    if (textWidth >= charsWidth) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                }

                                // Equal width with the reference string is not proof of a missing
                                // glyph, so their bounds are compared as well; different bounds
                                // mean a real glyph.
                                if (textWidth == missingGlyphWidth) {
                                    // The Rect pair is kept per thread and emptied before each
                                    // reuse.
                                    ThreadLocal pairs = PaintHelper.rectPairs;
                                    RectPair pair = (RectPair) pairs.get();
                                    if (pair == null) {
                                        pair = new RectPair(new Rect(), new Rect());
                                        pairs.set(pair);
                                    } else {
                                        ((Rect) pair.first).setEmpty();
                                        ((Rect) pair.second).setEmpty();
                                    }
                                    Rect missingBounds = (Rect) pair.first;
                                    paint.getTextBounds("\uDB3F\uDFFD", 0, 2, missingBounds);
                                    Rect textBounds = (Rect) pair.second;
                                    paint.getTextBounds(text, 0, length, textBounds);
                                    hasGlyph = !missingBounds.equals(textBounds);
                                } else {
                                    hasGlyph = true;
                                }
                            }
                        } else {
                            hasGlyph = true;
                        }
                    }
                } else {
                    hasGlyph = false;
                }
            }
            if (hasGlyph) {
                emoji.glyphState = 2;
            } else {
                emoji.glyphState = 1;
            }
        }
        if (emoji.glyphState == 2) {
            match = true;
        }
        return match;
    }

    /**
     * Returns whether automatic initialization is enabled: the stored or manifest setting if present,
     * otherwise the app's default when the messaging service is available.
     */
    public final synchronized boolean isEnabled() {
        final Boolean localAutoInit = (Boolean) autoInitEnabled;
        if (localAutoInit != null) {
            return localAutoInit;
        }
        // Without an explicit setting, an app where messaging is unavailable reports false
        // whatever its data collection default is.
        return serviceAvailable && ((FirebaseInstanceId) this.instanceId).b.isDataCollectionDefaultEnabled();
    }
}
