/*
 * Holds a single static run method whose body is empty, so calling it has no effect.
 */
package com.renrelin.leadcenter.activities;

public final class NoOpActivityHelper {

    public static void run() {
    }
}
