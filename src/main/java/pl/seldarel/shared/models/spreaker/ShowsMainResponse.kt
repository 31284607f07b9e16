/*
 * Wraps the shows payload, which Gson reads from the top-level response key.
 */
package pl.seldarel.shared.models.spreaker

class ShowsMainResponse(val response: SpreakerShowResponse)
