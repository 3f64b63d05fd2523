// Stand-in for com.coloros.mcssdk.e.b, OPPO push's CommandMessage under its obfuscated name (never
// on a registry; "_2" because the app's files name it so): a() is the command, c() its content.
package com.coloros.mcssdk.e;

public class b_2 {

    private final int command;
    private final String content;

    public b_2(int command, String content) {
        this.command = command;
        this.content = content;
    }

    public int a() {
        return command;
    }

    public String c() {
        return content;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", content=" + content + "}";
    }
}
