/*
 * Stand-in for FFmpeg for Android's response handler: a() on start, a(line) for each line, c(output)
 * on success or b(output) on failure, then d().
 */
package com.github.hiteshsondhi88.libffmpeg;

public class e {

    public void a() {
    }

    public void a(String line) {
    }

    public void b(String output) {
    }

    public void c(String output) {
    }

    public void d() {
    }
}
