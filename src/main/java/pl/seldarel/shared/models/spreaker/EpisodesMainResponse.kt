/*
 * Wraps the episodes payload, which Gson reads from the top-level response key.
 */
package pl.seldarel.shared.models.spreaker

class EpisodesMainResponse(val response: SpreakerEpisodesResponse)
