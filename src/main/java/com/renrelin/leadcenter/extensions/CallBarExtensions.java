/*
 * Empty final class with no members, fields or methods.
 */
package com.renrelin.leadcenter.extensions;

public final class CallBarExtensions {
}
