/*
 * Holds one Gemius player event with its type, program name and offset.
 */
package pl.seldarel.shared.helpers

class GemiusEventData(
    val event: StreamEventType,
    val programName: String,
    val offset: Int
)
