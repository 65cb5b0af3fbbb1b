package app.calls2

/**
 * Used to define the type of the tag
 * when showing them in list.
 *
 */
enum class TagType{

    /**
     * TagData.type holds one of these to pick how each list row is drawn.
     */
    ADD_TAG, //For showing the (+) add tag item.
    TAG_CONTENT //For showing the tag content.
}
