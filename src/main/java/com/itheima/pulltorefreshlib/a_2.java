package com.itheima.pulltorefreshlib;

/**
 * The texts of a pull-to-refresh header or footer: a() while pulling, b() while refreshing, c()
 * once pulled far enough to refresh on release.
 */
public interface a_2 {
	void a(CharSequence pullLabel);

	void b(CharSequence refreshingLabel);

	void c(CharSequence releaseLabel);
}
