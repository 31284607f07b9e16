// Part of the stand-in for the radio API (StandInServer): a station's songs played one after another in a loop.
package standin

/**
 * The songs play back to back, from [anchor] (epoch seconds) forwards and backwards in time, so any
 * moment falls in exactly one slot. [durations] are in seconds and must all be positive.
 */
internal class RotationSchedule(private val durations: List<Long>, private val anchor: Long) {

    /** Song number [index] playing from [start] (epoch seconds) until [end]. */
    inner class Slot(val index: Int, val start: Long) {
        val end: Long get() = start + durations[index]

        fun next(): Slot = Slot((index + 1) % durations.size, end)

        fun previous(): Slot {
            val i = (index - 1 + durations.size) % durations.size
            return Slot(i, start - durations[i])
        }
    }

    private val cycle = durations.sum()

    init {
        require(durations.isNotEmpty() && durations.all { it > 0 }) { "a rotation needs songs with positive durations" }
    }

    /** The slot playing at [time]: its start <= time < its end. */
    fun slotAt(time: Long): Slot {
        var start = time - Math.floorMod(time - anchor, cycle)
        var index = 0
        while (start + durations[index] <= time) {
            start += durations[index]
            index++
        }
        return Slot(index, start)
    }

    /** The slots starting in [from, until), in play order. */
    fun slotsStarting(from: Long, until: Long): List<Slot> {
        val slots = mutableListOf<Slot>()
        var slot = slotAt(from)
        if (slot.start < from) {
            slot = slot.next()
        }
        while (slot.start < until) {
            slots.add(slot)
            slot = slot.next()
        }
        return slots
    }
}
