// Stand-in for JPush's CustomMessage (the JPush SDK is not served here): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
