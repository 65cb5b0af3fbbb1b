/*
 * Wraps another okhttp Dns resolver and caches each hostname's addresses for a fixed time, 30
 * minutes by default. Each cache hit rotates the stored list by one place, so repeated lookups
 * start with a different address. A stale or empty entry triggers a new delegate lookup that
 * replaces it. All map access is synchronized on hostCache, while the delegate call itself runs
 * outside the lock.
 */
package app.network

import okhttp3.Dns

import java.net.InetAddress

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.nanoseconds

internal class CachingDns(
    private val delegate: Dns = Dns.SYSTEM,
    private val ttl: Duration = CACHE_TTL
) : Dns {

    companion object {
        private val CACHE_TTL: Duration = 30.minutes
    }

    /**
     * Entries are only added or replaced here, never removed.
     */
    private val hostCache: MutableMap<String, ResolvedHost> = linkedMapOf()
    private data class ResolvedHost(
        val hostname: String,
        val addresses: MutableList<InetAddress>,
    ) {
        private val resolvedAtNanos = System.nanoTime()

        val age: Duration
            get() = (System.nanoTime() - resolvedAtNanos).nanoseconds

        // Moves the first address to the end of the list
        fun rotateAddress() {
            addresses.removeFirstOrNull()?.let { ip ->
                addresses.add(ip)
            }
        }

    }

    private fun isFresh(host: ResolvedHost): Boolean {
        return host.age < ttl && host.addresses.isNotEmpty()
    }

    /**
     * With [A, B, C] cached, the first hit returns [B, C, A] and the next returns [C, A, B];
     * toList hands out a copy, so later rotations do not change lists already returned.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        synchronized(hostCache) {
            val cached = hostCache[hostname]

            if (cached != null && isFresh(cached)) {
                cached.rotateAddress()
                return cached.addresses.toList()
            }
        }
        // Two threads that miss on the same host may both resolve it, and the later write wins. A
        // delegate exception propagates and leaves the cache unchanged.
        val resolved = delegate.lookup(hostname)
        synchronized(hostCache) {
            hostCache[hostname] = ResolvedHost(hostname, resolved.toMutableList())
        }
        return resolved
    }
}
