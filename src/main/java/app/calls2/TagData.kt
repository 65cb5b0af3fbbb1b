package app.calls2

/**
 * Used as the data class which holds tag data info.
 *
 */
data class TagData(val type: TagType, val tag: Tag?)
