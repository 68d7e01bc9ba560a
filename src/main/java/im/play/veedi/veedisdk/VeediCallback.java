package im.play.veedi.veedisdk;

/**
 * Set by the SDK's caller in VeediSdk.callback to hear of player events.
 */
public interface VeediCallback {

    void onEvent(String event);

    void onComplete();

    void onAdStarted(int adType);

    void onAdFinished(int adType);
}
