/*
 * Lists the restriction tiers and parses stored names into them leniently.
 */
package app.calls

enum class RestrictionLevel {
    TRIAL_RESTRICTED, BEFORE_TEN_DLC_RESTRICTION, AFTER_TEN_DLC_RESTRICTION, AFTER_TEN_DLC_TRIAL_RESTRICTION, UNRESTRICTED;

    companion object{
        fun parseOrDefault(type: String): RestrictionLevel{
            // valueOf needs an exact, case-sensitive name. For example, "unrestricted" in lower
            // case falls back to UNRESTRICTED.
            return try{
                valueOf(type)
            }
            catch(e: Exception){
                UNRESTRICTED
            }
        }
    }
}
