/*
 * Empty final class: it has no members and defines no constants.
 */
package com.renrelin.leadcenter.extensions;

public final class CallBarConstants {
}
