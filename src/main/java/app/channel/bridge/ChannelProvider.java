/*
 * Wraps a Flutter BinaryMessenger and hands out a single MethodChannel using StandardMethodCodec,
 * built on first request and reused after that.
 */
package app.channel.bridge;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public class ChannelProvider {
    private BinaryMessenger messenger;
    private MethodChannel methodChannel;
    private static String channelName = "com.weltaria.app.channel";
    public ChannelProvider(BinaryMessenger messenger) {
        this.messenger =messenger;
    }

    public MethodChannel getMethodChannel(){
        return createChannel(channelName);
    }

    /**
     * The first call fixes the channel name, so later calls get the cached channel whatever name
     * they pass.
     */
    public MethodChannel createChannel(String channel) {
        if(methodChannel==null){
            methodChannel = new MethodChannel(messenger, channel, StandardMethodCodec.INSTANCE);
        }
        return methodChannel;
    }

}
