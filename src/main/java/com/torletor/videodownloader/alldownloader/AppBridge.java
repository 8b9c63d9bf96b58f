/*
 * Gathers many small, mostly stateless helpers behind one class that implements a long list of
 * callback interfaces. The static helpers build Bytes values by copying an array, encoding UTF-8,
 * or decoding Base64 or hex text, and they forward log messages at a chosen LogLevel to
 * com.onesignal.w.b. The instance methods register crash-report encoders, find the first strong
 * text direction, create view models by reflection, allocate bitmaps without pooling, and parse
 * JSON colours; several cache and memory hooks do nothing. The only shared mutable state is the
 * static instance and registering pair. initialize must set instance before startRegistration can
 * mark registration and report status 1 through onRegistrationComplete.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OSSubscriptionState;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.logging.Level;

public class AppBridge implements EncoderConfigurer, KeyUpdater, BitmapStore, ValueReader, LevelLogger, SqlHelperFactory, MemoryTrimmable, StartupListener, DirectionAlgorithm, LoaderFactory, ResultTranscoder, ModelFactory, ComponentCreator {
    /**
     * Holds the bridge passed to initialize; startRegistration does nothing while this is still
     * null.
     */
    public static AppBridge instance = null;

    /**
     * Set to true by startRegistration and returned by isRegistering; nothing shown resets it.
     */
    public static boolean registering;

    /**
     * Each sentinel is a separate instance from the private constructor, so each is distinct from
     * the others by reference.
     */
    public static final AppBridge sentinelA = new AppBridge();

    public static final AppBridge sentinelB = new AppBridge();

    public static final AppBridge sentinelC = new AppBridge();

    public static final AppBridge sentinelD = new AppBridge();

    public static final AppBridge sentinelE = new AppBridge();

    public static final AppBridge sentinelF = new AppBridge();

    public static final CaseTask hashSeed = new CaseTask(29);

    public static final AppBridge sentinelJ = new AppBridge();

    public static final AppBridge sentinelK = new AppBridge();

    public static final AppBridge sentinelL = new AppBridge();

    public static final AppBridge sentinelM = new AppBridge();

    public static final AppBridge sentinelN = new AppBridge();

    public static final AppBridge sentinelO = new AppBridge();

    public static final AppBridge sentinelQ = new AppBridge();
    public static AppBridge pendingInstance;

    /**
     * Copies the whole array, from index 0 to its length, into a new Bytes, so later writes to
     * data do not reach the result; a null array fails on data.length.
     */
    public static Bytes copyOf(byte[] data) {
        Bytes empty = Bytes.EMPTY;
        int length = data.length;
        RangeChecks.checkOffsetAndCount(data.length, 0, length);
        int end = length + 0;
        ArrayChecks.checkEndIndex(end, data.length);
        byte[] copy = Arrays.copyOfRange(data, 0, end);
        NullChecks.checkExpressionValue(copy, "copyOfRange(this, fromIndex, toIndex)");
        return new Bytes(copy);
    }

    /**
     * Each log helper passes its level and message to com.onesignal.w.b with a null exception;
     * only logErrorWithException passes a throwable.
     */
    public static void logVerbose(String str) {
        com.onesignal.w.b(LogLevel.VERBOSE, str, null);
    }

    public static void logWarn(String str) {
        com.onesignal.w.b(LogLevel.WARN, str, null);
    }

    public static boolean isRegistering() {
        return registering;
    }

    /**
     * Logs the outcome, may store the status in k_2, saves the id and sets K, then pushes the id
     * into the subscription state before calling com.onesignal.w.d().
     */
    public static void onRegistrationComplete(int status, String id) {
        com.onesignal.w.s.getClass();
        logDebug("registerForPushToken completed with id: " + id + " status: " + status);

        // A status below 1 is stored only when SubscriptionStore has no current value and k_2 is 1
        // or below -6. A status of 1 or more is stored only over a k_2 below -6. Example: k_2 = 1,
        // status -3 and no current value gives k_2 = -3; with status 1 and k_2 = 1, k_2 stays 1.
        if (status < 1) {
            if (SubscriptionStore.getInstance().getCurrent() == null) {
                int i = com.onesignal.w.k_2;
                if (i == 1 || i < -6) {
                    com.onesignal.w.k_2 = status;
                }
            }
        } else if (com.onesignal.w.k_2 < -6) {
            com.onesignal.w.k_2 = status;
        }
        com.onesignal.w.I = id;
        com.onesignal.w.K = true;
        OSSubscriptionState state = com.onesignal.w.k(com.onesignal.w.b_3);
        // A null id leaves state.c as it was; otherwise c is replaced and state.a.c(state) runs
        // only when the id differs from the old one, so reporting the same id twice fires once.
        if (id == null) {
            state.getClass();
        } else {
            boolean changed = !id.equals(state.c);
            state.c = id;
            if (changed) {
                state.a.c(state);
            }
        }
        com.onesignal.w.d();
    }

    public static void logDebug(String str) {
        com.onesignal.w.b(LogLevel.DEBUG, str, null);
    }

    /**
     * Encodes with UTF-8 and stores the input on the result's utf8 field alongside the bytes; a
     * null input is rejected by the parameter check.
     */
    public static Bytes encodeUtf8(String input) {
        NullChecks.checkParameter(input, "$this$encodeUtf8");
        Bytes encoded = Bytes.EMPTY;
        byte[] bytes = input.getBytes(TextCharsets.UTF_8);
        NullChecks.checkExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        Bytes byteStr = new Bytes(bytes);
        byteStr.utf8 = input;
        return byteStr;
    }
    public static void logError(String str) {
        com.onesignal.w.b(LogLevel.ERROR, str, null);
    }

    public static void logErrorWithException(String str, Exception e) {
        com.onesignal.w.b(LogLevel.ERROR, str, e);
    }

    /**
     * Requires initialize to have stored an instance first. It marks registration as started and
     * reports status 1 with the given id.
     */
    public static void startRegistration(String id) {
        if (instance == null)
            return;
        registering = true;
        onRegistrationComplete(1, id);
    }

    /**
     * Decodes standard or URL-safe Base64 into Bytes and returns null on any character it cannot
     * place or on a stray single trailing character.
     */
    public  static Bytes decodeBase64(String $this$decodeBase64) {
        NullChecks.checkParameter($this$decodeBase64, "$this$decodeBase64");
        byte[] $this$toByteArray$iv = Base64Table.ALPHABET;
        int limit = $this$decodeBase64.length();
        // Trailing '=' padding and whitespace are dropped from the end only. An '=' that sits
        // before other characters stays in range and later makes the result null.
        while (limit > 0) {
            char c = $this$decodeBase64.charAt(limit - 1);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
            limit--;
        }
        // Upper bound of 6 bits per kept character, rounded down: 8 characters give 6 bytes.
        // Whitespace inside the text is counted too, so the buffer can end up longer than what is
        // written.
        byte[] out = new byte[(int) (((long) limit) * 6 / 8)];
        int inCount = 0;
        int word = 0;
        int outCount = 0;
        int i = 0;
        while (i < limit) {
            char c = $this$decodeBase64.charAt(i);
            int bits;
            // Maps 'A'..'Z' to 0..25. 'a' minus 'G' (97 - 71) gives 26..51, and '0' plus 4 (48 +
            // 4) gives 52..61. '+' or '-' gives 62, '/' or '_' gives 63, and inner whitespace is
            // skipped.
            if (65 <= c && 90 >= c) {
                bits = c - 'A';
            } else if (97 <= c && 122 >= c) {
                bits = c - 'G';
            } else if (48 <= c && 57 >= c) {
                bits = c + 4;
            } else if (c == '+' || c == '-') {
                bits = 62;
            } else if (c == '/' || c == '_') {
                bits = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                i++;
                continue;
            } else {
                return null;
            }
            // Bits pile up in word. After every fourth character the low 24 bits hold three bytes,
            // written high to low. Bits pushed past 32 belong to groups already written, so the
            // overflow is harmless.
            word = (word << 6) | bits;
            inCount++;
            if (inCount % 4 == 0) {
                int i2 = outCount + 1;
                out[outCount] = (byte) (word >> 16);
                int outCount2 = i2 + 1;
                out[i2] = (byte) (word >> 8);
                out[outCount2] = (byte) word;
                outCount = outCount2 + 1;
            }
            i++;
        }
        // One leftover character cannot fill a byte, so the result is null; two leftovers give one
        // byte and three give two. Example "TWE=": '=' is trimmed, T=19, W=22 and E=4 give word
        // 79236, and word shifted by 6 yields bytes 77 and 97.
        switch (inCount % 4) {
            case 1:
                return null;
            case 2:
                out[outCount] = (byte) (word << 12 >> 16);
                outCount++;
                break;
            case 3: {
                int shifted = word << 6;
                int i3 = outCount + 1;
                out[outCount] = (byte) (shifted >> 16);
                outCount = i3 + 1;
                out[i3] = (byte) (shifted >> 8);
                break;
            }
        }
        // Shrinks the buffer only when skipped whitespace left unused slots at its end.
        if (outCount == out.length) {
            return new Bytes(out);
        }
        byte[] trimmed = Arrays.copyOf(out, outCount);
        NullChecks.checkExpressionValue(trimmed, "java.util.Arrays.copyOf(this, newSize)");
        return new Bytes(trimmed);
    }

    /**
     * An odd length throws IllegalArgumentException naming the input. Each pair of characters
     * becomes one byte, with the first digit's value in the high four bits, so "0aff" yields 2
     * bytes.
     */
    public static Bytes decodeHex(String hex) {
        if (!((hex.length() % 2) == 0)) {
            throw new IllegalArgumentException(("Unexpected hex string: " + hex).toString());
        }
        byte[] result = new byte[hex.length() / 2];
        int i = 0;
        int j = result.length;
        while (i < j) {
            result[i] = (byte) ((HexDigits.decode(hex.charAt(i * 2)) << 4) + HexDigits.decode(hex.charAt((i * 2) + 1)));
            i++;
        }
        return new Bytes(result);
    }


    @Override
    public void configure(EncoderRegistry classRegistry) {
        Class<CrashReport> reportClass = CrashReport.class;
        CrashReportEncoder reportEncoder = CrashReportEncoder.INSTANCE;

        classRegistry.register(reportClass, reportEncoder);
        classRegistry.register(CrashReportValue.class, reportEncoder);
        Class<ReportSession> sessionClass = ReportSession.class;
        ReportSessionEncoder sessionEncoder = ReportSessionEncoder.INSTANCE;
        classRegistry.register(sessionClass, sessionEncoder);
        classRegistry.register(ReportSessionValue.class, sessionEncoder);
        Class<SessionApplication> applicationClass = SessionApplication.class;
        SessionApplicationEncoder applicationEncoder = SessionApplicationEncoder.INSTANCE;
        classRegistry.register(applicationClass, applicationEncoder);
        classRegistry.register(SessionApplicationValue.class, applicationEncoder);
        Class<ApplicationOrganization> organizationClass = ApplicationOrganization.class;
        ApplicationOrganizationEncoder organizationEncoder = ApplicationOrganizationEncoder.INSTANCE;
        classRegistry.register(organizationClass, organizationEncoder);
        classRegistry.register(ApplicationOrganizationValue.class, organizationEncoder);
        Class<SessionUser> userClass = SessionUser.class;
        SessionUserEncoder userEncoder = SessionUserEncoder.INSTANCE;
        classRegistry.register(userClass, userEncoder);
        classRegistry.register(SessionUserValue.class, userEncoder);
        Class<SessionOperatingSystem> operatingSystemClass = SessionOperatingSystem.class;
        SessionOperatingSystemEncoder operatingSystemEncoder = SessionOperatingSystemEncoder.INSTANCE;
        classRegistry.register(operatingSystemClass, operatingSystemEncoder);
        classRegistry.register(SessionOperatingSystemValue.class, operatingSystemEncoder);
        Class<SessionDevice> deviceClass = SessionDevice.class;
        SessionDeviceEncoder deviceEncoder = SessionDeviceEncoder.INSTANCE;
        classRegistry.register(deviceClass, deviceEncoder);
        classRegistry.register(SessionDeviceValue.class, deviceEncoder);
        Class<SessionEvent> eventClass = SessionEvent.class;
        SessionEventEncoder eventEncoder = SessionEventEncoder.INSTANCE;
        classRegistry.register(eventClass, eventEncoder);
        classRegistry.register(SessionEventValue.class, eventEncoder);
        Class<EventApplication> eventApplicationClass = EventApplication.class;
        EventApplicationEncoder eventApplicationEncoder = EventApplicationEncoder.INSTANCE;
        classRegistry.register(eventApplicationClass, eventApplicationEncoder);
        classRegistry.register(EventApplicationValue.class, eventApplicationEncoder);
        Class<EventExecution> executionClass = EventExecution.class;
        EventExecutionEncoder executionEncoder = EventExecutionEncoder.INSTANCE;
        classRegistry.register(executionClass, executionEncoder);
        classRegistry.register(EventExecutionValue.class, executionEncoder);
        Class<ExecutionThread> threadClass = ExecutionThread.class;
        ExecutionThreadEncoder threadEncoder = ExecutionThreadEncoder.INSTANCE;
        classRegistry.register(threadClass, threadEncoder);
        classRegistry.register(ExecutionThreadValue.class, threadEncoder);
        Class<ThreadFrame> frameClass = ThreadFrame.class;
        ThreadFrameEncoder frameEncoder = ThreadFrameEncoder.INSTANCE;
        classRegistry.register(frameClass, frameEncoder);
        classRegistry.register(ThreadFrameValue.class, frameEncoder);
        Class<ExecutionException> exceptionClass = ExecutionException.class;
        ExecutionExceptionEncoder exceptionEncoder = ExecutionExceptionEncoder.INSTANCE;
        classRegistry.register(exceptionClass, exceptionEncoder);
        classRegistry.register(ExecutionExceptionValue.class, exceptionEncoder);
        Class<ReportExitInfo> exitInfoClass = ReportExitInfo.class;
        ReportExitInfoEncoder exitInfoEncoder = ReportExitInfoEncoder.INSTANCE;
        classRegistry.register(exitInfoClass, exitInfoEncoder);
        classRegistry.register(ReportExitInfoValue.class, exitInfoEncoder);
        Class<ExecutionSignal> signalClass = ExecutionSignal.class;
        ExecutionSignalEncoder signalEncoder = ExecutionSignalEncoder.INSTANCE;
        classRegistry.register(signalClass, signalEncoder);
        classRegistry.register(ExecutionSignalValue.class, signalEncoder);
        Class<ExecutionBinaryImage> binaryImageClass = ExecutionBinaryImage.class;
        ExecutionBinaryImageEncoder binaryImageEncoder = ExecutionBinaryImageEncoder.INSTANCE;
        classRegistry.register(binaryImageClass, binaryImageEncoder);
        classRegistry.register(ExecutionBinaryImageValue.class, binaryImageEncoder);
        Class<ReportCustomAttribute> customAttributeClass = ReportCustomAttribute.class;
        ReportCustomAttributeEncoder customAttributeEncoder = ReportCustomAttributeEncoder.INSTANCE;
        classRegistry.register(customAttributeClass, customAttributeEncoder);
        classRegistry.register(ReportCustomAttributeValue.class, customAttributeEncoder);
        Class<EventDevice> eventDeviceClass = EventDevice.class;
        EventDeviceEncoder eventDeviceEncoder = EventDeviceEncoder.INSTANCE;
        classRegistry.register(eventDeviceClass, eventDeviceEncoder);
        classRegistry.register(EventDeviceValue.class, eventDeviceEncoder);
        Class<EventLog> logClass = EventLog.class;
        EventLogEncoder logEncoder = EventLogEncoder.INSTANCE;
        classRegistry.register(logClass, logEncoder);
        classRegistry.register(EventLogValue.class, logEncoder);
        Class<ReportFilesPayload> filesPayloadClass = ReportFilesPayload.class;
       ReportFilesPayloadEncoder filesPayloadEncoder = ReportFilesPayloadEncoder.INSTANCE;
        classRegistry.register(filesPayloadClass, filesPayloadEncoder);
        classRegistry.register(ReportFilesPayloadValue.class, filesPayloadEncoder);
        Class<PayloadFile> fileClass = PayloadFile.class;
        PayloadFileEncoder fileEncoder = PayloadFileEncoder.INSTANCE;
        classRegistry.register(fileClass, fileEncoder);
        classRegistry.register(PayloadFileValue.class, fileEncoder);
    }

    // 0 when the first strong character is right-to-left, 1 when left-to-right, 2 when none was found
    @Override
    public int resolveDirection(CharSequence charSequence, int i) {
        // Scans only the first i characters and stops at the first strong one, so i must not
        // exceed the sequence length. Example "12a": digits fall to the default and keep status 2,
        // then 'a' gives 1.
        int endExclusive = 0 + i;
        int status = 2;
        for (int index = 0; index < endExclusive && status == 2; index++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(index));
            DirectionHeuristic directionalityList = DirectionHeuristics.LTR;
            // Uses Character directionality codes: 0, 14 and 15 are left-to-right, left-to-right
            // embedding and override; 1, 2, 16 and 17 are right-to-left, Arabic, right-to-left
            // embedding and override.
            switch (directionality) {
                case 0:
                case 14:
                case 15:
                    status = 1;
                    break;
                case 1:
                case 2:
                case 16:
                case 17:
                    status = 0;
                    break;
                default:
                    status = 2;
                    break;
            }
        }
        return status;
    }
    
    @Override
    public ViewStateModel createWithExtras(Class cls, ModelExtras extras) {
        // The extras are ignored, so this behaves exactly like create.
        return create(cls);
    }

    @Override
    public ViewStateModel create(Class cls) {
        try {
            Object newInstance = cls.newInstance();
            NullChecks.checkExpressionValue(newInstance, "{\n                modelC\u2026wInstance()\n            }");
            return (ViewStateModel) newInstance;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + cls, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + cls, e);
        }
    }

    @Override
    public Bitmap get(int i, int i2, Bitmap.Config config) {
        return Bitmap.createBitmap(i, i2, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        // Recycles at once instead of keeping the bitmap for reuse, so the caller must not touch
        // it after put.
        bitmap.recycle();
    }

    @Override
    public Bitmap getDirty(int i, int i2, Bitmap.Config config) {
        return Bitmap.createBitmap(i, i2, config);
    }

    @Override
    public Object createComponent(ComponentLookup container) {
        // Wraps the FirebaseInstanceId fetched from the container in a new InstanceIdHolder each
        // time it is called.
        return new InstanceIdHolder((FirebaseInstanceId) container.get(FirebaseInstanceId.class),0);
    }

    @Override
    public ResourceHandle transcode(ResourceHandle resource, LoadOptions options) {
        // Hands back the same resource untouched, ignoring the options.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(byte[] bArr, Object obj, MessageDigest messageDigest) {
    }

    @Override
    public void clearMemory() {

    }

    @Override
    public void log(Level level, String str) {
        // Writes "[LEVEL] message" to standard output; logThrowable writes the same line and then
        // the stack trace there.
        System.out.println("[" + level + "] " + str);
    }

    @Override
    public Object parse(JsonTokenReader reader, float f) throws JsonReadException {
        boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        double red = reader.nextDouble();
        double green = reader.nextDouble();
        double blue = reader.nextDouble();
        double alpha = 1.0d;
        if (reader.peek() == JsonToken.NUMBER) {
            alpha = reader.nextDouble();
        }
        if (isArray) {
            reader.endArray();
        }
        // When red, green and blue are all at most 1, they are treated as fractions of 255; alpha
        // is scaled only if it is also at most 1. Example [1, 0.5, 0] gives alpha 255 and colour
        // channels 255, 127 and 0, because 127.5 truncates.
        if (red <= 1.0d && green <= 1.0d && blue <= 1.0d) {
            red *= 255.0d;
            green *= 255.0d;
            blue *= 255.0d;
            if (alpha <= 1.0d) {
                alpha *= 255.0d;
            }
        }
        return Integer.valueOf(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
    }

    @Override
    public ResourceLoader build(LoaderFactoryHub factories) {
        // Returns the shared pass-through loader whatever factories are given.
        return PassThroughLoader.INSTANCE;
    }

    @Override
    public SqlOpenHelper createHelper(SqlHelperConfig config) {
        // Builds the platform helper straight from the config's context, name, callback and the
        // two recovery flags.
        return new PlatformSqlOpenHelper(config.context, config.name, config.callback, config.useNoBackupDirectory, config.allowDataLossOnRecovery);
    }

    @Override
    public void trimMemory(int i) {
    }

    @Override
    public void logThrowable(Level level, String str, Throwable th) {
        System.out.println("[" + level + "] " + str);
        th.printStackTrace(System.out);
    }

    @Override
    public void initialize(Context context, String appId, AppBridge bridge) {
        instance = bridge;
        new Thread(new TokenRegistrationTask(context, bridge)).start();
    }

    /**
     * Used only for the static sentinels declared above.
     */
    private AppBridge() {
    }

    /**
     * Registers each of the task's five results with TaskExecutor.track; the bridge keeps no field
     * pointing at the task or the executor.
     */
    public AppBridge(WatchedTask task, TaskExecutor executor) {
        new WeakReference(task);
        TaskResult result = task.firstResult;
        executor.getClass();
        TaskExecutor.track(result);
        TaskExecutor.track(task.secondResult);
        TaskExecutor.track(task.thirdResult);
        TaskExecutor.track(task.fourthResult);
        TaskExecutor.track(task.fifthResult);
    }

    /**
     * Ignores its argument and sets no state.
     */
    public AppBridge(int i) {
    }

    public AppBridge(BridgeOptions options) {
    }
}
