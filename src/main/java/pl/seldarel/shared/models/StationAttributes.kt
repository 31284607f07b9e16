/*
 * Holds optional station metadata strings. Two getters derive values from them, recomputing on
 * every access.
 */
package pl.seldarel.shared.models

class StationAttributes(val analyticsName: String?,
                        val gamTagAplikacja: String?,
                        val gamTagPrefix: String?,
                        val cities: String?
                        ) {

    val gamTag: String?
        get() = prepareGamTag()

    val citiesList: List<String>?
        get() = prepareCitesList()

    // A single city is not treated as a list.
    private fun prepareCitesList(): List<String>? {
        // For example, cities "A;B" gives [A, B], "A" gives null, and a null cities field also
        // gives null.
        val list = cities?.split(";");
        return if( (list?.size ?: 0) < 2) null else list;
    }


    /**
     * Returns the prefix followed by the other tag, or null unless both are set, so prefix "p_"
     * and tag "x" give "p_x".
     */
    private fun prepareGamTag(): String? {

        if(gamTagAplikacja == null || gamTagPrefix == null) {
            return null;
        }
        return gamTagPrefix + gamTagAplikacja
    }

}
