// Stand-in for the Flutter engine's MethodChannel (the Flutter engine is not part of this build).
// Calls from Dart reach the handler set here through the BinaryMessenger; each call gets one Result,
// and a second reply on it throws "Reply already submitted", as on a device. A handler that throws
// before replying makes Dart see the error "error".
package io.flutter.plugin.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MethodChannel {
    private static final String TAG = "MethodChannel";

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler == null ? null : new MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, Result reply) {
                ReplyOnce result = new ReplyOnce(codec, reply);
                try {
                    handler.onMethodCall(call, result);
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to handle method call " + call.method, e);
                    // A handler that replied and then threw only gets the exception logged; in
                    // Flutter the channel still sends an error reply, which then fails with "Reply
                    // already submitted".
                    if (!result.submitted) {
                        StringWriter trace = new StringWriter();
                        e.printStackTrace(new PrintWriter(trace));
                        result.error("error", e.getMessage(), trace.toString());
                    }
                }
            }
        });
    }

    /** Sends a call to Dart's side of this channel; callback (may be null) gets Dart's reply. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        codec.checkValue(arguments);
        messenger.sendToDart(name, new MethodCall(method, arguments), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** The reply handed to a Java handler: accepts exactly one answer and checks it can be sent. */
    private static final class ReplyOnce implements Result {
        private final MethodCodec codec;
        private final Result reply;
        volatile boolean submitted;

        ReplyOnce(MethodCodec codec, Result reply) {
            this.codec = codec;
            this.reply = reply;
        }

        private synchronized void submit() {
            if (submitted) throw new IllegalStateException("Reply already submitted");
            submitted = true;
        }

        @Override
        public void success(Object result) {
            if (submitted) throw new IllegalStateException("Reply already submitted");
            codec.checkValue(result);
            submit();
            if (reply != null) reply.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (submitted) throw new IllegalStateException("Reply already submitted");
            codec.checkValue(errorDetails);
            submit();
            if (reply != null) reply.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            if (reply != null) reply.notImplemented();
        }
    }
}
