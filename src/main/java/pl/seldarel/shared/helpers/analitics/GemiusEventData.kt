/*
 * Holds one player event with its program id and offset. The equality check used for deduplication
 * ignores the offset and returns false for null.
 */
package pl.seldarel.shared.helpers.analitics

class GemiusEventData(val event: StreamEventType, val programId: String, val offset: Int) {

    fun isEqual(eventData: GemiusEventData?): Boolean {
        eventData?.let {
            return event == eventData.event && programId == eventData.programId
        }
        return false
    }
}
