package interfaces

/**
 * A screen with a search box whose query can be read back and is told of each change.
 */
interface SearchQueryHandler {
    fun getSearchQuery(): String?
    fun onSearchQueryTextChange(q: String?)
}
