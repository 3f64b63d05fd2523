// Stand-in for com.coloros.mcssdk.d.c, OPPO push's PushCallback under its obfuscated name (never on
// a registry; "_2" because the app's files name it so): a(code, token) register, a(code)
// unregister, a/b/c(code, aliases) get/set/unset aliases, g/h/i(code, tags) set/unset/get tags,
// a(code, status) push status, b(code, status) notification status, b(code, result) push time.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e_2;

import java.util.List;

public interface c_2 {

    void a(int code, String token);

    void a(int code);

    void a(int code, List<e_2> aliases);

    void b(int code, List<e_2> aliases);

    void c(int code, List<e_2> aliases);

    void g(int code, List<e_2> tags);

    void h(int code, List<e_2> tags);

    void i(int code, List<e_2> tags);

    void a(int code, int status);

    void b(int code, int status);

    void b(int code, String result);
}
