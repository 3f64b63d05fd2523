// Stand-in for com.coloros.mcssdk.d.b, OPPO push's PushAdapter under its obfuscated name (never on a
// registry; "_2" because the app's files name it so): a PushCallback that ignores every answer.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e_2;

import java.util.List;

public abstract class b_2 implements c_2 {

    @Override
    public void a(int code, String token) {
    }

    @Override
    public void a(int code) {
    }

    @Override
    public void a(int code, List<e_2> aliases) {
    }

    @Override
    public void b(int code, List<e_2> aliases) {
    }

    @Override
    public void c(int code, List<e_2> aliases) {
    }

    @Override
    public void g(int code, List<e_2> tags) {
    }

    @Override
    public void h(int code, List<e_2> tags) {
    }

    @Override
    public void i(int code, List<e_2> tags) {
    }

    @Override
    public void a(int code, int status) {
    }

    @Override
    public void b(int code, int status) {
    }

    @Override
    public void b(int code, String result) {
    }
}
