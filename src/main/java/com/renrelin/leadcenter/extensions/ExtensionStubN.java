/*
 * Declares an empty final class with no fields or methods.
 */
package com.renrelin.leadcenter.extensions;

public final class ExtensionStubN {
}
