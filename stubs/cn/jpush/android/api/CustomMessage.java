// Stand-in for JPush's CustomMessage (the JPush SDK is not served here): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    public String extra;
    public String title;
    public String contentType;
}
