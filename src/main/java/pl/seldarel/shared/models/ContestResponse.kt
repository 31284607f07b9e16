/*
 * Top-level wrapper whose single objects field carries the contest page.
 */
package pl.seldarel.shared.models

data class ContestResponse(
    val objects: ContestApiObject
)
