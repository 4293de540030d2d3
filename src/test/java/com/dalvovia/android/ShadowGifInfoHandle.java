package com.dalvovia.android;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable's decoder is a native (.so) library that cannot load on a host JVM.
 * Every native "open" fails with an IOException here, so GifImageView/GifTextView fall back
 * to the plain drawable (GifViewUtils catches IOException) instead of crashing inflation.
 * Registered in robolectric.properties (shadows=..., instrumentedPackages=pl.droidsonroids.gif).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static IOException noNative() { return new IOException("no native GIF decoder on the host JVM"); }
    @Implementation protected static long openNativeFileDescriptor(int fd, long offset) throws IOException { throw noNative(); }
    @Implementation protected static int extractNativeFileDescriptor(FileDescriptor fd, boolean close) throws IOException { throw noNative(); }
    @Implementation protected static int createTempNativeFileDescriptor() throws IOException { throw noNative(); }
    @Implementation protected static long openByteArray(byte[] bytes) throws IOException { throw noNative(); }
    @Implementation protected static long openDirectByteBuffer(ByteBuffer buffer) throws IOException { throw noNative(); }
    @Implementation protected static long openStream(InputStream stream) throws IOException { throw noNative(); }
    @Implementation protected static long openFile(String path) throws IOException { throw noNative(); }
}
